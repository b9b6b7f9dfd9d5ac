// Stand-in for Minecraft's Structure (the host; not served by any registry): identified through the STRUCTURE registry.
package net.minecraft.world.level.levelgen.structure;

public class Structure {}
