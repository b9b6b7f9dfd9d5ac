// Stand-in for Minecraft's AxeItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraftforge.common.ToolActions;

public class AxeItem extends DiggerItem {
    public AxeItem() { super(BlockTags.f_144280_, ToolActions.AXE_DIG); }
}
