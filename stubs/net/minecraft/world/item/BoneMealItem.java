// Stand-in for Minecraft's BoneMealItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.BonemealEvent;
import net.minecraftforge.eventbus.api.Event;

public class BoneMealItem extends Item {
    /**
     * Forge's overload: posts BonemealEvent first (cancelled: nothing grows; ALLOW: one item is used), else grows a crop
     * by one stage and uses one item.
     */
    public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, Player player) {
        BonemealEvent event = new BonemealEvent(player, level, pos, stack);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        if (event.getResult() == Event.Result.ALLOW) { if (!level.f_46443_) stack.m_41774_(1); return true; }
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof CropBlock crop) || crop.m_52307_(state)) return false;
        // One stage per use; in Minecraft a crop gains two to five.
        if (!level.f_46443_) { level.m_46597_(pos, crop.m_52289_(state.age() + 1)); stack.m_41774_(1); }
        return true;
    }
}
