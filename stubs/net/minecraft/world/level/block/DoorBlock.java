// Stand-in for Minecraft's DoorBlock (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { super(destroyTime, sound, solid, entityBlock); }}
