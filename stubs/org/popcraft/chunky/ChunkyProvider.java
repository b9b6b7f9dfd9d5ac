// Stand-in for Chunky's ChunkyProvider (another mod; not served by any registry): the running Chunky, registered when it loads.
package org.popcraft.chunky;

public final class ChunkyProvider {
    private static Chunky chunky;

    private ChunkyProvider() {}

    public static Chunky get() { return chunky; }
    public static void register(Chunky value) { chunky = value; }
}
