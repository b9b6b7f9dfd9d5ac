/*
 * Runs the live behaviour of regional events once they are placed. finish sets up an event's
 * decorations, crate, airdrop, weather or hunt target list. attach hands spawned NPC mobs a
 * SearchGoal, and tick drives every committed, non-ambient event through weather upkeep, hunt
 * tracking and area effects. Per-event state lives in the event's extra tag (Scenario,
 * ScenarioUntil, Targets, Ended, Exposure counters), and changes are followed by m_77762_ on the
 * level's RegionalHistory. Events that PassingCaravans.is accepts are handed to PassingCaravans at
 * every stage instead.
 */
package com.alvaren.classesui;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** One definition, one resilient runtime: placement, loot, AI, and bounded behavior. */
public final class RegionalScenarios {
    /**
     * The set is weak-keyed, so mobs no longer referenced elsewhere drop out without explicit
     * removal; attach tests and records membership in one add call.
     */
    static final Set<Mob> ATTACHED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * An airdrop needs l.m_45527_(p), more than 65 blocks between p.m_123342_() and l.m_151558_(),
     * and RegionalModBridge.airdropReady on the server; e.g. with m_151558_ at 320, y 250 passes
     * (315 < 320) but y 260 fails. A weather event needs the level to be Level.f_46428_ plus the
     * same m_45527_ check, and every other kind passes.
     */
    static boolean eligible(ServerLevel l, BlockPos p, RegionalCatalog.Definition d) {
        return d.kind.equals("airdrop")
                ? l.m_45527_(p) && p.m_123342_() + 65 < l.m_151558_() && RegionalModBridge.airdropReady(l.m_7654_())
                : d.kind.equals("weather")
                ? l.m_46472_() == Level.f_46428_ && l.m_45527_(p)
                : true;
    }

    /**
     * In a faction_battle, odd slots become lw_military first; a result of lw_bandit then turns
     * into lw_bandit_shotgun on slots divisible by 3. For a faction_battle with template
     * lw_bandit, slots 0..3 give shotgun, military, bandit, military.
     */
    static String template(RegionalHistory.Event e, int slot) {
        String t = e.extra.m_128461_("Scenario").equals("faction_battle") && slot % 2 == 1
                ? "lw_military" : e.template;
        return t.equals("lw_bandit") && slot % 3 == 0 ? "lw_bandit_shotgun" : t;
    }

    /**
     * Returns false without touching the world when the superbwarfare small_container block is not
     * registered or the center's state fails m_60795_. The loot table is seeded with the low 64
     * bits of the event id, so one event always seeds the same roll. setLootTable is looked up by
     * reflection with the exact (ResourceLocation, long) signature.
     */
    static boolean modernCrate(ServerLevel l, RegionalHistory.Event e) {
        ResourceLocation id = new ResourceLocation("superbwarfare", "small_container");
        if (!BuiltInRegistries.f_256975_.m_7804_(id) || !l.m_8055_(e.center).m_60795_()) return false;
        if (!l.m_7731_(e.center,
                BuiltInRegistries.f_256975_.m_7745_(id).m_49966_(), 3)) return false;
        BlockEntity box = l.m_7702_(e.center);
        try {
            if (box == null) throw new IllegalStateException("Missing supply crate entity");
            box.getClass().getMethod("setLootTable", ResourceLocation.class, long.class)
                    .invoke(box, new ResourceLocation(e.loot), e.id.getLeastSignificantBits());
            box.getPersistentData().m_128362_("iwh_regional_event", e.id);
            box.m_6596_();
            return true;
        } catch (Exception ex) {
            l.m_7471_(e.center, false);
            LogUtils.getLogger().error("Modern supply crate failed", ex);
            return false;
        }
    }

