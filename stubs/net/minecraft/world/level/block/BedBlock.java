// Stand-in for Minecraft's BedBlock (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.level.block;

public class BedBlock extends Block {
    public BedBlock(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { super(destroyTime, sound, solid, entityBlock); }}
