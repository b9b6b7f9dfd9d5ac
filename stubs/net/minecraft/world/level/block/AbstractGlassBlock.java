// Stand-in for Minecraft's AbstractGlassBlock (the host; not served by any registry): only its type is checked.
package net.minecraft.world.level.block;

public class AbstractGlassBlock extends Block {
    public AbstractGlassBlock(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { super(destroyTime, sound, solid, entityBlock); }
}
