/*
 * Handles two server-side events. When a fresh mob whose type id is a key of REPLACE joins a
 * level, the join is cancelled and a mob of the mapped type is built in a queued server task. The
 * new mob takes the old one's position and rotation, recorded spawn origin and existing mark, and
 * copies of its equipment, and SpawnSafety is consulted for both the old and the new mob. In the
 * hurt handler, damage to players from an attacker whose type id starts with spore:inf_ is scaled
 * up.
 */
package com.alvaren.classesui;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces freshly spawned vanilla zombies with their Spore infected counterparts and makes
 * infected attackers hit players harder.
 */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class InfectedPopulation {
    /**
     * Keys and values are registry id strings; a mob type not listed here joins unchanged.
     */
    private static final Map<String, String> REPLACE = Map.of(
            "minecraft:zombie", "spore:inf_human",
            "minecraft:husk", "spore:inf_husk",
            "minecraft:drowned", "spore:inf_drowned",
            "minecraft:zombie_villager", "spore:inf_villager");

    /** Cancels a fresh vanilla zombie join and spawns the mapped infected mob in its place on the next server task. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void join(EntityJoinLevelEvent event) {
        // Client levels, non-mob entities and joins that were already cancelled fall through
        // without any change.
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof Mob old)) return;
        // Entities loaded from disk or already marked as existing are left alone.
        if (event.loadedFromDisk() || SpawnSafety.existing(old)) return;
        // The joining mob's type id is turned into its string form so it can be matched against
        // the REPLACE keys.
        var target = REPLACE.get(BuiltInRegistries.f_256780_.m_7981_(old.m_6095_()).toString());
        if (target == null) return;
        // If the mapped id isn't registered, the lookup is empty and the vanilla mob is kept
        // rather than cancelled.
        EntityType<?> type = BuiltInRegistries.f_256780_.m_6612_(new ResourceLocation(target)).orElse(null);
        if (type == null) return;
        // Cancelling happens before the admission check, so a refused source leaves neither mob in
        // the world.
        event.setCanceled(true);
        if (!SpawnSafety.admit(old, "replacement-source")) return;
        // The replacement is added from a queued task, after the current join event has finished.
        level.m_7654_().execute(() -> {
            Entity spawned = type.m_20615_(level);
            if (!(spawned instanceof Mob mob)) return;
            mob.m_7678_(old.m_20185_(), old.m_20186_(), old.m_20189_(), old.m_146908_(), old.m_146909_());
            // The old mob's recorded origin is carried over, with CONVERSION as the fallback when
            // none was recorded.
            MobSpawnType origin = SpawnSafety.ORIGINS.get(old);
            SpawnSafety.origin(mob, origin == null ? MobSpawnType.CONVERSION : origin);
            if (SpawnSafety.existing(old)) SpawnSafety.markExisting(mob);
            // A refusal here drops the replacement even though the original was already cancelled.
            if (!SpawnSafety.admit(mob, "replacement-destination")) return;
            mob.m_6518_(level, level.m_6436_(old.m_20183_()), MobSpawnType.CONVERSION, null, null);
            if (old.m_8077_()) {
                mob.m_6593_(old.m_7770_());
                mob.m_20340_(old.m_20151_());
            }
            if (old.m_21532_()) mob.m_21530_();
            // Only non-empty slots are copied, and each copy is separate from the old mob's stack.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!old.m_6844_(slot).m_41619_()) mob.m_8061_(slot, old.m_6844_(slot).m_41777_());
            }
            mob.m_20049_("alvaren_replaced_zombie");
            level.m_7967_(mob);
        });
    }

    /** Infected attackers deal 25% more damage to players. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void damage(LivingHurtEvent event) {
        // The amount is left unchanged on the client side, when the victim isn't a player, or when
        // the source has no causing entity.
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof Player)
                || event.getSource().m_7639_() == null) return;
        String id = BuiltInRegistries.f_256780_.m_7981_(event.getSource().m_7639_().m_6095_()).toString();
        // Example: 8.0 damage from spore:inf_human becomes 10.0.
        if (id.startsWith("spore:inf_")) event.setAmount(event.getAmount() * 1.25f);
    }
}
