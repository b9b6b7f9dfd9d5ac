// Stand-in for Minecraft's StairBlock (the host; not served by any registry): only its type is checked.
package net.minecraft.world.level.block;

public class StairBlock extends Block {
    public StairBlock(Properties properties) { super(properties); }
}
