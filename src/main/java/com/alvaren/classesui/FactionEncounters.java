/*
 * Spawns squads of "tacznpcs:npc" entities with faction templates some distance from server
 * players, then ages them out and keeps each squad near a leader. tick runs a per-player timer
 * kept as a game-time deadline in the player's persistent data. When it fires, tick picks a
 * template by weighted roll, sizes the group with groupSize and calls spawn, and it also sets a
 * cooldown on the player's area in EncounterDirector history. joined drops stale squad members as
 * they load and gives live ones SquadFollowGoal. cleanup removes expired squad members that no
 * player is near. Settings are read once, lazily, from a JSON config file.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/** Periodically spawns multi-member NPC faction squads at a distance from players. */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class FactionEncounters {
    /**
     * NEXT and EXPIRY hold game times; LEADER holds a UUID in each squad member's persistent data.
     */
    static final String NPC = "tacznpcs:npc", NEXT = "lw_next_faction_231", EXPIRY = "lw_faction_expiry", LEADER = "lw_faction_leader";
    /**
     * Cached after the first config() call and never reloaded.
     */
    private static Settings config;

    public static final class Settings {
        /**
         * Times are in seconds and become ticks by multiplying by 20; the weights are relative to
         * their sum; groupSize clamps sizes to 1..12.
         */
        public boolean enabled = true; public int firstMinSeconds = 180, firstMaxSeconds = 300,
                intervalMinSeconds = 900, intervalMaxSeconds = 1500, regionCooldownSeconds = 3600,
                nearbyBudget = 24, dimensionBudget = 64,
                banditWeight = 55, militaryWeight = 25, survivorWeight = 20,
                banditMin = 6, banditMax = 10, militaryMin = 8, militaryMax = 12, survivorMin = 4, survivorMax = 6;
    }

    static Settings config() {
        // A missing or malformed file falls back to defaults with a warning, and an empty file
        // (Gson returns null) does too. Fields absent from the file keep their initial values.
        if (config == null) try (BufferedReader r = Files.newBufferedReader(
                FMLPaths.CONFIGDIR.get().resolve("alvaren-factions.json"))) {
            config = new Gson().fromJson(r, Settings.class); if (config == null) config = new Settings();
        } catch (Exception ex) { config = new Settings(); LogUtils.getLogger().warn("Faction settings: using defaults", ex); }
        return config;
    }

    static boolean npc(Entity e) {
        return BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).toString().equals(NPC);
    }

    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent e) {
        if (RegionalEventDirector.enabled()) return;
        // Beyond the phase check, this runs only every 100 ticks of the player's tick count, only
        // when the NPC mod is loaded and enabled, when the director allows it, and when neither
        // test property is set.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p) || p.f_19797_ % 100 != 0 ||
                !ModList.get().isLoaded("tacznpcs") || !config().enabled ||
                !EncounterDirector.allowed(p) || Boolean.getBoolean("alvaren.worldTest") || Boolean.getBoolean("alvaren.reopenTest")) return;
        long now = p.m_9236_().m_46467_(); CompoundTag d = p.getPersistentData(); Settings c = config();
        // The first eligible tick only schedules: for example, 240 seconds becomes now + 4,800
        // ticks, and nothing spawns yet.
        if (!d.m_128441_(NEXT)) { d.m_128356_(NEXT, now + 20L * EncounterDirector.range(p.m_217043_(), c.firstMinSeconds, c.firstMaxSeconds)); return; }
        if (d.m_128454_(NEXT) > now) return;
        EncounterDirector.History h = EncounterDirector.history(p.m_284548_());
        String region = "npc:" + EncounterDirector.areaKey(p.m_146903_(), p.m_146907_());
        // An area still on cooldown pushes the next try back 1,200 ticks.
        if (h.cooldowns.getOrDefault(region, 0L) > now) { d.m_128356_(NEXT, now + 1200L); return; }
        // Math.max keeps the bound at least 1 when all weights are zero; in that case roll is 0
        // and the survivor template is chosen. With 55/25/20, rolls 0–54 pick bandit, 55–79
        // military and 80–99 survivor.
        int roll = p.m_217043_().m_188503_(Math.max(1, c.banditWeight + c.militaryWeight + c.survivorWeight));
        String template = roll < c.banditWeight ? "lw_bandit" : roll < c.banditWeight + c.militaryWeight ? "lw_military" : "lw_survivor";
        // In a MILITARY area a coin flip can override the roll with the military template.
        if (EncounterDirector.areaKind(p).equals("MILITARY") && p.m_217043_().m_188499_()) template = "lw_military";
        int size = groupSize(template, p.m_217043_()); List<Mob> inserted = spawn(p, template, size, null);
        // A failed spawn retries after 30 seconds (600 ticks); a success waits the configured
        // interval.
        d.m_128356_(NEXT, now + 20L * (inserted.isEmpty() ? 30 : EncounterDirector.range(
                p.m_217043_(), c.intervalMinSeconds, c.intervalMaxSeconds)));
        // The area cooldown is set only when at least one mob was added.
        if (!inserted.isEmpty()) { h.cooldowns.put(region, now + c.regionCooldownSeconds * 20L); h.m_77762_(); }
    }
    static int groupSize(String template, RandomSource random) {
        Settings c = config(); int min = template.equals("lw_military") ? c.militaryMin : template.equals(
                "lw_survivor") ? c.survivorMin : c.banditMin, max = template.equals("lw_military") ? c.militaryMax : template.equals(
                "lw_survivor") ? c.survivorMax : c.banditMax; min = Math.max(1, Math.min(12, min)); max = Math.max(min, Math.min(12, max));
        return EncounterDirector.range(random, min, max);
    }

    /**
     * With testCenter set, the first site uses that column and skips the minimum-distance check.
     */
    static List<Mob> spawn(ServerPlayer p, String template, int count, BlockPos testCenter) {
        ServerLevel l = p.m_284548_(); Settings c = config(); int total = 0, near = 0;
        // Counts live NPCs in the level, and counts as near those within the 65536 threshold of
        // the player.
        for (Entity e : l.m_8583_()) if (npc(e) && e.m_6084_()) { total++; if (e.m_20280_(p) < 65536) near++; }
        // A request outside 1..12, or one that would exceed either budget, spawns nothing and
        // returns an empty list.
        if (count < 1 || count > 12 || total + count > c.dimensionBudget || near + count > c.nearbyBudget) return List.of();
        ArrayList<BlockPos> sites = new ArrayList<>();
        // Up to 120 attempts are made; the first site is aimed at a distance of 48 plus a draw
        // bounded by 25.
        for (int attempt = 0; attempt < 120 && sites.size() < count; attempt++) {
            double angle = p.m_217043_().m_188500_() * Math.PI * 2, dist = 48 + p.m_217043_().m_188503_(25);
            int x = testCenter == null ? p.m_146903_() + (int) (Math.cos(angle) * dist) : testCenter.m_123341_(),
                    z = testCenter == null ? p.m_146907_() + (int) (Math.sin(angle) * dist) : testCenter.m_123343_();
            // Each later site is offset by −8..8 on each axis from the first site, so the squad
            // stays clustered.
            if (!sites.isEmpty()) {
                x = sites.get(0).m_123341_() + p.m_217043_().m_188503_(17) - 8;
                z = sites.get(0).m_123343_() + p.m_217043_().m_188503_(17) - 8;
            }
            BlockPos pos = EncounterDirector.ground(l, x, z);
            // A site is kept only if ground was found, it is not already taken, it is within 32
            // blocks vertically of the player and, outside tests, it is at least 1,600 from the
            // player's block by that distance measure.
            if (pos != null && !sites.contains(pos) && Math.abs(pos.m_123342_() - p.m_20186_()) <= 32 &&
                    (testCenter != null || pos.m_123331_(p.m_20183_()) >= 1600)) sites.add(pos);
        }
        // All-or-nothing: if fewer sites than count were found, no mob is created.
        if (sites.size() < count) return List.of();
        ArrayList<Mob> result = new ArrayList<>();
        for (BlockPos pos : sites) {
            CompoundTag tag = new CompoundTag(); tag.m_128359_("id", NPC);
            // One bandit in three, on average, gets the shotgun variant.
            tag.m_128359_("template", template.equals("lw_bandit") && p.m_217043_().m_188503_(3) == 0
                    ? "lw_bandit_shotgun" : template);
            Entity entity = EntityType.m_20642_(tag, l).orElse(null);
            if (!(entity instanceof Mob mob)) continue;
            mob.m_7678_(pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5, p.m_217043_().m_188501_() * 360, 0);
            // A mob that fails the level check on its bounding box is skipped, so the result can
            // be smaller than count.
            if (!l.m_45756_(mob, mob.m_20191_())) continue;
            // The "alvaren_faction" tag is what joined and cleanup look for.
            mob.m_21530_(); mob.m_20049_("alvaren_faction");
            // Expires 72,000 ticks after spawning.
            mob.getPersistentData().m_128356_(EXPIRY, l.m_46467_() + 72_000L);
            if (l.m_7967_(mob)) result.add(mob);
        }
        // The first added mob becomes the leader; it stores its own UUID, so its follow goal finds
        // itself at distance 0 and never starts.
        if (!result.isEmpty()) { UUID leader = result.get(0).m_20148_(); for (Mob mob : result) mob.getPersistentData().m_128362_(LEADER, leader); }
        // sites.get(0) exists here because sites.size() is at least count, which is at least 1.
        LogUtils.getLogger().info("ALVAREN_FACTION template={} actual={} position={}", template, result.size(), sites.get(0));
        return result;
    }

    @SubscribeEvent public static void joined(EntityJoinLevelEvent e) {
        if (!(e.getLevel() instanceof ServerLevel l) || !(e.getEntity() instanceof Mob m) ||
                !m.m_19880_().contains("alvaren_faction")) return;
        // A member loaded from disk past its expiry and not marked as a caravan is refused entry
        // to the level.
        if (e.loadedFromDisk() && m.getPersistentData().m_128454_(EXPIRY) < l.m_46467_() &&
                !PassingCaravans.marked(m)) { e.setCanceled(true); return; }
        // Added on every join, including reloads from disk.
        m.f_21345_.m_25352_(5, new SquadFollowGoal(m));
    }

    @SubscribeEvent public static void cleanup(TickEvent.LevelTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.level instanceof ServerLevel l) || l.m_46467_() % 100 != 0) return;
        ArrayList<Entity> expired = new ArrayList<>();
        for (Entity m : l.m_8583_()) {
            // A caravan-marked mob is an orphan when its regional event id is no longer in
            // RegionalHistory.
            boolean orphan = PassingCaravans.marked(m) && m.getPersistentData().m_128403_("iwh_regional_event") &&
                    !RegionalHistory.get(l).events.containsKey(m.getPersistentData().m_128342_("iwh_regional_event"));
            // Unmarked or orphaned faction mobs past expiry are removed only when no player is
            // within the 16384 threshold.
            if ((!PassingCaravans.marked(m) || orphan) && m.m_19880_().contains("alvaren_faction") &&
                    m.getPersistentData().m_128454_(EXPIRY) < l.m_46467_() &&
                    l.m_6907_().stream().noneMatch(p -> p.m_20280_(m) < 16384)) expired.add(m);
        }
        // Collected first and removed afterwards, so the entity list is not changed while it is
        // being iterated.
        expired.forEach(Entity::m_146870_);
    }

    /**
     * Claims only the MOVE flag. It runs while the mob has no target, has a LEADER entry, and its
     * living leader is beyond the 100 threshold; it paths toward the leader and stops navigation
     * when it ends.
     */
    static final class SquadFollowGoal extends Goal {
        final Mob mob; Entity leader; int nextPath;
        SquadFollowGoal(Mob mob) { this.mob = mob; m_7021_(EnumSet.of(Flag.MOVE)); }
        @Override public boolean m_8036_() {
            if (mob.m_5448_() != null || mob.m_20072_() || !mob.getPersistentData().m_128403_(LEADER)) return false;
            // Looks the leader up by UUID; the cast holds because joined adds this goal only in a
            // ServerLevel.
            leader = ((ServerLevel) mob.m_9236_()).m_8791_(mob.getPersistentData().m_128342_(LEADER));
            return leader != null && leader.m_6084_() && mob.m_20280_(leader) > 100;
        }
        /**
         * Re-checks the start conditions each time, so the goal ends once the mob has a target or
         * is close enough.
         */
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public void m_8037_() {
            // Paths are recomputed at most once every 60 ticks.
            if (mob.f_19797_ < nextPath) return; nextPath = mob.f_19797_ + 60;
            mob.m_21573_().m_5624_(leader, 1.0);
        }
        @Override public void m_8041_() { mob.m_21573_().m_26573_(); }
    }
}
