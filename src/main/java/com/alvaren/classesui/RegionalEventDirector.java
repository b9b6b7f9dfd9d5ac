/*
 * Runs a per-dimension director that finds groups of loaded chunks holding eligible players, picks
 * a weighted event for a ground site inside one group, plans spawn positions over several ticks,
 * then spawns the members under per-tick limits and commits or aborts the event in the level's
 * RegionalHistory. The Forge handlers keep State.loaded in step with chunk loads and unloads, and
 * keep each event's living set in step with member joins, refused joins and deaths. The server
 * tick handler visits each level in rotation and runs topology, advanceClock, maintain, plan,
 * execute and admission. A level holds at most one Job, which moves through admit, schedule,
 * scheduleGroup, plan and execute, and ends in commit or abort. STATES, the pressure-pause
 * timestamps and the timing ring are static and shared by all levels.
 */
package com.alvaren.classesui;

import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.FullChunkStatus;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every member is static. The handlers and the tick loop share STATES and the pressure fields with
 * no locking, so chunk events hand their work to the server through execute rather than touching
 * State directly.
 */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class RegionalEventDirector {
    /**
     * Persistent-data key that holds an event's UUID on each member mob. Lookups in death, joined,
     * maintain and abort go through it.
     */
    static final String EVENT_KEY = "iwh_regional_event";
    /**
     * A LinkedHashMap keeps the iteration order stable, so the floorMod rotation in tick visits
     * levels in a fixed cycle. Entries are created only by chunkLoad, through state(). They are
     * removed on level unload and cleared when the server stops.
     */
    static final Map<ServerLevel, State> STATES = new LinkedHashMap<>();
    static boolean pressurePaused;
    /**
     * tick adds one to this after each pass. With three levels and levelCursor 4, floorMod(4+i,3)
     * starts at index 1, so each level takes its turn at the head of the shared spawn budget.
     */
    static int levelCursor;
    /**
     * hotSince and coolSince hold the System.nanoTime of the first sample in the current
     * over-limit or under-limit streak, and 0 means no such streak. samples, totalNanos and
     * maxNanos add up the director's own cost per tick for stats().
     */
    static long hotSince, coolSince, samples, totalNanos, maxNanos;
    /**
     * Ring of the last 1200 per-tick costs in nanoseconds. Unwritten slots stay 0, and stats()
     * filters them out.
     */
    static final long[] timings = new long[1_200];
    static int timingCursor;

    /**
     * Runtime state for one level, kept only in memory. Saved data lives in RegionalHistory.
     */
    static final class State {
        final ServerLevel level;
        /**
         * Chunks seen by chunkLoad, keyed by packed chunk position. topology prunes the keys whose
         * chunk the level no longer returns.
         */
        final Map<Long, LevelChunk> loaded = new HashMap<>();
        /**
         * Regions from the last finished index build. admit and commit read this list while a new
         * build is in progress.
         */
        List<LoadedRegionIndex.Region> regions = List.of();
        /**
         * In-progress index build. While it is non-null, admission is held back and execute delays
         * the commit of a finished job.
         */
        LoadedRegionIndex rebuilding;
        /**
         * Set of FULL chunk keys the last build started from. A new build starts only when the
         * current snapshot differs from it.
         */
        Set<Long> lastSnapshot = Set.of();
        /**
         * nextRebuild is the tick of the next snapshot check, set 100 ticks ahead. nextAttempt
         * holds the tick returned by history.next or chosen by retry.
         */
        long nextRebuild, nextAttempt;
        /**
         * regionCursor rotates admit across the occupied regions, so one busy region does not take
         * every attempt.
         */
        int regionCursor, ambientCursor;
        Job job;
        String status = "initializing";
        /**
         * Diagnostic counters only. Nothing in the director's control flow reads them.
         */
        long committed, ambientCommitted, failed, quiet, budgetScans;
        /**
         * A TreeMap keeps the rejection reasons in sorted order. reject() counts each reason here.
         */
        final Map<String, Long> rejected = new TreeMap<>();
        /**
         * Wall-clock and tick sample of advanceClock's last measurement. A clockNanos of 0 means
         * not yet seeded.
         */
        long clockNanos, clockTicks;
        State(ServerLevel level) { this.level = level; }
    }

    /**
     * Progress of one event through planning and spawning. It exists only in memory, so a restart
     * drops it while the Event stays in the history.
     */
    static final class Job {
        final RegionalHistory.Event event;
        final RegionalCatalog.Definition definition;
        /**
         * positions and entityIds are parallel lists indexed by slot. unique rejects a block that
         * was already chosen.
         */
        final List<BlockPos> positions = new ArrayList<>();
        final Set<BlockPos> unique = new HashSet<>();
        final List<String> entityIds = new ArrayList<>();
        /**
         * attempts counts the position samples taken in plan, and cursor is the next slot that
         * execute will spawn.
         */
        int attempts, cursor;
        /**
         * Set when plan has enough positions, or has trimmed the group. execute is called only
         * once this is set.
         */
        boolean ready;
        Job(RegionalHistory.Event event, RegionalCatalog.Definition definition){this.event=event;this.definition=definition;}
    }

    public static boolean enabled(){return RegionalSettings.get().enabled;}
    /**
     * Server-wide policy such as intervals and disabled events is read from the history of the
     * level returned by m_129783_. Per-level data such as cells and pause comes from each level's
     * own history.
     */
    static RegionalHistory policy(MinecraftServer server){return RegionalHistory.get(server.m_129783_());}
    static int intervalMin(MinecraftServer server){return EventAuthority.effective(server).minSeconds;}
    static int intervalMax(MinecraftServer server){return EventAuthority.effective(server).maxSeconds;}
    /**
     * Picks a random number of seconds between the effective profile's minimum and maximum, using
     * the level's random. Callers multiply it by 20 to get ticks.
     */
    static int interval(ServerLevel level){return EncounterDirector.range(level.f_46441_,intervalMin(level.m_7654_()),intervalMax(level.m_7654_()));}

    static void setFrequency(MinecraftServer server,int min,int max){
        // Bounds run from 30 seconds to one day, and min may equal max.
        if(min<30||max<min||max>86_400)throw new IllegalArgumentException("Use 30 <= minimum <= maximum <= 86400 seconds");
        RegionalHistory history=policy(server);history.intervalMinSeconds=min;history.intervalMaxSeconds=max;history.m_77762_();reschedule(server);
    }

    /**
     * Only cells whose next deadline lies in the future get a new draw. Cells already due keep
     * their deadline and can fire at once. With an interval of 120 s, next becomes now + 2400.
     */
    static void reschedule(MinecraftServer server){for(State state:STATES.values()){long now=state.level.m_46467_();RegionalHistory local=RegionalHistory.get(state.level);for(RegionalHistory.Cell cell:local.cells.values()) if(cell.next>now) cell.next=now+20L*interval(state.level);local.m_77762_();}}

    static void setEvent(MinecraftServer server,String id,boolean enabled){
        if(!RegionalCatalog.get().definitions().containsKey(id))throw new IllegalArgumentException("Unknown event");
        RegionalHistory history=policy(server);if(enabled)history.disabledEvents.remove(id);else history.disabledEvents.add(id);history.m_77762_();
        // Only the running non-ambient job of that definition is aborted. Ambient jobs and already
        // spawned events are left alone.
        if(!enabled)for(State state:STATES.values()) if(state.job!=null&&!state.job.event.ambient&&state.job.event.definition.equals(id))abort(state);
    }

    /**
     * The pause flag is stored in each level's history and survives restarts. The tick handler
     * checks it before admit and before continuing a non-ambient job.
     */
    static void setPaused(MinecraftServer server,boolean paused){
        for(ServerLevel level:server.m_129785_()){RegionalHistory history=RegionalHistory.get(level);history.paused=paused;history.m_77762_();}
        // Ambient population jobs keep running while regional events are paused.
        if(paused)for(State state:STATES.values())if(state.job!=null&&!state.job.event.ambient)abort(state);
    }

    static State state(ServerLevel level){return STATES.computeIfAbsent(level,State::new);}
    /**
     * Matches three dimension ids by string. chunkLoad is the only caller of state(), so levels
     * outside this list never get a State and never see events.
     */
    static boolean dimension(ServerLevel level){String id=level.m_46472_().m_135782_().toString();return id.equals("minecraft:overworld")||id.equals("minecraft:the_nether")||id.equals("lostcities:lostcity");}

    /**
     * Requires the m_5833_ check to fail and m_6084_ to hold. The m_7500_ check is waived when
     * populateCreative is set.
     */
    static boolean eligible(ServerPlayer player){return !player.m_5833_()&&(!player.m_7500_()||RegionalSettings.get().populateCreative)&&player.m_6084_();}

    /**
     * A region counts as occupied when any eligible player's current chunk key is in its chunk
     * set.
     */
    static boolean occupied(State state,LoadedRegionIndex.Region region){
        return state.level.m_6907_().stream().anyMatch(player->eligible(player)&&region.chunks.contains(player.m_146902_().m_45588_()));
    }

    /**
     * The put is queued with execute onto the server thread, the same thread that runs tick and
     * reads loaded.
     */
    @SubscribeEvent public static void chunkLoad(ChunkEvent.Load event){if(event.getLevel() instanceof ServerLevel level&&event.getChunk() instanceof LevelChunk chunk&&dimension(level))level.m_7654_().execute(()->state(level).loaded.put(chunk.m_7697_().m_45588_(),chunk));}
    /**
     * The two-argument remove drops the entry only if it still maps to this same chunk object, so
     * a newer chunk loaded at the same key survives. No dimension check is needed, because
     * STATES.get returns null for untracked levels.
     */
    @SubscribeEvent public static void chunkUnload(ChunkEvent.Unload event){if(event.getLevel() instanceof ServerLevel level&&event.getChunk() instanceof LevelChunk chunk)level.m_7654_().execute(()->{State state=STATES.get(level);if(state!=null)state.loaded.remove(chunk.m_7697_().m_45588_(),chunk);});}
    @SubscribeEvent public static void unload(LevelEvent.Unload event){if(event.getLevel() instanceof ServerLevel level)STATES.remove(level);}
    /**
     * Resets every static so the next server started in this JVM begins with no states, no pause
     * and an empty timing ring.
     */
    @SubscribeEvent public static void stop(ServerStoppedEvent event){STATES.clear();pressurePaused=false;levelCursor=0;hotSince=coolSince=0;maxNanos=totalNanos=samples=0;Arrays.fill(timings,0L);}

    @SubscribeEvent
    public static void placed(BlockEvent.EntityPlaceEvent event){
        if(event.getLevel() instanceof ServerLevel level
                &&event.getEntity() instanceof ServerPlayer&&!Boolean.getBoolean("alvaren.eventsTest")){
        }
    }

    /**
     * Removes a tagged mob from its event's living set. The first mob that empties a major event's
     * set, once every requested slot has been attempted, starts a recovery cooldown at the center
     * of recoverySeconds*20 ticks. Ambient and non-ambient events use separate cooldown maps.
     */
    @SubscribeEvent
    public static void death(LivingDeathEvent event){
        if(event.getEntity().m_9236_() instanceof ServerLevel level
                &&event.getEntity().getPersistentData().m_128403_(EVENT_KEY)){
            RegionalHistory history=RegionalHistory.get(level);
            RegionalHistory.Event ev=history.events.get(event.getEntity().getPersistentData().m_128342_(EVENT_KEY));
            if(ev!=null&&ev.living.remove(event.getEntity().m_20148_())){
                if(ev.living.isEmpty()&&ev.attempted>=ev.requested&&ev.major){
                    if(ev.ambient)history.majorCooldown(ev.center,level.m_46467_()+RegionalSettings.get().recoverySeconds*20L);
                    else history.specialMajorCooldown(ev.center,level.m_46467_()+RegionalSettings.get().recoverySeconds*20L);
                }
                history.m_77762_();
            }
        }
    }

    /**
     * LOW priority with receiveCanceled makes this run after most handlers and still see joins
     * they cancelled, which the first branch handles.
     */
    @SubscribeEvent(priority = EventPriority.LOW, receiveCanceled = true)
    public static void joined(EntityJoinLevelEvent event){
        if(!(event.getLevel() instanceof ServerLevel level)||!(event.getEntity() instanceof Mob mob))return;
        // A member whose join another handler refused (a faction or horde member reloaded after its
        // expiry) only leaves its event's living set.
        if(event.isCanceled()){RegionalHistory history=RegionalHistory.get(level);RegionalHistory.Event ev=mob.getPersistentData().m_128403_(EVENT_KEY)?history.events.get(mob.getPersistentData().m_128342_(EVENT_KEY)):null;if(ev!=null&&ev.living.remove(mob.m_20148_()))history.m_77762_();return;}
        // A horde mob with no event key is linked to an event whose id equals its horde group
        // UUID, which covers members created before the event key existed.
        if(!mob.getPersistentData().m_128403_(EVENT_KEY)&&mob.getPersistentData().m_128403_("lw_horde_group_v2")){UUID group=mob.getPersistentData().m_128342_("lw_horde_group_v2");if(RegionalHistory.get(level).events.containsKey(group))mob.getPersistentData().m_128362_(EVENT_KEY,group);}
            if(!mob.getPersistentData().m_128403_(EVENT_KEY)&&mob.m_19880_().contains("alvaren_faction"))adoptNpc(level,mob);
        // Mobs that still have no key are not event members.
        if(!mob.getPersistentData().m_128403_(EVENT_KEY))return;
        RegionalHistory history=RegionalHistory.get(level);
        RegionalHistory.Event ev=history.events.get(mob.getPersistentData().m_128342_(EVENT_KEY));
        if(ev==null)return;
        // Event mobs that load from disk after their event expired are cancelled here too instead
        // of revived, and leave its living set. Passing caravans are exempt because they may
        // outlive their expiry while travelling.
        if(event.loadedFromDisk()&&ev.expires<level.m_46467_()&&!PassingCaravans.is(ev)){event.setCanceled(true);if(ev.living.remove(mob.m_20148_()))history.m_77762_();return;}
        // Adding to the living set is a no-op for a known UUID, so a reload does not count a
        // member twice.
        if(ev.living.add(mob.m_20148_()))history.m_77762_();
        // Runs on every accepted join, including reloads from disk, so scenario behaviour is set
        // up again on each load.
        RegionalScenarios.attach(mob,ev);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event){
        // Only the END phase runs. The handler stays active while either regional events or
        // ambient population is enabled.
        if(event.phase!=TickEvent.Phase.END||(!enabled()&&!RegionalSettings.get().ambientPopulationEnabled)||STATES.isEmpty())return;
        long nanoStart=System.nanoTime();
        ArrayList<State> states=new ArrayList<>(STATES.values());
        // STATES is non-empty at this point, so the first state gives the server.
        MinecraftServer server=states.get(0).level.m_7654_();
        float milliseconds=server.m_129903_();
        long observedAt=System.nanoTime();RegionalSettings limits=RegionalSettings.get();
        boolean wasPressurePaused=pressurePaused;
        // Works as hysteresis with a dead band. Above pressurePauseMs the hot streak starts and
        // the cool one resets. Below pressureResumeMs the reverse happens. Between the two, both
        // reset. With a 50 ms limit and 10 s, MSPT must stay above 50 for 10 s before population
        // pauses.
        if(milliseconds>limits.pressurePauseMs){if(hotSince==0)hotSince=observedAt;coolSince=0;}
        else if(milliseconds<limits.pressureResumeMs){if(coolSince==0)coolSince=observedAt;hotSince=0;}
        else{coolSince=0;hotSince=0;}
        if(hotSince>0&&observedAt-hotSince>=limits.pressurePauseSeconds*1_000_000_000L)pressurePaused=true;
        if(coolSince>0&&observedAt-coolSince>=limits.pressureResumeSeconds*1_000_000_000L)pressurePaused=false;
        if(wasPressurePaused!=pressurePaused)LogUtils.getLogger().info("IWH_EVENT population pressure pause={} MSPT={}",pressurePaused,milliseconds);
        // A single spawn allowance is shared by all levels in this tick. Each execute subtracts
        // the slots it processed, so levels later in the rotation may get none.
        int remainingSpawns=RegionalSettings.get().maxSpawnsPerTick;
        for(int i=0;i<states.size();i++){
            State state=states.get(Math.floorMod(levelCursor+i,states.size()));
            try{
                topology(state);
                advanceClock(state,observedAt);
                // Pressure aborts only jobs that spawn mobs. Zero-size events such as caches
                // continue. The alvaren.worldTest system property turns off this abort and all job
                // work below.
                if(pressurePaused&&state.job!=null&&state.job.event.requested>0&&!Boolean.getBoolean("alvaren.worldTest")){reject(state,"performance: population paused");abort(state);}
                // Scenarios advance every 20 ticks and maintenance runs every 100 ticks, both
                // keyed to this level's tick count.
                if(state.level.m_46467_()%20L==0)RegionalScenarios.tick(state.level);
                if(state.level.m_46467_()%100L==0)maintain(state);
                // Aborts a job whose feature was switched off. Ambient jobs follow
                // ambientPopulationEnabled, while regional jobs follow enabled() and the level's
                // pause flag.
                if(state.job!=null&&!Boolean.getBoolean("alvaren.worldTest")&&(state.job.event.ambient?!RegionalSettings.get().ambientPopulationEnabled:(!enabled()||RegionalHistory.get(state.level).paused)))abort(state);
                // Mirrors the abort condition, so a job that survived it is planned, and executed
                // once ready while spawn allowance remains.
                if(state.job!=null&&!Boolean.getBoolean("alvaren.worldTest")&&(!pressurePaused||state.job.event.requested==0)&&(state.job.event.ambient?RegionalSettings.get().ambientPopulationEnabled:(enabled()&&!RegionalHistory.get(state.level).paused))){
                    plan(state);
                    // plan can abort and clear the job, so the null and ready checks are repeated
                    // after it.
                    if(state.job!=null&&state.job.ready&&remainingSpawns>0)remainingSpawns-=execute(state,remainingSpawns);
                }
                // New work is admitted only when the level is idle, no index build is running, and
                // the tick is a multiple of 20. The regional admit goes first. Ambient population
                // is tried only if that left the level idle and pressure is not paused.
                if(state.job==null&&state.rebuilding==null&&state.level.m_46467_()%20L==0&&!Boolean.getBoolean("alvaren.worldTest")){
                    if(enabled())admit(state);
                    if(state.job==null&&!pressurePaused)AmbientPopulation.admit(state);
                }
            }catch(Exception exception){
                LogUtils.getLogger().error("IWH regional director failed safely in {}",state.level.m_46472_().m_135782_(),exception);
                state.status="error: "+exception.getClass().getSimpleName();
                if(state.job!=null)abort(state);
                RegionalHistory.get(state.level).paused=true;
            }
        }
        levelCursor++;
        // The measured cost covers every level visited in this tick.
        long cost=System.nanoTime()-nanoStart;
        samples++;totalNanos+=cost;maxNanos=Math.max(maxNanos,cost);timings[(timingCursor++)%timings.length]=cost;
    }

    /**
     * At most once per real second, feeds the elapsed milliseconds and ticks of each history cell
     * into EventAdmissionPolicy.advanceDeadline, together with that cell's occupancy. The first
     * call only seeds the sample.
     */
    static void advanceClock(State state,long nowNanos){
        long worldTick=state.level.m_46467_();if(state.clockNanos==0){state.clockNanos=nowNanos;state.clockTicks=worldTick;return;}
        if(nowNanos-state.clockNanos<1_000_000_000L)return;
        long millis=(nowNanos-state.clockNanos)/1_000_000L,ticks=worldTick-state.clockTicks;state.clockNanos=nowNanos;state.clockTicks=worldTick;
        // The sample is refreshed before this early return, so enabling the real-time clock later
        // never applies one long stale gap.
        if(!RegionalSettings.get().realTimeEventClock||Boolean.getBoolean("alvaren.worldTest"))return;
        RegionalHistory history=RegionalHistory.get(state.level);Set<Long> occupied=new HashSet<>();
        // When events are disabled or paused, no cell is marked occupied. Each cell then advances
        // as unoccupied.
        if(enabled()&&!history.paused)for(LoadedRegionIndex.Region region:state.regions) if(occupied(state,region))occupied.addAll(history.cellKeys(region));
        for(Map.Entry<Long,RegionalHistory.Cell> entry:history.cells.entrySet()){
            RegionalHistory.Cell cell=entry.getValue();boolean isOccupied=occupied.contains(entry.getKey());
            // lastOccupied is seeded the first time a cell is seen, giving the hourly cleanup in
            // maintain a non-zero baseline.
            if(isOccupied||cell.lastOccupied==0)cell.lastOccupied=worldTick;
            cell.next=EventAdmissionPolicy.advanceDeadline(cell.next,ticks,millis,isOccupied);
        }
        if(!history.cells.isEmpty())history.m_77762_();
    }

    /**
     * Counts the reason and shows it as the current status.
     */
    static void reject(State state,String reason){
        state.rejected.merge(reason,1L,Long::sum);
        state.status=reason;
    }

    /**
     * Waits a random retryMinSeconds to retryMaxSeconds before the next try and records that tick
     * on the region in history. A range of 10 to 30 s puts nextAttempt 200 to 600 ticks ahead.
     */
    static void retry(State state,LoadedRegionIndex.Region region,String reason){
        reject(state,reason);RegionalSettings settings=RegionalSettings.get();state.nextAttempt=state.level.m_46467_()+20L*EncounterDirector.range(state.level.f_46441_,settings.retryMinSeconds,settings.retryMaxSeconds);RegionalHistory.get(state.level).retry(region,state.nextAttempt);
    }

    /**
     * Every 100 ticks, snapshots the chunks that are FULL and drops keys whose chunk the level no
     * longer returns. Loaded chunks below FULL stay in loaded but are left out of the snapshot. A
     * changed snapshot starts a LoadedRegionIndex build, which advances by up to 128 steps and
     * about 1 ms per tick until it yields its regions.
     */
    static void topology(State state){
        long worldTick=state.level.m_46467_();
        if(state.rebuilding==null&&worldTick>=state.nextRebuild){
            state.nextRebuild=worldTick+100L;Set<Long> snapshot=new HashSet<>();
            state.loaded.entrySet().removeIf(entry->{
                long key=entry.getKey();LevelChunk current=state.level.m_7726_().m_7131_(ChunkPos.m_45592_(key),ChunkPos.m_45602_(key));
                if(current!=null&&current.m_287138_().m_287205_(FullChunkStatus.FULL))snapshot.add(key);
                return current==null;
            });
            // The previous regions go to the new index.
            if(!snapshot.equals(state.lastSnapshot)){state.lastSnapshot=snapshot;state.rebuilding=new LoadedRegionIndex(snapshot,state.regions,RegionalSettings.get());}
        }
        if(state.rebuilding!=null&&state.rebuilding.step(128,System.nanoTime()+1_000_000L)){state.regions=state.rebuilding.result();state.rebuilding=null;}
    }

    /**
     * Maintenance runs every 100 ticks. It migrates and mirrors horde groups, adopts faction NPCs,
     * removes expired events and prunes old cells.
     */
    static void maintain(State state){
        ServerLevel level=state.level;RegionalHistory history=RegionalHistory.get(level);long now=level.m_46467_();
        // Runs once per level. Each existing horde group gets a major cooldown at its center
        // lasting until its expiry, and at least 6000 ticks.
        if(!history.migrated){
            for(EncounterDirector.Group group:EncounterDirector.history(level).groups.values()) history.majorCooldown(group.center,Math.max(now+6_000,group.expires));
            history.migrated=true;history.m_77762_();
        }
        // Each live horde group with no matching event is mirrored as a committed ambient event
        // with the same id. It counts as major at 60 or more members, and its members are tagged
        // with the event key.
        for(EncounterDirector.Group group:EncounterDirector.history(level).groups.values()) if(group.expires>now&&!history.events.containsKey(group.id)){
            RegionalHistory.Event legacy=new RegionalHistory.Event();legacy.id=group.id;legacy.definition="legacy:infected";legacy.kind="infected";legacy.context=group.kind;legacy.center=group.center;legacy.expires=group.expires;legacy.committed=true;legacy.major=group.members.size()>=60;legacy.ambient=true;legacy.requested=legacy.attempted=legacy.spawned=group.members.size();legacy.living.addAll(group.members);legacy.region.add(new ChunkPos(group.center).m_45588_());history.events.put(legacy.id,legacy);history.m_77762_();
            for(Mob mob:EncounterDirector.loaded(level,group))mob.getPersistentData().m_128362_(EVENT_KEY,legacy.id);
        }
        // Every 100 ticks, faction NPCs without an event key are grouped into events by adoptNpc.
        for(Entity entity:level.m_8583_()) if(entity instanceof Mob mob&&mob.m_19880_().contains("alvaren_faction")&&!mob.getPersistentData().m_128403_(EVENT_KEY))adoptNpc(level,mob);
        for(RegionalHistory.Event event:new ArrayList<>(history.events.values())){
            // An expired event is kept while players are near and members still live. Near means a
            // squared horizontal distance under 16_384, which is 128 blocks. Caravans use their
            // own proximity check.
            if(event.expires>now)continue;boolean players=PassingCaravans.is(event)?PassingCaravans.nearPlayers(level,event):level.m_6907_().stream().anyMatch(player->RegionalPlacement.horizontal(player.m_20183_(),event.center)<16_384);
            if(players&&!event.living.isEmpty())continue;
            // Only loaded entities whose key still names this event are discarded. Unloaded
            // members are handled by joined when they load again.
            for(UUID id:event.living){
                Entity entity=level.m_8791_(id);
                if(entity!=null&&entity.getPersistentData().m_128403_(RegionalEventDirector.EVENT_KEY)&&entity.getPersistentData().m_128342_(RegionalEventDirector.EVENT_KEY).equals(event.id))entity.m_146870_();
            }
            history.events.remove(event.id);history.m_77762_();
        }
        // Every 1200 ticks, drops cells whose newest timestamp is more than 172_800 ticks old.
        // Cells whose base timestamp is zero or less are kept.
        if(now%1_200L==0&&history.cells.entrySet().removeIf(entry->{RegionalHistory.Cell cell=entry.getValue();long last=RegionalSettings.get().realTimeEventClock?cell.lastOccupied:cell.next;if(last<=0)return false;long expiry=Math.max(cell.eventMajorUntil,Math.max(Math.max(last,cell.majorUntil),Math.max(cell.ambientInfected,cell.ambientFaction)));return expiry<now-172_800L;}))history.m_77762_();
    }

    /**
     * Groups faction NPCs into one event under their lw_faction_leader UUID, or their own UUID
     * when they have none. The expiry is copied from lw_faction_expiry, and the counts are reset
     * to the living size.
     */
    static void adoptNpc(ServerLevel level,Mob mob){
        CompoundTag data=mob.getPersistentData();UUID identity=data.m_128403_("lw_faction_leader")?data.m_128342_("lw_faction_leader"):mob.m_20148_();
        RegionalHistory history=RegionalHistory.get(level);RegionalHistory.Event event=history.events.get(identity);
        if(event==null){event=new RegionalHistory.Event();event.id=identity;event.definition="legacy:faction";event.kind="npc";event.context="LEGACY";event.center=mob.m_20183_();event.expires=data.m_128454_("lw_faction_expiry");event.committed=true;event.region.add(mob.m_146902_().m_45588_());history.events.put(identity,event);event.ambient=true;}
        data.m_128362_(EVENT_KEY,identity);event.living.add(mob.m_20148_());event.requested=event.attempted=event.spawned=event.living.size();history.m_77762_();
    }

    /**
     * Picks the next occupied region in rotation. Once its history deadline allows, it looks for a
     * ground site on an entity-ticking chunk, weighs the eligible events there and schedules one.
     * Each failure records a retry delay.
     */
    static void admit(State state){
        if(state.regions.isEmpty())return;
        ServerLevel level=state.level;RegionalHistory history=RegionalHistory.get(level);if(history.paused||level.m_46791_()==Difficulty.PEACEFUL)return;
        List<LoadedRegionIndex.Region> loaded=state.regions.stream().filter(region->occupied(state,region)).toList();

        if(loaded.isEmpty())return;
        LoadedRegionIndex.Region region=loaded.get(Math.floorMod(state.regionCursor++,loaded.size()));
        // history.next yields the earliest allowed tick, given a grace of graceSeconds plus up to
        // graceSeconds/4 more. The Math.max keeps the random bound at 1 or more. With a grace of
        // 60, the extra is 0 to 14.
        long now=level.m_46467_();int grace=RegionalSettings.get().graceSeconds;state.nextAttempt=history.next(region,now,grace+level.f_46441_.m_188503_(Math.max(1,grace/4)));if(state.nextAttempt>now)return;
        // Each chunk is tested at its middle column, with block coordinates from chunk x and z
        // shifted left by 4, plus 8.
        List<Long> ticking=region.chunks.stream().filter(key->RegionalPlacement.ticking(level,(ChunkPos.m_45592_(key)<<4)+8,(ChunkPos.m_45602_(key)<<4)+8)).toList();BlockPos center=null;
        if(ticking.isEmpty()){retry(state,region,"no entity-ticking chunks");return;}
        // Takes up to 12 random columns in random ticking chunks, with a third ground argument
        // drawn from 32 to 107. The first candidate that passes RegionalPlacement.safe for the
        // region becomes the center.
        for(int attempt=0;attempt<12;attempt++){long key=ticking.get(level.f_46441_.m_188503_(ticking.size()));int x=(ChunkPos.m_45592_(key)<<4)+level.f_46441_.m_188503_(16),z=(ChunkPos.m_45602_(key)<<4)+level.f_46441_.m_188503_(16);BlockPos candidate=RegionalPlacement.ground(level,x,z,32+level.f_46441_.m_188503_(76));if(candidate!=null&&RegionalPlacement.safe(level,candidate,region.chunks)){center=candidate;break;}}
        if(center==null){retry(state,region,"no safe entity-ticking site");return;}
        String context=RegionalPlacement.context(level,center);
        Map<String,Double> weights=eligibleWeights(state,region,center,context);
        // A single uniform double in [0,1) drives the weighted pick. A null result means no weight
        // survived.
        String selected=RegionalCatalog.pick(weights,level.f_46441_.m_188500_());
        if(selected==null){retry(state,region,"no eligible event; retry, not quiet");return;}
        if(!schedule(state,region,center,context,selected))retry(state,region,"selected event deferred");
    }

    /**
     * Starts from the catalog weights for this dimension and site context, and removes disabled,
     * conflicting, unlootable, ineligible and over-budget entries. It then applies profile
     * multipliers and a family repeat penalty.
     */
    static Map<String,Double> eligibleWeights(State state,LoadedRegionIndex.Region region,BlockPos center,String context){
        Map<String,Double> weights=RegionalCatalog.weights(state.level.m_46472_().m_135782_().toString(),context);
        RegionalHistory history=RegionalHistory.get(state.level);long now=state.level.m_46467_();EventProfile profile=EventAuthority.effective(state.level.m_7654_());BudgetSnapshot budget=null;
        // The population scan visits every level's events and entities, so it runs only when some
        // candidate can spawn mobs.
        boolean needsPopulation=weights.keySet().stream().anyMatch(id->{RegionalCatalog.Definition candidate=RegionalCatalog.get().definitions().get(id);return candidate.max>0&&!profile.disabled.contains(id);});
        if(needsPopulation)budget=population(state,center,false);
        BudgetSnapshot populationBudget=budget;
        // Recorded before filtering. If real events were configured but every one was filtered
        // out, the check after the filter clears the weights so "quiet" does not win by default.
        boolean configuredReal=weights.entrySet().stream().anyMatch(entry->{RegionalCatalog.Definition definition=RegionalCatalog.get().definitions().get(entry.getKey());return !definition.kind.equals("quiet")&&!profile.disabled.contains(entry.getKey())&&profile.weights.getOrDefault(entry.getKey(),1.0D)>0&&entry.getValue()>0;});
        weights.entrySet().removeIf(entry->{
            RegionalCatalog.Definition definition=RegionalCatalog.get().definitions().get(entry.getKey());
            if(profile.disabled.contains(entry.getKey())||profile.weights.getOrDefault(entry.getKey(),1.0D)<=0)return true;
            if(definition.kind.equals("quiet"))return false;
            // Kinds that spawn nothing are sized 0 and skip the conflict size and budget checks.
            // Other kinds are checked at their minimum, clamped to at least 1.
            int size=Set.of("cache","weather","hazard").contains(definition.kind)?0:Math.max(1,definition.min);
            String conflict=conflict(state,region,center,definition,size,false);
            if(conflict!=null){reject(state,conflict);return true;}
            // Drops a definition whose loot id resolves to the LootTable.f_79105_ sentinel.
            if(!definition.loot.isEmpty()&&state.level.m_7654_().m_278653_().m_278676_(new ResourceLocation(definition.loot))==LootTable.f_79105_)return true;
            if(!RegionalScenarios.eligible(state.level,center,definition))return true;
            // Airdrops are checked at their maximum size, while other kinds are checked at the
            // estimated minimum.
            if(size>0&&populationBudget!=null&&!populationBudget.fits(isNpc(definition.kind),definition.kind.equals("airdrop")?definition.max:size)){reject(state,"population safety budget");return true;}
            return false;
        });
        if(configuredReal&&weights.keySet().stream().noneMatch(id->!RegionalCatalog.get().definitions().get(id).kind.equals("quiet")))weights.clear();
        // Profile multipliers are applied after filtering. Entries with a multiplier of 0 or less
        // were already removed.
        weights.replaceAll((id,weight)->weight*profile.weights.getOrDefault(id,1.0D));
        // Cuts a family's weight to 15% while a committed regional event of that family still
        // overlaps this region and its RepeatUntil lies ahead. A weight of 4 becomes 0.6.
        weights.replaceAll((id,weight)->{RegionalCatalog.Definition definition=RegionalCatalog.get().definitions().get(id);return !definition.family.isEmpty()&&history.events.values().stream().anyMatch(event->!event.ambient&&event.committed&&event.extra.m_128461_("Family").equals(definition.family)&&event.extra.m_128454_("RepeatUntil")>now&&event.region.stream().anyMatch(region.chunks::contains))?weight*0.15D:weight;});
        return weights;
    }

    /**
     * Returns the first blocking reason or null. The checks run in order: pressure pause, major
     * recovery cooldown, category conflict, then the concurrent combat limit.
     */
    static String conflict(State state,LoadedRegionIndex.Region region,BlockPos position,RegionalCatalog.Definition definition,int size,boolean ambient){
        RegionalHistory history=RegionalHistory.get(state.level);long now=state.level.m_46467_();RegionalSettings limits=RegionalSettings.get();
        // Any group of 60 or more counts as major, whatever the definition says.
        boolean major=definition.major||size>=60;
        if(size>0&&pressurePaused)return"performance: population paused";
        if(major&&(ambient?history.majorBlocked(position,now):history.specialMajorBlocked(position,now)))return"large event recovery";
        int combat=0;String incoming=EventAdmissionPolicy.category(definition.kind,definition.scenario,major,size);
        for(RegionalHistory.Event event:history.events.values()){
            // Only events of the same ambient class that are not marked Ended and share a chunk
            // with the region are compared.
            if(event.ambient!=ambient||event.extra.m_128471_("Ended")||event.region.stream().noneMatch(region.chunks::contains))continue;
            // Ambient events count against each other only within the same NPC or infected side.
            // An event stays active while members live or requested slots remain unattempted.
            boolean expected=!event.ambient||isNpc(event.kind)==isNpc(definition.kind),active=!event.living.isEmpty()||event.requested>event.attempted;
            if(active&&expected)combat++;
            // Category conflicts apply only to regional requests, against events that are active
            // or whose ScenarioUntil lies ahead.
            if(!ambient&&(active||event.extra.m_128454_("ScenarioUntil")>now)&&EventAdmissionPolicy.conflicts(incoming,EventAdmissionPolicy.category(event.kind,event.extra.m_128461_("Scenario"),event.major,event.requested),limits.eventConflicts))return"event conflict: "+event.definition;
        }
        // Ambient requests allow two concurrent combat events per region, and regional requests
        // use maxConcurrentCombatEvents. Zero-size events are never limited here.
        return size>0&&combat>=(ambient?2:limits.maxConcurrentCombatEvents)?"concurrent combat event limit":null;
    }

    /**
     * Returns the member count to spawn, and 0 for kinds that spawn nothing.
     */
    static int size(ServerLevel level,String context,RegionalCatalog.Definition definition){
        if(Set.of("cache","quiet","weather","hazard").contains(definition.kind))return 0;
        // Airdrops get guards only with probability contestedChance. Otherwise they spawn none.
        if(definition.kind.equals("airdrop"))return level.f_46441_.m_188500_()<EventAuthority.effective(level.m_7654_()).contestedChance?EncounterDirector.range(level.f_46441_,definition.min,definition.max):0;
        if(!definition.kind.equals("infected"))return EncounterDirector.range(level.f_46441_,definition.min,definition.max);
        int roll=level.f_46441_.m_188503_(100);
        if(context.equals("SETTLEMENT"))return EncounterDirector.range(level.f_46441_,10,24);
        // One roll from 0 to 99: below 20 gives 35 to 55, 20 to 89 gives 60 to 90, and 90 or more
        // gives 110 to 140. A roll of 95 therefore spawns a major group.
        if(context.equals("CITY")||context.equals("ROAD"))return roll<20?EncounterDirector.range(level.f_46441_,35,55):roll<90?EncounterDirector.range(level.f_46441_,60,90):EncounterDirector.range(level.f_46441_,110,140);
        if(context.equals("MILITARY"))return roll<15?EncounterDirector.range(level.f_46441_,60,79):roll<90?EncounterDirector.range(level.f_46441_,80,110):EncounterDirector.range(level.f_46441_,111,140);
        // Wilderness under directorOnly uses the ambient count, and every other context uses a
        // roaming size.
        return SpawnSafetySettings.get().directorOnly&&context.equals("WILDERNESS")?AmbientPopulation.count(level,context):EncounterDirector.roamingSize(level.f_46441_);
    }

    /**
     * Returns true once the region is consumed, whether by a quiet interval or a new job. On
     * false, admit records a deferred retry.
     */
    static boolean schedule(State state,LoadedRegionIndex.Region region,BlockPos center,String context,String id){
        RegionalCatalog.Definition definition=RegionalCatalog.get().definitions().get(id);if(definition==null||!definition.available())return false;
        ServerLevel level=state.level;RegionalHistory history=RegionalHistory.get(level);long now=level.m_46467_();
        if(EventAuthority.effective(level.m_7654_()).disabled.contains(id))return false;
        // && binds tighter than ||, so the airdrop budget check at definition.max applies only to
        // airdrops.
        if(!RegionalScenarios.eligible(level,center,definition)||definition.kind.equals("airdrop")&&!budget(state,center,true,definition.max))return false;
        // A quiet pick starts no job and only pushes the region's next deadline out by one
        // interval.
        if(definition.kind.equals("quiet")){history.postpone(region,now+20L*interval(level));state.quiet++;state.status="quiet interval";return true;}
        return scheduleGroup(state,region,center,context,id,definition,size(level,context,definition),false);
    }

    /**
     * Creates the Event in history and the Job for a checked site and size. It returns false
     * without changes if the level already has a job or any check fails.
     */
    static boolean scheduleGroup(State state,LoadedRegionIndex.Region region,BlockPos center,String context,String id,RegionalCatalog.Definition definition,int size,boolean ambient){
        if(state.job!=null||!definition.available())return false;
        ServerLevel level=state.level;RegionalHistory history=RegionalHistory.get(level);RegionalSettings settings=RegionalSettings.get();long now=level.m_46467_();
        boolean major=definition.major||size>=60;String conflict=conflict(state,region,center,definition,size,ambient);if(conflict!=null){reject(state,conflict);return false;}
        // The budget is recomputed with the requested side, which narrows group separation for
        // ambient requests.
        if(size>0){BudgetSnapshot budget=population(state,center,ambient,isNpc(definition.kind));if(!budget.fits(isNpc(definition.kind),size)){reject(state,"selected size exceeds population safety budget");return false;}}
        // Infected groups use the looser population placement check, and other kinds use the
        // standard safe check.
        if(definition.kind.equals("infected")?!RegionalPlacement.safePopulation(level,center,region.chunks):!RegionalPlacement.safe(level,center,region.chunks))return false;
        // RepeatUntil is 40 ticks per interval-maximum second, which is twice the longest
        // interval. ScenarioUntil lasts durationSeconds. Only regional events push the region's
        // deadline. With a maximum of 600 s, RepeatUntil is now + 24000.
        RegionalHistory.Event event=new RegionalHistory.Event();event.id=UUID.randomUUID();event.definition=id;event.kind=definition.kind;event.context=context;event.center=center;event.loot=definition.loot;event.template=definition.template;event.major=major;event.ambient=ambient;event.requested=size;event.expires=now+settings.lifetimeSeconds*20L;event.region.addAll(region.chunks);event.extra.m_128359_("Scenario",definition.scenario);event.extra.m_128359_("Family",definition.family);event.extra.m_128356_("RepeatUntil",now+40L*intervalMax(level.m_7654_()));event.extra.m_128356_("ScenarioUntil",now+20L*EventAuthority.effective(level.m_7654_()).durationSeconds);history.events.put(event.id,event);if(!ambient)history.postpone(region,now+20L*interval(level));state.job=new Job(event,definition);state.status="planning "+id+" x"+size;history.m_77762_();return true;
    }

    /**
     * These kinds count toward the NPC budgets, and all others count as infected.
     */
    static boolean isNpc(String kind){return kind.equals("npc")||kind.equals("guarded_cache")||kind.equals("airdrop");}
    static boolean budget(State state,BlockPos center,boolean npc,int size){return size==0||population(state,center,false).fits(npc,size);}
    /**
     * fits needs the group to be separated, the global, per-dimension and nearby totals to stay at
     * or under their limits after adding size, and natural to be strictly below its limit. A size
     * of 0 always fits.
     */
    static final class BudgetSnapshot{int global,npcTotal,infectedTotal,npcNear,infectedNear,natural;boolean separated=true;boolean fits(boolean npc,int size){RegionalSettings s=RegionalSettings.get();return size==0||(separated&&global+size<=s.globalMobBudget&&(npc?npcTotal:infectedTotal)+size<=(npc?s.npcDimensionBudget:s.infectedDimensionBudget)&&(npc?npcNear:infectedNear)+size<=(npc?s.npcNearbyBudget:s.infectedNearbyBudget)&&natural<s.naturalPressureLimit);}void add(boolean npc,int count,boolean near){if(npc){npcTotal+=count;if(near)npcNear+=count;}else{infectedTotal+=count;if(near)infectedNear+=count;}}}

    static BudgetSnapshot population(State current,BlockPos center,boolean ambient){return population(current,center,ambient,null);}

    /**
     * Totals every level's events as living plus unattempted slots. Events and mobs within a
     * squared distance of 65_536, which is 256 blocks, of the center count as near. Any event with
     * pending members closer than the separation clears separated, and a cross-side ambient
     * request caps that separation at 48. Tagged horde or faction mobs outside any event are
     * counted too.
     */
    static BudgetSnapshot population(State current,BlockPos center,boolean ambient,Boolean requestedNpc){
        current.budgetScans++;RegionalSettings settings=RegionalSettings.get();BudgetSnapshot value=new BudgetSnapshot();Set<UUID> counted=new HashSet<>();
        for(ServerLevel level:current.level.m_7654_().m_129785_()){
            RegionalHistory history=RegionalHistory.get(level);
            for(RegionalHistory.Event event:history.events.values()){int count=event.living.size()+Math.max(0,event.requested-event.attempted);value.global+=count;counted.addAll(event.living);boolean npc=isNpc(event.kind);if(level==current.level)value.add(npc,count,RegionalPlacement.horizontal(center,event.center)<65_536);int separation=ambient&&requestedNpc!=null&&npc!=requestedNpc?Math.min(48,settings.groupSeparation):settings.groupSeparation;if(level==current.level&&count>0&&(ambient||!event.ambient)&&RegionalPlacement.horizontal(center,event.center)<separation*separation)value.separated=false;}
            for(Entity entity:level.m_8583_()) if(entity instanceof Mob mob&&mob.m_6084_()){if(level==current.level&&RegionalPlacement.horizontal(center,mob.m_20183_())<65_536)value.natural++;if(counted.contains(mob.m_20148_()))continue;boolean npc=FactionEncounters.npc(mob),old=mob.m_19880_().contains("alvaren_horde")||mob.m_19880_().contains("alvaren_faction");if(old){value.global++;if(level==current.level)value.add(npc,1,RegionalPlacement.horizontal(center,mob.m_20183_())<65_536);}}
        }return value;
    }

    /**
     * Caravans first need a route: a negative result aborts and 0 waits. Each tick then takes up
     * to 32 position samples within about 1 ms, until the requested count is reached.
     */
    static void plan(State state){
        Job job=state.job;if(job.ready)return;RegionalHistory.Event event=job.event;ServerLevel level=state.level;
        int route=PassingCaravans.plan(level,event);if(route<0){abort(state);state.status="caravan: no loaded traversable route";return;}if(route==0)return;if(event.requested==0){job.ready=true;return;}
        long deadline=System.nanoTime()+1_000_000L;
        for(int group=0;group<32&&System.nanoTime()<deadline&&job.positions.size()<event.requested;group++){
            // Sampling is capped at 300 attempts, or requested*60 when larger. An ambient infected
            // group is trimmed rather than aborted if it holds at least max(12, 60%). Requesting
            // 40 gives a cap of 2400 and a floor of 24.
            if(++job.attempts>Math.max(300,event.requested*60)){
                if(event.ambient&&event.kind.equals("infected")&&job.positions.size()>=Math.max(12,(int)Math.ceil(event.requested*0.60))){event.requested=job.positions.size();job.ready=true;state.status="spawning terrain-sized "+event.definition;return;}
                abort(state);state.status="not enough safe space for group";return;
            }
            // The scatter half-width grows with the group: 42 for airdrops, 32 from 60 members, 22
            // from 20, otherwise 12. It forms a square centred on the event center.
            int radius=event.kind.equals("airdrop")?42:event.requested>=60?32:event.requested>=20?22:12;int x=event.center.m_123341_()+level.f_46441_.m_188503_(radius*2+1)-radius,z=event.center.m_123343_()+level.f_46441_.m_188503_(radius*2+1)-radius;
            BlockPos candidate=event.kind.equals("infected")?RegionalPlacement.populationGround(level,x,z,event.center.m_123342_()):RegionalPlacement.ground(level,x,z,event.center.m_123342_());
            // Airdrop members must stand at least 24 blocks horizontally from the center.
            if(event.kind.equals("airdrop")&&candidate!=null&&RegionalPlacement.horizontal(candidate,event.center)<24*24)continue;
            // Positions more than 6 blocks above or below the center, unsafe positions and
            // repeated positions are skipped.
            if(candidate==null||Math.abs(candidate.m_123342_()-event.center.m_123342_())>6||!placement(level,candidate,event)||!job.unique.add(candidate))continue;
            // Uses the definition's entity list, then the NPC id for NPC kinds, then a
            // context-based infected type.
            job.positions.add(candidate);job.entityIds.add(!job.definition.entities.isEmpty()?job.definition.entities.get(level.f_46441_.m_188503_(job.definition.entities.size())):isNpc(event.kind)?"tacznpcs:npc":EncounterDirector.entity(level.f_46441_,event.context));
        }
        if(job.positions.size()==event.requested){job.ready=true;state.status="spawning "+event.definition;}
    }

    /**
     * Spawns queued slots until the budget, the 2 ms deadline or the queue runs out, and returns
     * the slots processed. Once the queue is empty, it commits or aborts.
     */
    static int execute(State state,int budget){
        Job job=state.job;RegionalHistory.Event event=job.event;ServerLevel level=state.level;RegionalHistory history=RegionalHistory.get(level);int processed=0;long deadline=System.nanoTime()+2_000_000L;
        // An uncommitted event is dropped if no eligible player is left inside its region.
        if(!event.committed&&!occupiedByAnyone(level,event.region)){abort(state);return 0;}
        if(event.requested==0){if(RegionalScenarios.finish(level,event)){commit(state,event);state.job=null;}else abort(state);history.m_77762_();return 0;}
        while(job.cursor<job.positions.size()&&processed<budget&&System.nanoTime()<deadline){
            // attempted rises even when placement or spawning fails, so conflict and budget checks
            // stop counting the slot as pending.
            int slot=job.cursor++;event.attempted++;processed++;history.m_77762_();BlockPos position=job.positions.get(slot);
            if(!placement(level,position,event))continue;Mob mob=create(level,event,job.entityIds.get(slot),slot,position);if(mob==null||!level.m_7967_(mob))continue;
            event.living.add(mob.m_20148_());event.spawned++;if(event.leader==null)event.leader=mob.m_20148_();
            if(mob.getPersistentData().m_128403_("lw_horde_group_v2")){EncounterDirector.Group group=EncounterDirector.history(level).groups.get(event.id);if(group!=null){group.members.add(mob.m_20148_());group.originalSize=event.requested;EncounterDirector.history(level).m_77762_();}}
        }
        // Completion waits while an index build is running. At least 80% must have spawned:
        // requesting 30 needs 24.
        if(job.cursor>=job.positions.size()){if(state.rebuilding!=null)return processed;int floor=(int)Math.ceil(event.requested*0.8);if(event.spawned<floor){abort(state);state.status="placement changed before group completion";return processed;}if(!RegionalScenarios.finish(level,event)){abort(state);state.status="scenario could not be created safely";return processed;}commit(state,event);state.job=null;history.m_77762_();}
        return processed;
    }

    static boolean occupiedByAnyone(ServerLevel level,Set<Long> region){return level.m_6907_().stream().anyMatch(player->eligible(player)&&region.contains(player.m_146902_().m_45588_()));}
    /**
     * Infected placement uses the population check, matching the check used when planning.
     */
    static boolean placement(ServerLevel level,BlockPos position,RegionalHistory.Event event){return event.kind.equals("infected")?RegionalPlacement.safePopulation(level,position,event.region):RegionalPlacement.safe(level,position,event.region);}

    /**
     * Builds one member. The UUID is derived from the event id and slot, so an entity already
     * holding it makes this return null rather than a duplicate. Non-NPC members also join or
     * create the event's horde group.
     */
    static Mob create(ServerLevel level,RegionalHistory.Event event,String id,int slot,BlockPos position){
        // NPCs are created from a tag that carries the scenario template for this slot.
        Entity entity;if(id.equals("tacznpcs:npc")){CompoundTag tag=new CompoundTag();tag.m_128359_("id",id);tag.m_128359_("template",RegionalScenarios.template(event,slot));entity=EntityType.m_20642_(tag,level).orElse(null);}
        else{EntityType<?> type=BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(id));entity=type.m_20615_(level);}
        // The event key is written twice, once before and once after m_6518_ and m_21530_.
        if(!(entity instanceof Mob mob))return null;mob.getPersistentData().m_128362_(RegionalEventDirector.EVENT_KEY,event.id);SpawnSafety.origin(mob,MobSpawnType.EVENT);mob.m_20084_(UUID.nameUUIDFromBytes((event.id+":"+slot).getBytes(StandardCharsets.UTF_8)));if(level.m_8791_(mob.m_20148_())!=null)return null;mob.m_7678_(position.m_123341_()+0.5,position.m_123342_()+0.05,position.m_123343_()+0.5,level.f_46441_.m_188501_()*360,0);if(!level.m_45756_(mob,mob.m_20191_()))return null;if(!id.equals("tacznpcs:npc"))mob.m_6518_(level,level.m_6436_(position),MobSpawnType.EVENT,null,null);mob.m_21530_();mob.getPersistentData().m_128362_(RegionalEventDirector.EVENT_KEY,event.id);RegionalScenarios.attach(mob,event);if(id.equals("tacznpcs:npc")){mob.m_20049_("alvaren_faction");mob.getPersistentData().m_128356_("lw_faction_expiry",event.expires);mob.getPersistentData().m_128362_("lw_faction_leader",event.leader==null?mob.m_20148_():event.leader);}else{EncounterDirector.History history=EncounterDirector.history(level);EncounterDirector.Group group=history.groups.get(event.id);if(group==null){group=new EncounterDirector.Group();group.id=event.id;group.kind=event.kind.equals("nether")?"NETHER":event.context;group.center=event.center;group.target=event.center;group.expires=event.expires;group.heading=level.f_46441_.m_188501_()*6.28F;history.groups.put(group.id,group);history.m_77762_();}mob.m_20049_("alvaren_horde");mob.getPersistentData().m_128362_("lw_horde_group_v2",event.id);mob.getPersistentData().m_128356_("lw_horde_expiry_v2",event.expires);}return mob;
    }

    /**
     * cacheClaimed is set before the crate is attempted, so the crate is tried at most once even
     * if creating it fails.
     */
    static boolean cache(ServerLevel level,RegionalHistory.Event event){
        if(event.cacheClaimed||event.loot.isEmpty()||!RegionalPlacement.safe(level,event.center,event.region))return false;event.cacheClaimed=true;RegionalHistory.get(level).m_77762_();
        return RegionalScenarios.modernCrate(level,event);
    }

    /**
     * Idempotent. It marks the event committed, starts a major cooldown if needed, notifies
     * players in the region for regional events and logs the commit.
     */
    static void commit(State state,RegionalHistory.Event event){
        if(event.committed)return;event.committed=true;if(event.ambient)state.ambientCommitted++;else state.committed++;state.status="committed "+event.definition;if(event.ambient)AmbientPopulation.completed(state.level,event);
        RegionalHistory history=RegionalHistory.get(state.level);if(event.major){if(event.ambient)history.majorCooldown(event.center,state.level.m_46467_()+RegionalSettings.get().largeCooldownSeconds*20L);else history.specialMajorCooldown(event.center,state.level.m_46467_()+RegionalSettings.get().largeCooldownSeconds*20L);}history.m_77762_();
        // The recipients come from the current region that contains the center. They fall back to
        // the event's stored chunks when the index has changed.
        Optional<LoadedRegionIndex.Region> regionRecord=state.regions.stream()
                .filter(candidate->candidate.chunks.contains(new ChunkPos(event.center).m_45588_()))
                .findFirst();
        Set<Long> recipients=regionRecord.isPresent()?regionRecord.get().chunks:event.region;
        if(!event.ambient)for(ServerPlayer player:audience(state.level.m_6907_(),state.level,
                recipients))EventButterflyNetwork.send(player,event.id);
        LogUtils.getLogger().info("IWH_EVENT committed={} kind={} context={} ambient={} requested={} spawned={} dimension={} center={}",event.id,event.definition,event.context,event.ambient,event.requested,event.spawned,state.level.m_46472_().m_135782_(),event.center);
    }

    /**
     * Keeps players in this level whose current chunk is in the recipient set.
     */
    static List<ServerPlayer> audience(Iterable<ServerPlayer> players,ServerLevel dimension,Set<Long> recipients){
        ArrayList<ServerPlayer> selected=new ArrayList<>();
        for(ServerPlayer player:players)if(player.m_284548_()==dimension&&recipients.contains(player.m_146902_().m_45588_()))selected.add(player);
        return selected;
    }

    /**
     * A partly spawned infected group is kept and committed at its spawned size. Anything else has
     * its loaded members, horde group and event removed. For regional events, a retry is recorded
     * on a region rebuilt from the event's chunks.
     */
    static void abort(State state){
        if(state.job==null)return;RegionalHistory.Event event=state.job.event;ServerLevel level=state.level;
        if(event.kind.equals("infected")&&event.spawned>0){event.requested=event.spawned;event.attempted=event.spawned;EncounterDirector.Group group=EncounterDirector.history(level).groups.get(event.id);if(group!=null)group.originalSize=event.spawned;commit(state,event);state.status="partial infected group retained; unsafe births skipped";state.job=null;return;}
        if(event.ambient)AmbientPopulation.failed(level,event);
        for(UUID id:event.living){Entity entity=level.m_8791_(id);if(entity!=null&&entity.getPersistentData().m_128403_(RegionalEventDirector.EVENT_KEY)&&entity.getPersistentData().m_128342_(RegionalEventDirector.EVENT_KEY).equals(event.id))entity.m_146870_();}EncounterDirector.history(level).groups.remove(event.id);EncounterDirector.history(level).m_77762_();
        RegionalHistory.get(level).events.remove(event.id);RegionalHistory.get(level).m_77762_();state.failed++;state.job=null;
        if(!event.ambient){LoadedRegionIndex.Region region=new LoadedRegionIndex.Region(new ChunkPos(event.center).m_45588_());for(long key:event.region)region.add(key);retry(state,region,"placement queue deferred");}
    }

    /**
     * p95 reads index (n-1)*0.95 of the sorted non-zero costs: with 1200 samples that is index
     * 1139. All values are shown in milliseconds.
     */
    public static String stats(){long[] sorted=Arrays.stream(timings).filter(value->value>0).sorted().toArray();double p95=sorted.length==0?0:sorted[(int)((sorted.length-1)*0.95)]/1_000_000D;return String.format(Locale.ROOT,"director avg=%.3fms p95=%.3fms max=%.3fms samples=%d pressurePaused=%s (AI excluded)",samples==0?0:totalNanos/(double)samples/1_000_000D,p95,maxNanos/1_000_000D,samples,pressurePaused);}
}
