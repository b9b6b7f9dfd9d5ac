// Stand-in for Forge's Capability (Forge is the host; not served by any registry): a named capability handle.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    Capability(String name) { this.name = name; }

    public String getName() { return name; }
    @Override public String toString() { return "Capability[" + name + "]"; }
}