    /**
     * Returns true only when every setup step succeeded; exceptions are logged with the definition
     * and turned into false so the caller never sees them. The order matters: caravans leave
     * first, decorations come next, then the kind-specific step, then hunt targets, and only a
     * full success reaches m_77762_.
     */
    static boolean finish(ServerLevel l, RegionalHistory.Event e) {
        try {
            String scenario = e.extra.m_128461_("Scenario");
            if (PassingCaravans.is(e)) return PassingCaravans.finish(l, e);
            // Ambient events are never decorated. Decorations go before the cache, as no spot near
            // its crate's block entity is safe, and come down again when no crate is placed.
            List<BlockPos> decorations = List.of();
            if (!e.ambient && Set.of("medical", "industrial", "checkpoint", "roadblock", "convoy",
                    "camp", "expedition").contains(scenario)) decorations = decorate(l, e, scenario);
            // A null UUID from the bridge means no drop exists and finish fails. Otherwise the
            // drop id is kept under Drop and cacheClaimed is set, so no cache is placed for
            // airdrops.
            if (e.kind.equals("airdrop")) {
                UUID id = RegionalModBridge.airdrop(l, e.center, scenario);
                if (id == null) return false;
                e.extra.m_128362_("Drop", id);
                e.cacheClaimed = true;
            } else if (e.kind.equals("weather")) {
                RegionalModBridge.weather(l, e, true);
            } else if (!e.loot.isEmpty() && !RegionalEventDirector.cache(l, e)) {
                for (BlockPos p : decorations) l.m_7471_(p, false);
                return false;
            }

            // Targets are every player that RegionalEventDirector.eligible accepts and whose chunk
            // key lies in the region, each stored with its UUID and Last as a packed position. The
            // list is written even when empty, and an empty list fails the event.
            if (scenario.equals("hunt")) {
                ListTag targets = new ListTag();
                for (ServerPlayer p : l.m_6907_()) if (RegionalEventDirector.eligible(p)
                        && e.region.contains(p.m_146902_().m_45588_())) {
                    CompoundTag t = new CompoundTag();
                    t.m_128362_("Player", p.m_20148_());
                    t.m_128356_("Last", p.m_20183_().m_121878_());
                    targets.add(t);
                }
                e.extra.m_128365_("Targets", targets);
                if (targets.isEmpty()) return false;
            }
            RegionalHistory.get(l).m_77762_();
            return true;
        } catch (Exception ex) {
            LogUtils.getLogger().error("Regional scenario {} failed safely", e.definition, ex);
            return false;
        }
    }

