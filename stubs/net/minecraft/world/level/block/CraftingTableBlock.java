// Stand-in for Minecraft's CraftingTableBlock (the host; not served by any registry): only its type is checked.
package net.minecraft.world.level.block;

public class CraftingTableBlock extends Block {
    public CraftingTableBlock(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { super(destroyTime, sound, solid, entityBlock); }
}
