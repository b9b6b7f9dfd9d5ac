// Stand-in for Minecraft's SlabBlock (the host; not served by any registry): only its type is checked.
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
    public SlabBlock(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { super(destroyTime, sound, solid, entityBlock); }
}
