// Stand-in for Minecraft's FenceBlock (the host; not served by any registry): only its type is checked.
package net.minecraft.world.level.block;

public class FenceBlock extends Block {
    public FenceBlock(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { super(destroyTime, sound, solid, entityBlock); }
}
