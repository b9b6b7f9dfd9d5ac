// Stand-in for Minecraft's AnvilBlock (the host; not served by any registry): only its type is checked.
package net.minecraft.world.level.block;

public class AnvilBlock extends Block {
    public AnvilBlock(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { super(destroyTime, sound, solid, entityBlock); }
}
