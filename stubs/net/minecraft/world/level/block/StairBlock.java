// Stand-in for Minecraft's StairBlock (the host; not served by any registry): only its type is checked.
package net.minecraft.world.level.block;

public class StairBlock extends Block {
    public StairBlock(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { super(destroyTime, sound, solid, entityBlock); }
}
