// Stand-in for Minecraft's NetherWartBlock (the host; not served by any registry): the block type, tested by instanceof.
package net.minecraft.world.level.block;

public class NetherWartBlock extends Block {
}
