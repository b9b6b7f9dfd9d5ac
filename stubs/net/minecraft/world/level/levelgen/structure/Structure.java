// Stand-in for Minecraft's Structure (the host; not served by any registry): a structure type, registered by id.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
