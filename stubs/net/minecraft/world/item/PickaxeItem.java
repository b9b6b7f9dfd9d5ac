// Stand-in for Minecraft's PickaxeItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraftforge.common.ToolActions;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem() { super(BlockTags.f_144282_, ToolActions.PICKAXE_DIG); }
}
