// Stand-in for Minecraft's WallBlock (the host; not served by any registry): only its type is checked.
package net.minecraft.world.level.block;

public class WallBlock extends Block {
    public WallBlock(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { super(destroyTime, sound, solid, entityBlock); }
}
