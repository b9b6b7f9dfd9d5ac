// Stand-in for Minecraft's LiquidBlock (the host; not served by any registry): a fluid block, no collision.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
    public LiquidBlock() { super(100.0F, SoundType.f_56742_, false, false); }
}
