// Stand-in for Minecraft's ConcretePowderBlock (the host; not served by any registry).
package net.minecraft.world.level.block;

public class ConcretePowderBlock extends Block {
    public ConcretePowderBlock() { super(0.5F, SoundType.f_56746_, true, false); }
}
