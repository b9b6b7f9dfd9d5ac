// Stand-in for Minecraft's FenceBlock (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.level.block;

public class FenceBlock extends Block {
    public FenceBlock(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { super(destroyTime, sound, solid, entityBlock); }}
