// Stand-in for Minecraft's ShovelItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraftforge.common.ToolActions;

public class ShovelItem extends DiggerItem {
    public ShovelItem() { super(BlockTags.f_144283_, ToolActions.SHOVEL_DIG); }
}
