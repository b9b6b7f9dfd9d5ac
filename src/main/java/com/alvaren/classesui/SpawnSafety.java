/*
 * Decides whether a newly spawning zombie-type or infected mob may enter a server level, hooking
 * Forge spawn events at the placement, position, finalize and join stages, plus a public finalized
 * hook. Each stage funnels into admit, which lets through mobs already in the world, converted,
 * moved between dimensions or spawned by command, egg or dispenser. For the rest, admit either
 * demands a director-managed tag or runs assess. assess calls check, an ordered chain of cheap
 * tests followed by ray casts toward nearby players, and records counts, per-tick timings and
 * optional trace lines in one Stats object per level. Damage and death events feed combat
 * positions into SpawnSafetyData, which check later reads as a quiet period.
 */
package com.alvaren.classesui;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class SpawnSafety {
    /**
     * Persistent-data key; once markExisting sets it, it is stored with the mob, so a reloaded or
     * relocated mob is not judged as a new spawn again.
     */
    public static final String EXISTING = "iwh_spawn_safety_existing";
    /**
     * Every value except ALLOW and SOURCE names the test in check that refused the spawn; SOURCE
     * comes only from admit's director-only rule, and admit treats every value other than ALLOW as
     * a refusal.
     */
    public enum Reason { ALLOW, SOURCE, LIGHT, BASE, LEGACY_BASE, NEAR_PLAYER, VISIBLE, RECENT_COMBAT, NOT_READY, BUDGET }
    /**
     * Spawn type first reported for each mob; weak keys let discarded mobs drop out without
     * explicit removal.
     */
    static final Map<Mob, MobSpawnType> ORIGINS = new WeakHashMap<>();
    /**
     * Per-level measurement and trace state, weakly keyed by level.
     */
    static final Map<ServerLevel, Stats> STATS = new WeakHashMap<>();
    /**
     * Mutable counters written by assess, check, ray, admit and traceMob.
     */
    static final class Stats {
        final Map<String, Long> counts = new TreeMap<>();
        /**
         * tick drives the ray-step budget reset in check, while timeTick and tickNanos accumulate
         * assess time for the tick currently being measured.
         */
        long nanos, calls, tick = -1, timeTick = -1, tickNanos;
        int raySteps, sampleCursor;
        UUID tracePlayer;
        long traceUntil;
        int traceLeft;
        /**
         * Ring of per-tick assess times; sampleCursor modulo 1200 overwrites the oldest entry, so
         * only the latest 1200 measured ticks remain.
         */
        final long[] samples = new long[1200];
        final ArrayDeque<String> trace = new ArrayDeque<>();
    }
    static Stats stats(ServerLevel level) { return STATS.computeIfAbsent(level, ignored -> new Stats()); }
    /**
     * True for any Mob that is a Zombie other than a ZombifiedPiglin, or that InfectedIdentity
     * reports as infected or as a mutant zombie; a null entity fails the Mob test and yields
     * false.
     */
    public static boolean affected(Entity entity) {
        return entity instanceof Mob && ((entity instanceof Zombie && !(entity instanceof ZombifiedPiglin)) || InfectedIdentity.infected(entity) || InfectedIdentity.mutantZombie(entity));
    }
    /**
     * Type-level counterpart of affected, usable before an entity exists: matches the spore and
     * rottencreatures namespaces, the mutant zombie id and four vanilla zombie ids.
     */
    static boolean infectedType(EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type); if (id.m_135827_().equals("spore") || id.m_135827_().equals("rottencreatures") || id.toString().equals("mutantmonsters:mutant_zombie")) return true;
        return Set.of("minecraft:zombie","minecraft:husk","minecraft:drowned","minecraft:zombie_villager").contains(id.toString());
    }
    /**
     * A mob counts as existing once it carries the persistent flag, is already added to the world
     * or replaces a mob by conversion, so later join or finalize passes never remove it.
     */
    public static boolean existing(Entity entity) { return entity.getPersistentData().m_128471_(EXISTING) || entity.isAddedToWorld() || converted(entity); }
    /**
     * A conversion (a zombie drowning, a villager zombified) adds the new mob at the old one's
     * position before discarding the old one; Forge announces it first, so the new mob is known
     * at its join and keeps the flag from then on.
     */
    static final Map<Entity, EntityType<?>> CONVERTING = new WeakHashMap<>();
    /**
     * Records the outcome type only on the server side, keyed by the mob that is converting.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void converting(LivingConversionEvent.Pre event) { if (!event.getEntity().m_9236_().f_46443_) CONVERTING.put(event.getEntity(), event.getOutcome()); }
    /**
     * Removes every pending conversion whose outcome type and position both match this entity; on
     * a match the flag is set, so later checks find the mob existing without this lookup.
     */
    static boolean converted(Entity entity) { if (!CONVERTING.entrySet().removeIf(e -> e.getValue() == entity.m_6095_() && e.getKey().m_20182_().equals(entity.m_20182_()))) return false; markExisting(entity); return true; }
    public static void markExisting(Entity entity) { if (affected(entity)) entity.getPersistentData().m_128379_(EXISTING, true); }
    /**
     * putIfAbsent keeps the earliest stage's reported type, so a later event with a different
     * spawn type does not overwrite it.
     */
    public static void origin(Mob mob, MobSpawnType type) { ORIGINS.putIfAbsent(mob, type); }
    static String origin(Mob mob) { MobSpawnType type = ORIGINS.get(mob); return type == null ? "untracked" : type.name().toLowerCase(Locale.ROOT); }
    /**
     * Mobs placed by command, spawn egg or dispenser bypass all checks in admit.
     */
    static boolean explicit(Mob mob) { MobSpawnType type = ORIGINS.get(mob); return type == MobSpawnType.COMMAND || type == MobSpawnType.SPAWN_EGG || type == MobSpawnType.DISPENSER; }
    /**
     * A mob is managed when its regional-event tag or horde-group tag refers to an entry still
     * present in the level's RegionalHistory or EncounterDirector history; a tag whose entry is
     * gone counts as unmanaged.
     */
    static boolean managed(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return false;
        CompoundTag tag = mob.getPersistentData();
        return tag.m_128403_("iwh_regional_event") && RegionalHistory.get(level).events.containsKey(tag.m_128342_("iwh_regional_event")) || tag.m_128403_("lw_horde_group_v2") && EncounterDirector.history(level).groups.containsKey(tag.m_128342_("lw_horde_group_v2"));
    }
    /**
     * Requires y within the level's height range, upper bound excluded, and a non-null chunk at
     * the block's chunk coordinates; the arithmetic shift floors negatives, so x = -1 maps to
     * chunk -1, not 0.
     */
    static boolean ready(ServerLevel level, BlockPos pos) { return pos.m_123342_() >= level.m_141937_() && pos.m_123342_() < level.m_151558_() && level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null; }
    static boolean participant(ServerPlayer player) { return RegionalEventDirector.eligible(player); }
    /**
     * Applies only while legacyPending is set: a position counts when any chunk in its
     * neighbourhood is in builtChunks, or when RegionalPlacement.horizontal to a same-dimension
     * player's m_8961_() is below 6400.
     */
    static boolean legacy(ServerLevel level, BlockPos pos) {
        if (!SpawnSafetyData.get(level).legacyPending) return false; var history = RegionalHistory.get(level);
        for (long key : RegionalHistory.neighbourhood(SpawnSafetyData.chunk(pos))) if (history.builtChunks.contains(key)) return true;
        for (ServerPlayer player : level.m_6907_()) if (player.m_8963_().equals(level.m_46472_()) && player.m_8961_() != null && RegionalPlacement.horizontal(pos, player.m_8961_()) < 6400) return true;
        return false;
    }
    /**
     * Same base and legacy tests as check, without the readiness checks that come first there.
     */
    static boolean base(ServerLevel level, BlockPos pos) { return SpawnSafetySettings.get().enabled && (SpawnSafetyData.get(level).base(pos) || legacy(level, pos)); }
    public static Reason assess(ServerLevel level, BlockPos pos, String source) {
        long start = System.nanoTime(); Reason result = check(level, pos); Stats measurement = stats(level); long elapsed = System.nanoTime() - start;
        // A tick's sample is written only when the first assess of a later tick arrives, so the
        // latest active tick is not yet in samples; timeTick starts at -1, so the first call
        // writes nothing.
        measurement.calls++; measurement.nanos += elapsed; if (measurement.timeTick != level.m_46467_()) { if (measurement.timeTick >= 0) measurement.samples[measurement.sampleCursor++ % measurement.samples.length] = measurement.tickNanos; measurement.timeTick = level.m_46467_(); measurement.tickNanos = 0; }
        measurement.tickNanos += elapsed; measurement.counts.merge(source + ":" + result, 1L, Long::sum);
        // Tracing needs remaining quota, an unexpired traceUntil and the traced player within
        // squared distance 262144, that is 512 blocks, of the block centre; each logged line uses
        // one unit of traceLeft.
        if (measurement.traceLeft > 0 && measurement.traceUntil >= level.m_46467_()) { Player traced = level.m_46003_(measurement.tracePlayer); if (traced != null && traced.m_20238_(Vec3.m_82512_(pos)) <= 65536 * 4L) { String line = level.m_46467_() + " " + source + " at " + pos.m_123344_() + " -> " + result; measurement.trace.addLast(line); if (measurement.trace.size() > 200) measurement.trace.removeFirst(); measurement.traceLeft--; LogUtils.getLogger().info("IWH_SPAWN {}", line); } }
        return result;
    }
    /**
     * Tests run from cheapest to most costly and the first refusal wins, so ray casting happens
     * only for positions that passed every other test.
     */
    static Reason check(ServerLevel level, BlockPos pos) {
        SpawnSafetySettings settings = SpawnSafetySettings.get(); if (!settings.enabled) return Reason.ALLOW;
        // The spawn block and the block above it must both lie within height limits in loaded
        // chunks.
        if (!ready(level, pos) || !ready(level, pos.m_7494_())) return Reason.NOT_READY;
        SpawnSafetyData data = SpawnSafetyData.get(level); if (data.base(pos)) return Reason.BASE; if (legacy(level, pos)) return Reason.LEGACY_BASE;
        if (data.quietUntil(pos, level.m_46467_()) > level.m_46467_()) return Reason.RECENT_COMBAT;
        // Light counts only in dimensions listed in settings; block light alone, at the block or
        // the one above, reaching the threshold refuses the spawn.
        if (settings.lightDimensions.contains(level.m_46472_().m_135782_().toString()) && (level.m_45517_(LightLayer.BLOCK, pos) >= settings.lightThreshold || level.m_45517_(LightLayer.BLOCK, pos.m_7494_()) >= settings.lightThreshold)) return Reason.LIGHT;
        Vec3 feet = new Vec3(pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5);
        // Only players accepted by RegionalEventDirector.eligible count; distances are compared
        // squared, so a nearDistance of 24 tests against 576.
        for (ServerPlayer player : level.m_6907_()) if (participant(player) && player.m_20238_(feet) < settings.nearDistance * (double) settings.nearDistance) return Reason.NEAR_PLAYER;
        // The ray-step budget is shared by all checks in a level while the tick value stays the
        // same, and resets when it changes.
        Stats measurement = stats(level); if (measurement.tick != level.m_46467_()) { measurement.tick = level.m_46467_(); measurement.raySteps = 0; }
        // Casts up to three rays from each eligible player within visibleDistance toward heights
        // 0.2, 1 and 1.7 above the block centre; a blocked ray moves on to the next height, while
        // a visible ray, unloaded chunk or exhausted budget ends the check at once.
        for (ServerPlayer player : level.m_6907_()) if (participant(player) && player.m_20238_(feet) <= settings.visibleDistance * (double) settings.visibleDistance) for (double height : new double[] { .2, 1, 1.7 }) { int ray = ray(level, player.m_146892_(), feet.m_82520_(0, height, 0), measurement, settings.rayStepsPerTick); if (ray < 0) return Reason.BUDGET; if (ray == 2) return Reason.NOT_READY; if (ray == 1) return Reason.VISIBLE; }
        return Reason.ALLOW;
    }
    // Voxel walk from start to end: 1 visible, 0 blocked, 2 unloaded chunk, -1 step budget exhausted.
    static int ray(ServerLevel level, Vec3 start, Vec3 end, Stats measurement, int budget) {
        int x=(int) Math.floor(start.f_82479_), y=(int)Math.floor(start.f_82480_), z=(int)Math.floor(start.f_82481_), ex=(int)Math.floor(end.f_82479_), ey=(int)Math.floor(end.f_82480_), ez=(int)Math.floor(end.f_82481_);
        double dx=end.f_82479_-start.f_82479_, dy=end.f_82480_-start.f_82480_, dz=end.f_82481_-start.f_82481_; int sx=Double.compare(dx,0), sy=Double.compare(dy,0), sz=Double.compare(dz,0);
        // t values are the ray fractions at which the next x, y or z cell boundary is crossed, and
        // i values the fraction per whole cell; an axis without movement gets infinity so it is
        // never stepped.
        double tx=dx==0?Double.POSITIVE_INFINITY:((sx>0?x+1:x)-start.f_82479_)/dx, ty=dy==0?Double.POSITIVE_INFINITY:((sy>0?y+1:y)-start.f_82480_)/dy, tz=dz==0?Double.POSITIVE_INFINITY:((sz>0?z+1:z)-start.f_82481_)/dz; double ix=dx==0?Double.POSITIVE_INFINITY:Math.abs(1/dx), iy=dy==0?Double.POSITIVE_INFINITY:Math.abs(1/dy), iz=dz==0?Double.POSITIVE_INFINITY:Math.abs(1/dz);
        // Example: from (0.5, 64.5, 0.5) to (3.5, 64.5, 0.5), dx is 3, tx 1/6 and ix 1/3, so cells
        // x 0 to 3 are visited, using four budget steps, and 1 is returned if none blocks. The
        // start cell is tested too, and 1600 cells without reaching the end count as an exhausted
        // budget.
        for (int i=0;i<1600;i++){ if (++measurement.raySteps > budget) return -1; BlockPos pos=new BlockPos(x,y,z); if (!ready(level,pos)) return 2; BlockState state=level.m_7726_().m_7131_(x>>4,z>>4).m_8055_(pos); if (state.m_60815_() && state.m_60804_(level,pos) && state.m_60739_(level,pos)>=15) return 0; if(x==ex&&y==ey&&z==ez)return 1; if(tx<=ty&&tx<=tz){x+=sx;tx+=ix;} else if(ty<=tz){y+=sy;ty+=iy;} else {z+=sz;tz+=iz;} }
        return -1;
    }
    public static boolean admit(Mob mob, String phase) {
        // Non-server levels, unaffected mobs, existing mobs and explicit origins pass; calling
        // existing can also consume a pending conversion.
        if (!(mob.m_9236_() instanceof ServerLevel level) || !affected(mob) || existing(mob) || explicit(mob)) return true;
        // In director-only mode an unmanaged mob is refused as SOURCE without assess, so it adds a
        // count but no timing sample.
        if (SpawnSafetySettings.get().directorOnly && !managed(mob)) { stats(level).counts.merge(origin(mob)+"/"+phase+":SOURCE",1L,Long::sum); traceMob(level,mob,phase,Reason.SOURCE); return false; }
        Reason result=assess(level,mob.m_20183_(),origin(mob)+"/"+phase); traceMob(level,mob,phase,result); return result==Reason.ALLOW;
    }
    /**
     * Logs only while quota remains and traceUntil has not passed, and only for mobs within 512
     * blocks of the traced player.
     */
    static void traceMob(ServerLevel level, Mob mob, String phase, Reason result) { Stats measurement=stats(level); if(measurement.traceLeft<=0||measurement.traceUntil<level.m_46467_())return; Player traced=level.m_46003_(measurement.tracePlayer); if(traced==null||traced.m_20280_(mob)>65536*4L)return; measurement.traceLeft--; LogUtils.getLogger().info("IWH_SPAWN entity={} uuid={} origin={} stage={} final={} reason={}",InfectedIdentity.id(mob),mob.m_20148_(),origin(mob),phase,mob.m_20183_(),result); }
    /**
     * Public entry for a final-position check; a refusal cancels the spawn.
     */
    public static void finalized(Mob mob) { if (!admit(mob, "final-position")) mob.setSpawnCancelled(true); }
    /**
     * In director-only mode, natural, chunk-generation, spawner and reinforcement spawns of
     * infected types are denied before any entity exists, so they never reach admit.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST)
    public static void placement(MobSpawnEvent.SpawnPlacementCheck event) { if (SpawnSafetySettings.get().directorOnly && infectedType(event.getEntityType()) && Set.of(MobSpawnType.NATURAL,MobSpawnType.CHUNK_GENERATION,MobSpawnType.SPAWNER,MobSpawnType.REINFORCEMENT).contains(event.getSpawnType())) event.setResult(Event.Result.DENY); }
    /**
     * Records the spawn type before admit so origin and explicit see it; the same mob may be
     * checked again at finalize and join.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST)
    public static void position(MobSpawnEvent.PositionCheck event) { if (affected(event.getEntity()) && event.getLevel() instanceof ServerLevel) { origin(event.getEntity(), event.getSpawnType()); if (!admit(event.getEntity(),"position")) event.setResult(Event.Result.DENY); } }
    @SubscribeEvent(priority=EventPriority.HIGHEST)
    public static void finalizeSpawn(MobSpawnEvent.FinalizeSpawn event) { if (affected(event.getEntity()) && event.getLevel() instanceof ServerLevel) { origin(event.getEntity(), event.getSpawnType()); if (!admit(event.getEntity(),"initialization")) event.setSpawnCancelled(true); } }
    @SubscribeEvent(priority=EventPriority.HIGHEST)
    public static void join(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel) || !affected(event.getEntity())) return;
        // Mobs loaded from disk are marked and kept, so saved mobs are not removed on reload.
        if (event.loadedFromDisk()) { markExisting(event.getEntity()); return; }
        Mob mob=(Mob)event.getEntity(); if (!admit(mob,"join")) event.setCanceled(true);
    }
    /**
     * Dimension travel marks the mob so its join in the target level passes admit.
     */
    @SubscribeEvent public static void travel(EntityTravelToDimensionEvent event) { if (!event.getEntity().m_9236_().f_46443_) markExisting(event.getEntity()); }
    /**
     * Records combat at the mob's position when an affected mob is hit by a player or its
     * m_21232_() is a player, or at the attacker's position when a player is hit by an affected
     * attacker; a null attacker fails affected.
     */
    static void combat(LivingEntity entity, DamageSource source) { SpawnSafetySettings settings=SpawnSafetySettings.get(); if (!settings.enabled || !(entity.m_9236_() instanceof ServerLevel level)) return; Entity attacker = source.m_7639_(); if ((affected(entity) && (attacker instanceof ServerPlayer || entity.m_21232_() instanceof ServerPlayer))) SpawnSafetyData.get(level).combat(entity.m_20183_(), level.m_46467_()); else if (entity instanceof ServerPlayer && affected(attacker)) SpawnSafetyData.get(level).combat(attacker.m_20183_(), level.m_46467_()); }
    /**
     * Zero damage does not count as combat; LOWEST priority reads the amount after other handlers
     * have run.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void hurt(LivingDamageEvent event) { if (event.getAmount() > 0) combat(event.getEntity(), event.getSource()); }
    /**
     * Deaths record combat whatever the final damage amount.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void death(LivingDeathEvent event) { combat(event.getEntity(), event.getSource()); }
    /**
     * Both maps hold mobs and levels of the stopped server, so they are emptied.
     */
    @SubscribeEvent public static void stop(ServerStoppedEvent event) { ORIGINS.clear(); STATS.clear(); }
}
