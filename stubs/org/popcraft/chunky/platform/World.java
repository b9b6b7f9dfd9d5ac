// Stand-in for Chunky's World (another mod; not served by any registry): a world by name.
package org.popcraft.chunky.platform;

public record World(String name) {}
