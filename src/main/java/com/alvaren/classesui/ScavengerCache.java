/*
 * Grants a one-time bonus loot drop to a role-10 server player who opens a container block. The
 * iwh_compartment_used flag in the box's persistent data makes each block entity pay out at most
 * once. The loot comes from the alvaren:logistics/groups/scavenger_cache table, and each stack
 * goes to the player through ItemDelivery.give.
 */
package com.alvaren.classesui;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public final class ScavengerCache {
    private ScavengerCache() {}

    public static void opened(BlockEntity box, Player player, ResourceLocation original) {
        if (!(player instanceof ServerPlayer sp)
                || sp.m_5833_()
                || sp.m_7500_()
                || ClassRules.role(sp) != 10) {
            return;
        }
        // A box that already has the flag returns here, so opening it again gives nothing.
        if (box.getPersistentData().m_128471_("iwh_compartment_used")) return;

        // The box qualifies when its own loot table is under alvaren:logistics/sites/ (for example
        // alvaren:logistics/sites/depot), or else when ContextualLoot.site finds a site at the
        // box's position.
        boolean themed = original.m_135827_().equals("alvaren")
                && original.m_135815_().startsWith("logistics/sites/");
        if (!themed && ContextualLoot.site(sp.m_284548_(), box.m_58899_()) == null) return;
        // The flag is set before any loot is generated, so every later call for this box stops at
        // the check above.
        box.getPersistentData().m_128379_("iwh_compartment_used", true);
        box.m_6596_();
        LootTable table = sp.f_8924_.m_278653_().m_278676_(
                new ResourceLocation("alvaren", "logistics/groups/scavenger_cache"));
        LootParams params = new LootParams.Builder(sp.m_284548_())
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(box.m_58899_()))
                .m_287286_(LootContextParams.f_81455_, sp)
                .m_287239_(sp.m_36336_())
                .m_287235_(LootContextParamSets.f_81411_);
        // Mastery of 100 or more rolls the table twice and anything lower rolls it once, so 100
        // gives 2 rolls and 99 gives 1. The stacks from each roll are handed out separately.
        int rolls = ProgressionService.mastery(sp) >= 100 ? 2 : 1;
        for (int roll = 0; roll < rolls; roll++) {
            for (ItemStack stack : table.m_287195_(params)) {
                ItemDelivery.give(sp, stack);
            }
        }
        sp.m_5661_(Component.m_237113_("Hidden compartment recovered"), true);
    }
}