    /** Returns the spots it decorated. */
    static List<BlockPos> decorate(ServerLevel l, RegionalHistory.Event e, String scenario) {
        String block = switch (scenario) {
            case "medical" -> "minecraft:white_carpet";
            case "checkpoint", "roadblock" -> "minecraft:yellow_concrete";
            case "industrial", "convoy" -> "minecraft:iron_bars";
            // camp and expedition, and any other scenario, fall to gray carpet.
            default -> "minecraft:gray_carpet";
        };
        List<BlockPos> placed = new ArrayList<>();
        for (int dx : new int[]{-3, 3}) {
            BlockPos p = RegionalPlacement.ground(l, e.center.m_123341_() + dx, e.center.m_123343_(),
                    e.center.m_123342_());
            if (p == null || !RegionalPlacement.safe(l, p, e.region)
                    || !l.m_8055_(p).m_60795_()) continue;
            BlockState state = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(block))
                    .m_49966_();
            // A spot is recorded only when m_60710_ accepts the state there and m_7731_ reports
            // success, so finish removes only blocks this call placed.
            if (state.m_60710_(l, p) && l.m_7731_(p, state, 3)) placed.add(p);
        }
        return placed;
    }

    /**
     * Only kinds that RegionalEventDirector.isNpc accepts are handled, and a false from
     * ATTACHED.add means the mob was handled before, so repeat calls add no second goal. Airdrop,
     * hunt and faction_battle mobs get a SearchGoal at priority 3. Other NPC scenarios are still
     * recorded in ATTACHED but get no goal.
     */
    static void attach(Mob mob, RegionalHistory.Event e) {
        if (!RegionalEventDirector.isNpc(e.kind) || !ATTACHED.add(mob)) return;
        if (PassingCaravans.is(e)) { PassingCaravans.attach(mob, e); return; }
        if (e.kind.equals("airdrop") || e.extra.m_128461_("Scenario").equals("hunt")
                || e.extra.m_128461_("Scenario").equals("faction_battle"))
            mob.f_21345_.m_25352_(3, new SearchGoal(mob, e.id));
    }

    static void tick(ServerLevel l) {
        long now = l.m_46467_();
        RegionalHistory h = RegionalHistory.get(l);
        // Iterates over a copy of the event values so handlers can change the history's map
        // without breaking the loop.
        for (RegionalHistory.Event e : new ArrayList<>(h.events.values())) {
            if (!e.committed || e.ambient) continue;
            if (PassingCaravans.is(e)) { PassingCaravans.tick(l, e); continue; }
            String scenario = e.extra.m_128461_("Scenario");
            if (e.kind.equals("weather")) try {
                RegionalModBridge.weather(l, e, false);
            } catch (Exception ex) {
                // The WeatherError flag limits logging to the first failure per event, while
                // maintenance is still retried every tick.
                if (!e.extra.m_128471_("WeatherError")) {
                    e.extra.m_128379_("WeatherError", true);
                    LogUtils.getLogger().error("Weather maintenance failed", ex);
                }
            }
            // hunt is called even after ScenarioUntil, since hunt itself detects the deadline and
            // ends the event.
            if (scenario.equals("hunt")) hunt(l, e, now);
            if (now < e.extra.m_128454_("ScenarioUntil") && RegionalPlacement.ticking(l,
                    e.center.m_123341_(), e.center.m_123343_())
                    && Set.of("toxic_cloud", "unstable_breach", "cold_snap", "alarm", "contaminated")
                    .contains(scenario)) environment(l, e, scenario, now);
        }
    }

    /**
     * Each target that is not Escaped counts as remaining. When its player is offline, in another
     * level, ineligible or outside the region, an Outside timestamp starts, and after 600 ticks
     * outside it becomes Escaped. For example, leaving at tick 1000 escapes at tick 1600, while
     * returning at 1599 clears the timer. A hunter within a squared distance of 9216 (96 blocks)
     * that passes m_148306_ refreshes Last and Seen.
     */
    static void hunt(ServerLevel l, RegionalHistory.Event e, long now) {
        if (e.extra.m_128471_("Ended")) return;
        // 10 is the NBT compound tag type, so only compound entries are read.
        ListTag targets = e.extra.m_128437_("Targets", 10);
        int remaining = 0;
        // At most 20 live hunters are considered for sighting, keeping the per-tick line-of-sight
        // checks bounded.
        List<Mob> hunters = e.living.stream().map(l::m_8791_)
                .filter(x -> x instanceof Mob && x.m_6084_()).map(x -> (Mob) x).toList();
        for (Tag value : targets) {
            CompoundTag t = (CompoundTag) value;
            if (t.m_128471_("Escaped")) continue;
            ServerPlayer p = l.m_7654_().m_6846_().m_11259_(t.m_128342_("Player"));
            boolean inside = p != null && p.m_284548_() == l && RegionalEventDirector.eligible(p)
                    && e.region.contains(p.m_146902_().m_45588_());
            if (!inside) {
                if (!t.m_128441_("Outside")) t.m_128356_("Outside", now);
                if (now - t.m_128454_("Outside") >= 600L) { t.m_128379_("Escaped", true); continue; }
            } else {
                t.m_128473_("Outside");
                if (hunters.stream().limit(20).anyMatch(m -> m.m_20280_(p) <= 9216.0
                        && m.m_21574_().m_148306_(p))) {
                    t.m_128356_("Last", p.m_20183_().m_121878_());
                    t.m_128356_("Seen", now);
                }
            }
            remaining++;
        }
        // The hunt ends when no target remains, the living list is empty or ScenarioUntil has
        // passed. Hunters aiming at a player drop that target and stop navigating. expires is
        // capped at now + 2400; e.g. expires of now + 10000 becomes now + 2400, while an earlier
        // expiry is kept.
        if (remaining == 0 || e.living.isEmpty() || now >= e.extra.m_128454_("ScenarioUntil")) {
            e.extra.m_128379_("Ended", true);
            for (Mob m : hunters) {
                if (m.m_5448_() instanceof ServerPlayer) m.m_6710_(null);
                m.m_21573_().m_26573_();
            }
            e.expires = Math.min(e.expires, now + 2_400L);
        }
        RegionalHistory.get(l).m_77762_();
    }

    /**
     * Cloud and breach modes emit 12 particles spread 12, 2, 12 above the center every tick. An
     * alarm fires every 100 ticks and pulls up to 24 target-less alvaren_horde mobs within 64
     * blocks toward the center. Player effects apply only to eligible players in the region with a
     * horizontal value of at most 2304 from the center.
     */
    static void environment(ServerLevel l, RegionalHistory.Event e, String mode, long now) {
        boolean cloud = mode.equals("toxic_cloud") || mode.equals("contaminated");
        boolean breach = mode.equals("unstable_breach");
        if (cloud || breach) l.m_8767_(breach ? ParticleTypes.f_123760_ : ParticleTypes.f_175833_,
                e.center.m_123341_() + 0.5, e.center.m_123342_() + 1, e.center.m_123343_() + 0.5,
                12, 12.0, 2.0, 12.0, 0.02);
        if (mode.equals("alarm") && now % 100L == 0L) {
            l.m_5594_(null, e.center, SoundEvents.f_12210_.m_203334_(), SoundSource.BLOCKS, 3f, 0.7f);
            int moved = 0;
            for (Mob mob : l.m_45976_(Mob.class, new AABB(e.center).m_82400_(64.0))) {
                if (moved >= 24 || mob.m_5448_() != null || !mob.m_19880_().contains("alvaren_horde"))
                    continue;
                mob.m_21573_().m_26519_(e.center.m_123341_(), e.center.m_123342_(),
                        e.center.m_123343_(), 1.0);
                moved++;
            }
        }
        for (ServerPlayer p : l.m_6907_()) if (RegionalEventDirector.eligible(p)
                && e.region.contains(p.m_146902_().m_45588_())
                && !(RegionalPlacement.horizontal(p.m_20183_(), e.center) > 2304.0)) {
            // Each tick inside 576 adds one to that player's Exposure counter, which this code
            // never lowers. From 30 on, the effect is applied only on ticks divisible by 100, e.g.
            // at 30 ticks in it waits for the next multiple of 100.
            if (cloud && RegionalPlacement.horizontal(p.m_20183_(), e.center) < 576.0) {
                String key = "Exposure:" + p.m_20148_();
                int exposure = e.extra.m_128451_(key) + 1;
                e.extra.m_128405_(key, exposure);
                if (exposure >= 30 && now % 100L == 0L)
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
            } else if (mode.equals("cold_snap") && l.m_45527_(p.m_20183_())) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0));
                l.m_8767_(ParticleTypes.f_175821_, p.m_20185_(), p.m_20186_() + 2, p.m_20189_(),
                        8, 4.0, 1.0, 4.0, 0.01);
            }
            if (breach && now % 80L == 0L)
                p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0));
        }
    }

    /**
     * Moves only (Flag.MOVE), so it can run beside goals that use other flags. It keeps running
     * while the event is live and the mob has no target and fails m_20159_. Once tick sets a
     * target, m_8045_ turns false and the goal stops.
     */
    static final class SearchGoal extends Goal {
        final Mob mob;
        final UUID event;
        /**
         * nextPath starts at 0, so the first tick paths at once.
         */
        long nextPath;

        SearchGoal(Mob mob, UUID event) {
            this.mob = mob;
            this.event = event;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        RegionalHistory.Event event() {
            return RegionalHistory.get((ServerLevel) mob.m_9236_()).events.get(event);
        }

        @Override public boolean m_8036_() {
            RegionalHistory.Event e = event();
            return e != null && e.committed && !e.extra.m_128471_("Ended")
                    && mob.m_9236_().m_46467_() < e.extra.m_128454_("ScenarioUntil")
                    && mob.m_5448_() == null && !mob.m_20159_();
        }

        @Override public boolean m_8045_() { return m_8036_(); }

        @Override public void m_8037_() {
            ServerLevel l = (ServerLevel) mob.m_9236_();
            if (l.m_46467_() < nextPath) return;
            // Repaths every 60 to 79 ticks, staggered by entity id so hunters spread their work;
            // e.g. id 45 waits 65 ticks.
            nextPath = l.m_46467_() + 60L + Math.floorMod(mob.m_19879_(), 20);
            RegionalHistory.Event e = event();
            if (e == null) return;
            BlockPos target = e.center;
            String scenario = e.extra.m_128461_("Scenario");
            if (scenario.equals("hunt")) {
                ListTag targets = e.extra.m_128437_("Targets", 10);
                ArrayList<CompoundTag> available = new ArrayList<>();
                for (Tag t : targets) if (!((CompoundTag) t).m_128471_("Escaped"))
                    available.add((CompoundTag) t);
                if (available.isEmpty()) return;
                // Each mob picks prey by id modulo the number of non-escaped targets; e.g. id 7
                // with three targets takes index 1.
                CompoundTag prey = available.get(Math.floorMod(mob.m_19879_(), available.size()));
                target = BlockPos.m_122022_(prey.m_128454_("Last"));
                ServerPlayer player = l.m_7654_().m_6846_().m_11259_(prey.m_128342_("Player"));
                if (player != null && player.m_284548_() == l
                        && e.region.contains(player.m_146902_().m_45588_())
                        && mob.m_20280_(player) < 9216.0 && mob.m_21574_().m_148306_(player)) {
                    mob.m_6710_(player);
                    return;
                }
                // The search ring is radius 8 around Last, or 20 once the prey has gone unseen for
                // over 600 ticks; a missing Seen reads 0, which gives the wide ring.
                int radius = l.m_46467_() - prey.m_128454_("Seen") > 600L ? 20 : 8;
                // One of eight compass directions by id modulo 8; e.g. id 10 gives π/2, so the
                // offset is (0, 0, radius) after the int casts.
                double angle = Math.floorMod(mob.m_19879_(), 8) * Math.PI / 4.0;
                target = target.m_7918_((int) (Math.cos(angle) * radius), 0, (int) (Math.sin(angle) * radius));
            } else if (e.kind.equals("airdrop")) {
                double angle = Math.floorMod(mob.m_19879_(), 8) * Math.PI / 4.0;
                target = target.m_7918_((int) (Math.cos(angle) * 7), 0, (int) (Math.sin(angle) * 7));
            }
            // Targets outside the region or in a chunk that RegionalPlacement.ticking rejects are
            // dropped for this cycle; the next try waits for nextPath.
            if (!e.region.contains(new ChunkPos(target).m_45588_())
                    || !RegionalPlacement.ticking(l, target.m_123341_(), target.m_123343_())) return;
            BlockPos safe = RegionalPlacement.ground(l, target.m_123341_(),
                    target.m_123343_(), target.m_123342_());
            if (safe != null) mob.m_21573_().m_26519_(safe.m_123341_() + 0.5, safe.m_123342_(),
                    safe.m_123343_() + 0.5, 1.12);
        }

        /**
         * Stops navigation so the mob does not keep walking to a stale search point.
         */
        @Override public void m_8041_() { mob.m_21573_().m_26573_(); }
    }
}
