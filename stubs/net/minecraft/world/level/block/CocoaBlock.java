// Stand-in for Minecraft's CocoaBlock (the host; not served by any registry): the block type, tested by instanceof.
package net.minecraft.world.level.block;

public class CocoaBlock extends Block {
}
