/*
 * Throttles natural hostile spawns by zone and schedules ambient groups of infected or faction
 * NPCs into occupied loaded regions. admit picks one occupied region per call and tries an urban
 * spawn near players first. If that does not spawn, it compares the region's infected and faction
 * due times and probes ticking chunks for an anchor. count, delay and definition decide a group's
 * size, cooldown and kind, and schedule hands the group to RegionalEventDirector. completed and
 * failed take a finished event and store the next due time in RegionalHistory, per player cell for
 * urban events and per region otherwise.
 */
package com.alvaren.classesui;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class AmbientPopulation {
    /**
     * Rolls the level's random double in [0,1) against the wilderness chance for WILDERNESS and
     * the settlement chance for every other context, so a chance of 0.25 admits about one call in
     * four.
     */
    public static boolean admitNativeGroup(ServerLevel level, BlockPos pos) {
        String context = RegionalPlacement.context(level, pos);
        double probability = context.equals("WILDERNESS") ? RegionalSettings.get().wildernessAmbientAdmission : RegionalSettings.get().settlementAmbientAdmission;
        return level.f_46441_.m_188500_() < probability;
    }

    /**
     * Divides a base interval by ambientFrequencyMultiplier and rounds up, so a multiplier of 2.0
     * turns 1200 into 600 and 0.5 turns it into 2400. Math.min caps the double before the cast,
     * which also covers the positive infinity a zero multiplier gives.
     */
    static int scaledSeconds(int valueSeconds) {
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(valueSeconds / RegionalSettings.get().ambientFrequencyMultiplier));
    }

    /**
     * True means drop the spawn: only natural monsters are thinned, and a roll at or above
     * naturalHostileSpawnMultiplier fails, so 0.3 keeps rolls below 0.3.
     */
    static boolean thin(MobSpawnType reason, MobCategory category, double roll) {
        return reason == MobSpawnType.NATURAL && category == MobCategory.MONSTER && roll >= RegionalSettings.get().naturalHostileSpawnMultiplier;
    }

    /**
     * Lowest priority lets other handlers decide first; non-natural or already cancelled spawns
     * are left alone. The final probability is the chance the mob is kept.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void natural(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getSpawnType() != MobSpawnType.NATURAL || event.isSpawnCancelled()) return;
        Mob mob = event.getEntity();
        // Mobs outside MONSTER still pass when InfectedIdentity marks them infected.
        if (mob.m_6095_().m_20674_() != MobCategory.MONSTER && !InfectedIdentity.infected(mob)) return;
        // The global multiplier stands only in the dimension compared below; everywhere else the
        // zone's own multiplier replaces it.
        double probability = RegionalSettings.get().naturalHostileSpawnMultiplier;
        ServerLevel level = event.getLevel().m_6018_();
        if (level.m_46472_() != Level.f_46429_) {
            String zone = RegionalPlacement.context(level, mob.m_20183_());
            RegionalSettings settings = RegionalSettings.get();
            probability = zone.equals("MILITARY") ? settings.militaryNaturalMultiplier
                    : RegionalPlacement.populated(zone) ? settings.settlementNaturalMultiplier : settings.wildernessNaturalMultiplier;
            // Non-basic infected or mutantmonsters mobs get a second cut: a settlement multiplier
            // of 0.5 becomes 0.5 × 0.12 = 0.06, about six kept in a hundred.
            if (!SporeContainment.basic(mob) && (InfectedIdentity.infected(mob) || InfectedIdentity.id(mob).startsWith("mutantmonsters:")))
                probability *= zone.equals("MILITARY") ? 0.35D : RegionalPlacement.populated(zone) ? 0.12D : 0.05D;
        }
        // A probability of 1 or more never cancels; 0 or less always cancels.
        if (mob.m_217043_().m_188500_() >= probability) event.setSpawnCancelled(true);
    }

    /**
     * Size of an infected group. Under directorOnly in the wilderness, rolls 0–89 give 3–8, 90–98
     * give 9–14 and 99 gives 15–24. Settlements take 8–18; cities, roads and military zones take
     * the huge range with cityHugePercent chance, else their own range; other contexts use
     * roamingSize.
     */
    static int count(ServerLevel level, String context) {
        if (context.equals("WILDERNESS") && SpawnSafetySettings.get().directorOnly) {
            int chance = level.f_46441_.m_188503_(100);
            return chance < 90 ? EncounterDirector.range(level.f_46441_, 3, 8)
                    : chance < 99 ? EncounterDirector.range(level.f_46441_, 9, 14)
                    : EncounterDirector.range(level.f_46441_, 15, 24);
        }
        EncounterDirector.Settings director = EncounterDirector.settings();
        if (context.equals("SETTLEMENT")) return EncounterDirector.range(level.f_46441_, 8, 18);
        if (context.equals("CITY") || context.equals("ROAD") || context.equals("MILITARY")) {
            if (level.f_46441_.m_188503_(100) < director.cityHugePercent)
                return EncounterDirector.range(level.f_46441_, director.hugeMin, director.hugeMax);
            return context.equals("MILITARY") ? EncounterDirector.range(level.f_46441_, director.militaryMin, director.militaryMax)
                    : EncounterDirector.range(level.f_46441_, director.cityMin, director.cityMax);
        }
        return EncounterDirector.roamingSize(level.f_46441_);
    }

    /**
     * Returns seconds, not ticks; completed multiplies by 20. Wilderness intervals are drawn
     * unscaled, from the spawn-safety range for non-faction groups under directorOnly and the
     * regional range otherwise, while every other branch goes through scaledSeconds.
     */
    static int delay(ServerLevel level, String context, int count, boolean faction) {
        EncounterDirector.Settings director = EncounterDirector.settings();
        FactionEncounters.Settings factions = FactionEncounters.config();
        if (context.equals("WILDERNESS")) {
            SpawnSafetySettings safety = SpawnSafetySettings.get();
            return !faction && safety.directorOnly
                    ? EncounterDirector.range(level.f_46441_, safety.wildernessMinSeconds, safety.wildernessMaxSeconds)
                    : EncounterDirector.range(level.f_46441_, RegionalSettings.get().wildernessAmbientMinSeconds, RegionalSettings.get().wildernessAmbientMaxSeconds);
        }
        if (context.equals("SETTLEMENT")) return scaledSeconds(1200);
        if (faction) return scaledSeconds(EncounterDirector.range(level.f_46441_, factions.intervalMinSeconds, factions.intervalMaxSeconds));
        if (context.equals("CITY") || context.equals("ROAD") || context.equals("MILITARY"))
            return scaledSeconds(director.cityCooldownSeconds);
        // Groups at or above largeMin wait the longer interval, so with largeMin 10 a group of 12
        // draws from largeMinSeconds–largeMaxSeconds.
        return scaledSeconds(count >= director.largeMin
                ? EncounterDirector.range(level.f_46441_, director.largeMinSeconds, director.largeMaxSeconds)
                : EncounterDirector.range(level.f_46441_, director.roamingMinSeconds, director.roamingMaxSeconds));
    }

    /**
     * Infected groups carry only their kind. Faction groups pick a template by weight and set min
     * and max to one size from FactionEncounters.groupSize.
     */
    static RegionalCatalog.Definition definition(ServerLevel level, String context, boolean faction) {
        RegionalCatalog.Definition definition = new RegionalCatalog.Definition();
        if (!faction) {
            definition.kind = "infected";
            return definition;
        }
        FactionEncounters.Settings factions = FactionEncounters.config();
        // Clamped to 1 because the random bound must be positive. Weights 2, 1, 1 give a total of
        // 4: picks 0–1 bandit, 2 military, 3 survivor. With all weights zero the pick is 0 and
        // falls to survivor.
        int total = Math.max(1, factions.banditWeight + factions.militaryWeight + factions.survivorWeight);
        int pick = level.f_46441_.m_188503_(total);
        definition.kind = "npc";
        definition.template = pick < factions.banditWeight ? "lw_bandit"
                : pick < factions.banditWeight + factions.militaryWeight ? "lw_military" : "lw_survivor";
        // A coin flip in military zones forces the military template over the weighted pick.
        if (context.equals("MILITARY") && level.f_46441_.m_188499_()) definition.template = "lw_military";
        definition.min = definition.max = FactionEncounters.groupSize(definition.template, level.f_46441_);
        return definition;
    }

    /**
     * Faction groups use their definition's fixed size, infected groups draw one from count.
     * Returns false only when RegionalEventDirector refuses the group.
     */
    static boolean schedule(RegionalEventDirector.State state, LoadedRegionIndex.Region region, BlockPos anchor, String context, boolean faction) {
        RegionalCatalog.Definition definition = definition(state.level, context, faction);
        int target = faction ? definition.min : count(state.level, context);
        if (!RegionalEventDirector.scheduleGroup(state, region, anchor, context, faction ? "ambient:" + definition.template : "ambient:infected", definition, target, true))
            return false;
        return true;
    }

    static void completed(ServerLevel level, RegionalHistory.Event event) {
        RegionalHistory history = RegionalHistory.get(level);
        // Urban events draw a scaled wait from the urban range; others reuse delay with the number
        // actually spawned, so a roaming event that reached largeMin earns the longer wait.
        long next = level.m_46467_() + 20L * (event.extra.m_128471_("UrbanSector")
                ? scaledSeconds(EncounterDirector.range(level.f_46441_, RegionalSettings.get().urbanAmbientMinSeconds, RegionalSettings.get().urbanAmbientMaxSeconds))
                : delay(level, event.context, event.spawned, event.kind.equals("npc")));
        // Urban events update only the player cell stored under Sector and mark the history dirty,
        // skipping the region update.
        if (event.extra.m_128471_("UrbanSector")) {
            history.cells.computeIfAbsent(event.extra.m_128454_("Sector"), ignored -> new RegionalHistory.Cell()).urbanInfected = next;
            history.m_77762_();
            return;
        }
        // Rebuilds the region from the event's center chunk plus every chunk it recorded, so the
        // postponement covers where the event ran.
        LoadedRegionIndex.Region cell = new LoadedRegionIndex.Region(new ChunkPos(event.center).m_45588_());
        event.region.forEach(cell::add);
        history.postponeAmbient(cell, next, event.kind.equals("npc"));
    }

    static void failed(ServerLevel level, RegionalHistory.Event event) {
        RegionalHistory history = RegionalHistory.get(level);
        // Failures retry after a flat, unscaled 600 ticks, 30 seconds.
        long next = level.m_46467_() + 600L;
        if (event.extra.m_128471_("UrbanSector")) {
            history.cells.computeIfAbsent(event.extra.m_128454_("Sector"), ignored -> new RegionalHistory.Cell()).urbanInfected = next;
            history.m_77762_();
            return;
        }
        LoadedRegionIndex.Region cell = new LoadedRegionIndex.Region(new ChunkPos(event.center).m_45588_());
        event.region.forEach(cell::add);
        history.postponeAmbient(cell, next, event.kind.equals("npc"));
    }

    /**
     * Tries one urban spawn near an eligible player standing in a populated context inside this
     * region; each player cell keeps its own due time.
     */
    static boolean urban(RegionalEventDirector.State state, LoadedRegionIndex.Region region) {
        ServerLevel level = state.level;
        RegionalHistory history = RegionalHistory.get(level);
        long time = level.m_46467_();
        for (ServerPlayer player : level.m_6907_()) {
            if (!RegionalEventDirector.eligible(player) || !region.chunks.contains(player.m_146902_().m_45588_())) continue;
            String playerContext = RegionalPlacement.context(level, player.m_20183_());
            if (!RegionalPlacement.populated(playerContext)) continue;
            long id = RegionalHistory.cell(player.m_146902_().m_45588_());
            RegionalHistory.Cell cell = history.cells.computeIfAbsent(id, ignored -> new RegionalHistory.Cell());
            // A new cell is armed 400 ticks ahead and the whole call ends, so other players wait
            // for the next call.
            if (cell.urbanInfected == 0L) {
                cell.urbanInfected = time + 400L;
                history.m_77762_();
                return false;
            }
            if (cell.urbanInfected > time) continue;
            for (int pick = 0; pick < 18; ++pick) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                // Each of up to 18 probes lands on a ring 48 to 112 blocks from the player and
                // needs safe ground that is itself populated.
                int distance = 48 + level.f_46441_.m_188503_(65);
                BlockPos near = RegionalPlacement.populationGround(level, player.m_146903_() + (int) (Math.cos(angle) * distance), player.m_146907_() + (int) (Math.sin(angle) * distance), player.m_146904_());
                if (near == null || !RegionalPlacement.safePopulation(level, near, region.chunks)) continue;
                String context = RegionalPlacement.context(level, near);
                if (!RegionalPlacement.populated(context)) continue;
                RegionalCatalog.Definition definition = definition(level, context, false);
                // Players in a settlement get 10–20. Elsewhere urbanLargePercent is the chance of
                // using count for the target's context, otherwise 18–32.
                int count = playerContext.equals("SETTLEMENT")
                        ? EncounterDirector.range(level.f_46441_, 10, 20)
                        : level.f_46441_.m_188503_(100) < RegionalSettings.get().urbanLargePercent
                        ? count(level, context) : EncounterDirector.range(level.f_46441_, 18, 32);
                if (!RegionalEventDirector.scheduleGroup(state, region, near, context, "ambient:infected", definition, count, true)) continue;
                // These extras send the outcome through completed and failed back to this player
                // cell instead of the region.
                state.job.event.extra.m_128379_("UrbanSector", true);
                state.job.event.extra.m_128356_("Sector", id);
                return true;
            }
            // All 18 probes failed, so this cell retries in 600 ticks and the loop moves to the
            // next player.
            cell.urbanInfected = time + 600L;
            history.m_77762_();
        }
        return false;
    }

    /**
     * Needs ambient population on, no job in progress, difficulty above peaceful, and the compared
     * dimension or lostcities:lostcity.
     */
    static void admit(RegionalEventDirector.State state) {
        ServerLevel level = state.level;
        if (!RegionalSettings.get().ambientPopulationEnabled) return;
        if (state.job != null || level.m_46791_() == Difficulty.PEACEFUL) return;
        if (level.m_46472_() != Level.f_46428_ && !level.m_46472_().m_135782_().toString().equals("lostcities:lostcity")) return;
        List<LoadedRegionIndex.Region> active = state.regions.stream().filter(region -> RegionalEventDirector.occupied(state, region)).toList();
        if (active.isEmpty()) return;
        // Rotate through the occupied regions, one per call.
        LoadedRegionIndex.Region region = active.get(Math.floorMod(state.ambientCursor++, active.size()));
        RegionalHistory history = RegionalHistory.get(level);
        long time = level.m_46467_();
        // A successful urban spawn uses this call's turn, leaving the region's regular timers
        // untouched.
        if (urban(state, region)) return;
        EncounterDirector.Settings director = EncounterDirector.settings();
        FactionEncounters.Settings factions = FactionEncounters.config();
        SpawnSafetySettings safety = SpawnSafetySettings.get();
        // The first-delay argument is in seconds, drawn unscaled under directorOnly and scaled
        // otherwise.
        long infectedDue = history.ambientNext(region, time, safety.directorOnly
                ? EncounterDirector.range(level.f_46441_, safety.wildernessFirstMinSeconds, safety.wildernessFirstMaxSeconds)
                : scaledSeconds(EncounterDirector.range(level.f_46441_, director.firstRoamingMinSeconds, director.firstRoamingMaxSeconds)), false);
        // With factions disabled this timer is Long.MAX_VALUE and never wins; faction is chosen
        // only when strictly earlier, so ties go to infected.
        long survivorDue = factions.enabled ? history.ambientNext(region, time,
                scaledSeconds(EncounterDirector.range(level.f_46441_, factions.firstMinSeconds, factions.firstMaxSeconds)), true) : Long.MAX_VALUE;
        if (Math.min(infectedDue, survivorDue) > time) return;
        boolean faction = survivorDue < infectedDue;
        // Keeps chunks whose center block, chunk coordinate × 16 + 8, is ticking; with none, the
        // chosen kind waits 2400 ticks, two minutes.
        List<Long> candidates = region.chunks.stream().filter(chunkKey -> RegionalPlacement.ticking(level, (ChunkPos.m_45592_(chunkKey) << 4) + 8, (ChunkPos.m_45602_(chunkKey) << 4) + 8)).toList();
        if (candidates.isEmpty()) {
            history.postponeAmbient(region, time + 2400L, faction);
            return;
        }
        for (int probe = 0; probe < 12; ++probe) {
            long key = candidates.get(level.f_46441_.m_188503_(candidates.size()));
            // Random column in a random candidate chunk, searching for ground from y 64.
            BlockPos anchor = RegionalPlacement.ground(level, (ChunkPos.m_45592_(key) << 4) + level.f_46441_.m_188503_(16), (ChunkPos.m_45602_(key) << 4) + level.f_46441_.m_188503_(16), 64);
            // Faction anchors are checked with safe, infected anchors with safePopulation.
            if (anchor == null || (faction ? !RegionalPlacement.safe(level, anchor, region.chunks) : !RegionalPlacement.safePopulation(level, anchor, region.chunks))) continue;
            String context = RegionalPlacement.context(level, anchor);
            RegionalSettings settings = RegionalSettings.get();
            double probability = context.equals("WILDERNESS") ? settings.wildernessAmbientAdmission : settings.settlementAmbientAdmission;
            // Wilderness infected groups under directorOnly skip the roll; others pass when the
            // roll is below the context's chance. An admitted anchor gets one scheduling attempt,
            // and a refusal ends probing.
            if (safety.directorOnly && !faction && context.equals("WILDERNESS") || !(level.f_46441_.m_188500_() >= probability)) {
                if (schedule(state, region, anchor, context, faction)) return;
                break;
            }
        }
        // Reached when nothing was scheduled, so the chosen kind waits 2400 ticks.
        history.postponeAmbient(region, time + 2400L, faction);
    }
}
