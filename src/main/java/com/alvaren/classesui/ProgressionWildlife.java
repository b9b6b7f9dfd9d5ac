/*
 * Lets sneaking players get closer to certain animals and doubles hide drops for players who have
 * learned hide preparation. detected shrinks an animal's detection radius by the wildlife_approach
 * effect. hides runs at lowest priority, so it handles the drop list after higher-priority
 * listeners.
 */
package com.alvaren.classesui;

import java.util.ArrayList;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ProgressionWildlife {
    private static final Set<String> HIDES = Set.of(
            "minecraft:leather", "minecraft:rabbit_hide",
            "alexsmobs:bear_fur", "alexsmobs:kangaroo_hide",
            "alexsmobs:raccoon_fur", "alexsmobs:bison_fur");

    /**
     * An id counts as an animal if it has either of two namespace prefixes or is one of three
     * listed vanilla ids.
     */
    public static boolean animal(Entity entity) {
        String id = InfectedIdentity.id(entity);
        return id.startsWith("naturalist:") || id.startsWith("alexsmobs:")
                || Set.of("minecraft:rabbit", "minecraft:fox", "minecraft:goat").contains(id);
    }

    /**
     * Returns true unless a qualifying animal faces a Player with m_6047_ set who is not its
     * m_21188_. In that case m_20280_ is compared with the squared adjusted radius: distance 16 at
     * 25% gives 12, so the limit is 144.
     */
    public static boolean detected(LivingEntity animal, LivingEntity viewer, float distance) {
        if (!animal(animal) || !(viewer instanceof Player player) || !player.m_6047_()
                || animal.m_21188_() == player) return true;
        double adjusted = distance * (1.0D - ProgressionService.effect(player, "wildlife_approach") / 100.0D);
        return animal.m_20280_(player) <= adjusted * adjusted;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hides(LivingDropsEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)
                || !ProgressionCombat.wild(event.getEntity())
                || !ProgressionService.learned(player, "cacador.hide_preparation")) return;
        ArrayList<ItemEntity> extra = new ArrayList<>();
        for (ItemEntity drop : event.getDrops()) {
            if (!HIDES.contains(ClassRules.itemId(drop.m_32055_()))) continue;
            // Example: 40 hides with a stack limit of 64 give a total of 80, so the stack becomes
            // 64 and one extra stack of 16 spawns at the drop's position.
            ItemStack stack = drop.m_32055_(); int total = stack.m_41613_() * 2;
            stack.m_41764_(Math.min(stack.m_41741_(), total));
            int left = total - stack.m_41613_();
            // Whatever does not fit in the original stack drops as additional stacks.
            while (left > 0) {
                ItemStack add = stack.m_41777_(); add.m_41764_(Math.min(left, add.m_41741_()));
                left -= add.m_41613_();
                extra.add(new ItemEntity(drop.m_9236_(),
                        drop.m_20185_(), drop.m_20186_(), drop.m_20189_(), add));
            }
        }
        // Extras are collected separately and added after the loop, so the drop list is not
        // changed while it is being iterated.
        event.getDrops().addAll(extra);
    }
}
