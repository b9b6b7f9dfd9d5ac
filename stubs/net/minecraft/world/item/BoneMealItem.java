// Stand-in for Minecraft's BoneMealItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    /** Forge's overload: grows a crop by one stage and uses one item. */
    public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, Player player) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof CropBlock crop) || crop.m_52307_(state)) return false;
        if (!level.f_46443_) { level.m_46597_(pos, crop.m_52289_(state.age() + 1)); stack.m_41774_(1); }
        return true;
    }
}
