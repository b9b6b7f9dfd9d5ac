// Stand-in for Minecraft's DoorBlock (the host; not served by any registry): only its type is checked.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { super(destroyTime, sound, solid, entityBlock); }
}
