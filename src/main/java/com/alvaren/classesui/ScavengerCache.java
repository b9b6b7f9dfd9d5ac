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

/**
 * Grants bonus loot to one role when it opens a container, at most once per container.
 */
public final class ScavengerCache {
    private ScavengerCache() {}

    public static void opened(BlockEntity box, Player player, ResourceLocation original) {
        if (!(player instanceof ServerPlayer sp)
                || sp.isSpectator()
                || sp.isCreative()
                || ClassRules.role(sp) != 10) {
            return;
        }
        // The flag lives on the block entity, so the first qualifying player claims the
        // compartment for everyone.
        if (box.getPersistentData().getBoolean("iwh_compartment_used")) return;

        boolean themed = original.getNamespace().equals("alvaren")
                && original.getPath().startsWith("logistics/sites/");
        // Containers whose loot table is outside the themed site path still qualify when the
        // position lies inside a contextual site.
        if (!themed && ContextualLoot.site(sp.serverLevel(), box.getBlockPos()) == null) return;
        // The flag is set and the entity marked dirty before loot is rolled, so the claim is saved
        // with the chunk.
        box.getPersistentData().putBoolean("iwh_compartment_used", true);
        box.setChanged();
        LootTable table = sp.server.getLootData().getLootTable(
                new ResourceLocation("alvaren", "logistics/groups/scavenger_cache"));
        LootParams params = new LootParams.Builder(sp.serverLevel())
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(box.getBlockPos()))
                .withParameter(LootContextParams.THIS_ENTITY, sp)
                .withLuck(sp.getLuck())
                .create(LootContextParamSets.CHEST);
        // Mastery of 100 or more doubles the table rolls; each roll draws the whole table again.
        int rolls = ProgressionService.mastery(sp) >= 100 ? 2 : 1;
        for (int roll = 0; roll < rolls; roll++) {
            for (ItemStack stack : table.getRandomItems(params)) {
                ItemDelivery.give(sp, stack);
            }
        }
        sp.displayClientMessage(Component.literal("Hidden compartment recovered"), true);
    }
}
