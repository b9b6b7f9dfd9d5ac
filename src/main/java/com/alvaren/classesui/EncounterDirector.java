/*
 * Spawns groups of hostile mobs near players, tracks them in per-level saved data and moves each
 * group as a pack. Every 100 ticks a player tick calls runForPlayer, which reads the area kind,
 * the player's timers in persistent data and the per-area cooldowns, then calls spawnGroup.
 * spawnGroup checks mob budgets, gathers ground positions and spawns mobs tagged with the group id
 * into a Group stored in History. The level tick recomputes each group's center, picks a new
 * target and drops empty or expired groups, while CohesionGoal walks each tagged mob toward that
 * target. Other handlers stop members fighting each other, remove dead members and recruit new
 * mutant zombies.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mcjty.lostcities.LostCitiesImp;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class EncounterDirector {
    /**
     * 20 ticks per second times 3600 seconds gives 72,000 ticks, one hour; worldTick drops
     * cooldown entries older than this.
     */
    public static final long AREA_COOLDOWN = 20L * 60L * 60L;
    /**
     * 20 × 15 × 60 = 18,000 ticks, fifteen minutes.
     */
    public static final long PLAYER_COOLDOWN = 20L * 15L * 60L;
    public static final int CITY_SIZE = 70;
    public static final int MILITARY_SIZE = 90;

    /**
     * Persistent-data keys: the group UUID on member mobs, and the game tick of the next roaming
     * or city spawn on players.
     */
    static final String GROUP_KEY = "lw_horde_group_v2", NEXT_ROAM = "lw_next_roam_v2", NEXT_CITY = "lw_next_city_v2";
    private static final LostCitiesImp CITIES = new LostCitiesImp();
    private static Settings settings;

    /**
     * Gson fills fields by JSON name, and fields absent from the file keep these initial values.
     * Times are in seconds and are multiplied by 20 into ticks where used. The four weights are
     * relative: the defaults add up to 100, so small groups come up 85% of the time.
     */
    public static final class Settings {
        public boolean populateCreative = true;
        public int nearbyMobBudget = 160, dimensionMobBudget = 320, groupSeparation = 112;
        public int firstRoamingMinSeconds = 45;
        public int firstRoamingMaxSeconds = 90;
        public int roamingMinSeconds = 120;
        public int roamingMaxSeconds = 240;
        public int largeMinSeconds = 480;
        public int largeMaxSeconds = 720;
        public int cityCooldownSeconds = 900, regionCooldownSeconds = 3_600, groupLifetimeSeconds = 3_600;
        public int smallWeight = 85, mediumWeight = 12, largeWeight = 3, hugeWeight = 0;
        public int smallMin = 3, smallMax = 8, mediumMin = 12, mediumMax = 20;
        public int largeMin = 65, largeMax = 85, hugeMin = 110, hugeMax = 140;
        public int cityMin = 60, cityMax = 90, militaryMin = 80, militaryMax = 110, cityHugePercent = 3;
    }

    /**
     * Loads once and caches the result; a missing or unreadable file falls back to defaults, and
     * later edits are not re-read.
     */
    public static Settings settings() {
        if (settings != null) return settings;
        try (BufferedReader reader = Files.newBufferedReader(FMLPaths.CONFIGDIR.get().resolve("alvaren-encounters.json"))) {
            settings = new Gson().fromJson(reader, Settings.class);
            // An empty config file yields no object; fall back to defaults
            if (settings == null) settings = new Settings();
        } catch (Exception e) {
            settings = new Settings();
            LogUtils.getLogger().warn("Lost World encounter settings: using defaults", e);
        }
        return settings;
    }

    /**
     * Uniform over min..max inclusive, e.g. range(r, 3, 8) gives 3 to 8; when max < min the bound
     * is clamped to 1, so min is returned.
     */
    public static int range(RandomSource r, int min, int max) { return min + r.m_188503_(Math.max(1, max - min + 1)); }
    /**
     * Weighted pick: the roll is reduced by each weight in turn until it goes negative. With
     * defaults a roll of 90 leaves 5 after small, then -7 after medium, giving 12–20 mobs. If
     * every weight is 0, the roll is 0 and never goes negative, so the huge range is used.
     */
    public static int roamingSize(RandomSource r) {
        Settings c = settings();
        int roll = r.m_188503_(Math.max(1, c.smallWeight + c.mediumWeight + c.largeWeight + c.hugeWeight));
        if ((roll -= c.smallWeight) < 0) return range(r, c.smallMin, c.smallMax);
        if ((roll -= c.mediumWeight) < 0) return range(r, c.mediumMin, c.mediumMax);
        if ((roll -= c.largeWeight) < 0) return range(r, c.largeMin, c.largeMax);
        return range(r, c.hugeMin, c.hugeMax);
    }
    /**
     * Areas are 768-block squares; floorDiv keeps negative coordinates in the right square, so x =
     * -1 maps to -1 and x = 767 to 0.
     */
    public static String areaKey(int x, int z) { return Math.floorDiv(x, 768) + "," + Math.floorDiv(z, 768); }
    /**
     * Case-sensitive substring match anywhere in the string.
     */
    public static boolean militaryName(String s) { return s.matches(".*(military|bunker|armory|barrack|police|aircraft|laborator|prison|watchtower).*"); }

    /**
     * center and target are block positions, expires and nextRoute are game ticks, and heading is
     * in radians. members keeps UUIDs even for unloaded mobs.
     */
    public static final class Group {
        UUID id; String kind; BlockPos center, target; long expires, nextRoute; float heading;
        final Set<UUID> members = new HashSet<>(); int originalSize, recruited;
        /**
         * Positions are stored as packed longs and members as a list of UUID strings.
         */
        CompoundTag save() {
            CompoundTag t = new CompoundTag(); t.m_128362_("Id", id); t.m_128359_("Kind", kind); t.m_128356_("Center", center.m_121878_()); t.m_128356_("Target", target.m_121878_());
            t.m_128356_("Expires", expires); t.m_128356_("NextRoute", nextRoute); t.m_128350_("Heading", heading); t.m_128405_("OriginalSize", originalSize); t.m_128405_("Recruited", recruited);
            ListTag list = new ListTag(); for (UUID m : members) list.add(StringTag.m_129297_(m.toString()));
            t.m_128365_("Members", list);
            return t;
        }
        /**
         * Type 8 selects string entries in the Members list, matching what save writes.
         */
        static Group load(CompoundTag t) {
            Group g = new Group(); g.id = t.m_128342_("Id"); g.kind = t.m_128461_("Kind"); g.center = BlockPos.m_122022_(t.m_128454_("Center")); g.target = BlockPos.m_122022_(t.m_128454_("Target"));
            g.expires = t.m_128454_("Expires"); g.nextRoute = t.m_128454_("NextRoute"); g.heading = t.m_128457_("Heading");
            g.originalSize = t.m_128451_("OriginalSize"); g.recruited = t.m_128451_("Recruited");
            for (Tag m : t.m_128437_("Members", 8)) g.members.add(UUID.fromString(m.m_7916_()));
            return g;
        }
    }

    /**
     * Cooldowns map an area key to the tick when that area may host another city spawn. Every
     * change must be followed by the dirty call so the data is saved.
     */
    public static final class History extends SavedData {
        final Map<String, Long> cooldowns = new HashMap<>(); final Map<UUID, Group> groups = new HashMap<>();
        /**
         * Type 10 selects compound entries, one per saved Group.
         */
        public static History load(CompoundTag t) {
            History h = new History(); CompoundTag c = t.m_128469_("Cooldowns");
            for (String k : c.m_128431_()) h.cooldowns.put(k, c.m_128454_(k));
            for (Tag v : t.m_128437_("Groups", 10)) { Group g = Group.load((CompoundTag) v); h.groups.put(g.id, g); }
            return h;
        }
        @Override public CompoundTag m_7176_(CompoundTag t) {
            CompoundTag c = new CompoundTag(); cooldowns.forEach(c::m_128356_); t.m_128365_("Cooldowns", c);
            ListTag list = new ListTag(); groups.values().forEach(g -> list.add(g.save())); t.m_128365_("Groups", list);
            return t;
        }
    }

    /**
     * Returns this level's stored History, creating an empty one the first time.
     */
    public static History history(ServerLevel l) {
        return l.m_8895_().m_164861_(History::load, History::new, "alvaren_hordes_v2");
    }

    /**
     * Returns only members that are currently loaded and alive; the others stay in the set and are
     * not counted here.
     */
    public static List<Mob> loaded(ServerLevel l, Group g) {
        ArrayList<Mob> result = new ArrayList<>();
        for (UUID id : g.members) if (l.m_8791_(id) instanceof Mob m && m.m_6084_()) result.add(m);
        return result;
    }

    /**
     * Lost Cities chunk info is checked first: a building id matching militaryName returns
     * MILITARY at once, and a null id becomes "null", which never matches. Then every non-vanilla
     * structure whose id matches is tested for whether the player's position lies inside it.
     */
    public static String areaKind(ServerPlayer p) {
        ILostCityInformation info = CITIES.getLostInfo(p.m_9236_()); boolean city = false;
        if (info != null) {
            ILostChunkInfo chunk = info.getChunkInfo(p.m_146902_().f_45578_, p.m_146902_().f_45579_);
            city = chunk.isCity(); if (militaryName(String.valueOf(chunk.getBuildingId()))) return "MILITARY";
        }
        Registry<Structure> registry = p.m_9236_().m_9598_().m_175515_(Registries.f_256944_);
        for (ResourceLocation id : registry.m_6566_()) {
            if (!id.m_135827_().equals("minecraft") && militaryName(id.toString())) {
                Structure s = registry.m_7745_(id); if (s != null && p.m_284548_().m_215010_().m_220524_(p.m_20183_(), s).m_73603_()) return "MILITARY";
            }
        }
        return city ? "CITY" : "ROAMING";
    }

    /**
     * Requires a non-spectator, creative only when populateCreative is set, a non-peaceful
     * difficulty, and either the overworld or the lostcities dimension.
     */
    public static boolean allowed(ServerPlayer p) { return !p.m_5833_() && (!p.m_7500_() || settings().populateCreative) && p.m_9236_().m_46791_() != Difficulty.PEACEFUL && (p.m_9236_().m_46472_() == Level.f_46428_ || p.m_9236_().m_46472_().m_135782_().toString().equals("lostcities:lostcity")); }

    /**
     * Defers entirely to RegionalEventDirector when it is enabled. Otherwise it runs at END phase
     * for server players who have existed at least 200 ticks, once every 100 ticks.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent e) {
        if (RegionalEventDirector.enabled()) return;
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p) || p.f_19797_ < 200 || p.f_19797_ % 100 != 0 || !allowed(p)) return;
        runForPlayer(p);
    }

    /**
     * The city/military check runs before the roaming timer. A successful city spawn pushes the
     * roaming timer into the large window and returns, so one pass never spawns both kinds.
     */
    public static void runForPlayer(ServerPlayer p) {
        ServerLevel l = p.m_284548_(); long now = l.m_46467_(); Settings c = settings(); CompoundTag data = p.getPersistentData(); History h = history(l);
        String kind = areaKind(p); String key = areaKey(p.m_146903_(), p.m_146907_());

        // One-time pull-in of roaming timers scheduled too far ahead
        if (!Boolean.getBoolean("alvaren.worldTest") && !data.m_128471_("lw_encounter_timing_231")) {
            if (data.m_128454_(NEXT_ROAM) > now + c.largeMaxSeconds * 20L) {
                data.m_128356_(NEXT_ROAM, now + c.firstRoamingMaxSeconds * 20L);
            }
            data.m_128379_("lw_encounter_timing_231", true);
        }

        // Needs a non-roaming area, the player's city timer passed and the area cooldown passed.
        if (!kind.equals("ROAMING") && data.m_128454_(NEXT_CITY) <= now && h.cooldowns.getOrDefault(key, 0L) <= now) {
            // A roll below cityHugePercent (0–2 of 100 by default) gives a huge group in either
            // kind; otherwise military draws 80–110 and city 60–90.
            int size = p.m_217043_().m_188503_(100) < c.cityHugePercent ? range(p.m_217043_(), c.hugeMin, c.hugeMax)
                    : kind.equals("MILITARY") ? range(p.m_217043_(), c.militaryMin, c.militaryMax) : range(p.m_217043_(), c.cityMin, c.cityMax);
            int actual = spawnGroup(p, kind, size, null);
            // A failed spawn retries after 15 seconds (300 ticks); a success waits
            // cityCooldownSeconds.
            data.m_128356_(NEXT_CITY, now + (actual > 0 ? c.cityCooldownSeconds : 15) * 20L);
            if (actual > 0) {
                h.cooldowns.put(key, now + c.regionCooldownSeconds * 20L); h.m_77762_();
                data.m_128356_(NEXT_ROAM, now + range(p.m_217043_(), c.largeMinSeconds, c.largeMaxSeconds) * 20L);
                return;
            }
        }
        // A player with no roaming timer only gets one scheduled here, 45–90 seconds out by
        // default, with no spawn this pass.
        if (!data.m_128441_(NEXT_ROAM)) { data.m_128356_(NEXT_ROAM, now + range(p.m_217043_(), c.firstRoamingMinSeconds, c.firstRoamingMaxSeconds) * 20L); return; }
        if (data.m_128454_(NEXT_ROAM) > now) return;
        int size = roamingSize(p.m_217043_()); int actual = spawnGroup(p, "ROAMING", size, null);
        // Nothing spawned retries in 15 seconds; at least largeMin mobs (65) waits 480–720
        // seconds; smaller groups wait 120–240.
        int seconds = actual == 0 ? 15 : actual >= c.largeMin ? range(p.m_217043_(), c.largeMinSeconds, c.largeMaxSeconds) : range(p.m_217043_(), c.roamingMinSeconds, c.roamingMaxSeconds);
        data.m_128356_(NEXT_ROAM, now + seconds * 20L);
    }

    /**
     * A road is a city chunk with no building; outside Lost Cities there is no info, so the result
     * is false.
     */
    private static boolean road(ServerLevel l, BlockPos pos) {
        ILostCityInformation info = CITIES.getLostInfo(l); if (info == null) return false;
        ILostChunkInfo ch = info.getChunkInfo(pos.m_123341_() >> 4, pos.m_123343_() >> 4); return ch.isCity() && ch.getBuildingId() == null;
    }
    /**
     * The seed must be loaded. The block below must pass the state check, be in neither tag and
     * hold no fluid. The block at pos and the one above must have empty collision shapes, leaving
     * two clear blocks for a mob.
     */
    static BlockPos ground(ServerLevel l, int x, int z) {
        BlockPos seed = new BlockPos(x, 80, z); if (!l.m_46805_(seed)) return null;
        BlockPos pos = l.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, seed); BlockState under = l.m_8055_(pos.m_7495_());
        if (!under.m_60804_(l, pos.m_7495_()) || under.m_204336_(BlockTags.f_13035_) || under.m_204336_(BlockTags.f_13106_)
                || !under.m_60819_().m_76178_() || !l.m_8055_(pos).m_60812_(l,pos).m_83281_() || !l.m_8055_(pos.m_7494_()).m_60812_(l,pos.m_7494_()).m_83281_()) return null;
        return pos;
    }
    /**
     * Makes 96 tries at 48–76 blocks from the player and accepts ground within 32 blocks of the
     * player's height; CITY also needs a road. atan2(z, x) matches the cos→x and sin→z used below.
     */
    private static BlockPos findCenter(ServerPlayer p, String kind) {
        ServerLevel l = p.m_284548_(); RandomSource rand = p.m_217043_(); boolean city = kind.equals("CITY");
        Vec3 look = p.m_20154_(); double forward = Math.atan2(look.f_82481_, look.f_82479_);
        // First tries favour the direction the player is looking, the rest pick any direction
        for (int n = 0; n < 96; n++) {
            // The first 64 tries stay within ±1.2 radians of the look direction.
            double angle = n < 64 ? forward + (rand.m_188500_() - 0.5) * 2.4 : rand.m_188500_() * Math.PI * 2.0;
            double d = 48 + rand.m_188503_(29); BlockPos pos = ground(l, p.m_146903_() + (int)(Math.cos(angle)*d), p.m_146907_() + (int)(Math.sin(angle)*d));
            if (pos != null && (!city || road(l,pos)) && Math.abs(pos.m_123342_() - p.m_20186_()) <= 32) return pos;
        }
        return null;
    }
    /**
     * Percent roll. Military gives 50% inf_human, 28% hazmat, 14% pillager, 5% vindicator, 2%
     * stalker and 1% mutant zombie. Other kinds give 83% human and 11% villager. A roll of 99
     * gives a rare mob only when RegionalPlacement.populated(kind); otherwise it, like 94–98,
     * becomes a pillager.
     */
    static String entity(RandomSource r, String kind) {
        int n = r.m_188503_(100);
        if (kind.equals("MILITARY")) {
            if (n < 50) return "spore:inf_human"; if (n < 78) return "spore:inf_hazmat"; if (n < 92) return "spore:inf_pillager";
            if (n < 97) return "spore:inf_vindicator"; if (n < 99) return "spore:stalker"; return "mutantmonsters:mutant_zombie";
        }
        if (n < 83) return "spore:inf_human"; if (n < 94) return "spore:inf_villager";
        if (n >= 99 && RegionalPlacement.populated(kind)) return r.m_188499_() ? "rottencreatures:undead_miner" : "mutantmonsters:mutant_zombie";
        return "spore:inf_pillager";
    }
    /**
     * Always returns 0, so callers can return it as the spawn count. It logs at most once per
     * 1,200 ticks per player.
     */
    private static int blocked(ServerPlayer p, String kind, int requested, String reason) {
        long now = p.m_9236_().m_46467_(); CompoundTag data = p.getPersistentData();
        if (now >= data.m_128454_("lw_encounter_diagnostic_after")) {
            LogUtils.getLogger().info("ALVAREN_HORDE_DEFERRED kind={} requested={} reason={} player={}", kind, requested, reason, p.m_20183_());
            data.m_128356_("lw_encounter_diagnostic_after", now + 1_200L);
        }
        return 0;
    }
    /**
     * Loaded members of all groups count toward the dimension budget, and those within 256 blocks
     * (65,536 squared) toward the nearby budget. Any group with a loaded member whose center lies
     * within groupSeparation blocks blocks a new spawn. A requested size above nearbyMobBudget is
     * rejected up front.
     */
    public static int spawnGroup(ServerPlayer p, String kind, int requested, BlockPos testCenter) {
        long start = System.nanoTime(); ServerLevel l = p.m_284548_(); History h = history(l); Settings c = settings(); int global = 0, near = 0;
        if (requested < 1 || requested > c.nearbyMobBudget) return blocked(p, kind, requested, "invalid_size");
        for (Group g : h.groups.values()) { List<Mob> mobs = loaded(l, g); global += mobs.size(); for (Mob m : mobs) if (m.m_20280_(p) < 65536) near++;
            if (!mobs.isEmpty() && g.center.m_123331_(p.m_20183_()) < c.groupSeparation * c.groupSeparation) return blocked(p, kind, requested, "existing_group"); }
        if (global + requested > c.dimensionMobBudget || near + requested > c.nearbyMobBudget) return blocked(p, kind, requested, "mob_budget");
        // Scatter radius grows with size: above 100 uses 22, above 55 uses 18, else 12; e.g. 70
        // mobs use 18.
        BlockPos center = null; ArrayList<BlockPos> positions = new ArrayList<>(); int radius = requested > 100 ? 22 : requested > 55 ? 18 : 12;
        // With a testCenter there is a single site and no road check; otherwise up to six centers
        // are tried.
        for (int site = 0; site < (testCenter == null ? 6 : 1); site++) {
            center = testCenter == null ? findCenter(p, kind) : testCenter;
            if (center == null) continue;
            positions.clear(); HashSet<Long> sampled = new HashSet<>();
            // Gathers up to twice the requested count, within min(1,800, requested × 30) draws; 70
            // mobs allow 1,800 draws and stop at 140 spots. The spare spots cover later spawn
            // failures.
            for (int attempt = 0; attempt < Math.min(1_800, requested * 30) && positions.size() < requested * 2; attempt++) {
                int dx = p.m_217043_().m_188503_(radius * 2 + 1) - radius, dz = p.m_217043_().m_188503_(radius * 2 + 1) - radius;
                // Offsets packed into one long so each column is tried once
                if (dx * dx + dz * dz > radius * radius || !sampled.add((((long)dx) << 32) ^ (dz & 0xffffffffL))) continue;
                BlockPos pos = ground(l, center.m_123341_()+dx, center.m_123343_()+dz);
                // Spots must be within 8 blocks of the center's height and at least 28 blocks from
                // the player (784 = 28²).
                if (pos != null && Math.abs(pos.m_123342_() - center.m_123342_()) <= 8 && pos.m_123331_(p.m_20183_()) >= 784
                        && (testCenter != null || !kind.equals("CITY") || road(l,pos))) positions.add(pos);
            }
            // A site that yields too few spots is dropped, and positions is cleared for the next
            // center.
            if (positions.size() >= requested) break;
        }
        if (center == null || positions.size() < requested) return blocked(p, kind, requested, "insufficient_safe_loaded_ground");
        // The group is registered before spawning, with target equal to center and a random
        // heading in 0..2π.
        Group g = new Group(); g.id = UUID.randomUUID(); g.kind = kind; g.center = center; g.target = center; g.heading = p.m_217043_().m_188501_() * 6.2831855f;
        g.expires = l.m_46467_() + c.groupLifetimeSeconds * 20L; g.nextRoute = 0L; h.groups.put(g.id, g);
        for (BlockPos pos : positions) {
            if (g.members.size() >= requested) break;
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(entity(p.m_217043_(), kind)));
            // Types whose created entity is not a Mob are skipped.
            if (!(type.m_20615_(l) instanceof Mob mob)) continue;
            mob.m_7678_(pos.m_123341_()+0.5, pos.m_123342_() + 0.05, pos.m_123343_()+0.5, p.m_217043_().m_188501_() * 360f, 0f);
            // The position is skipped when the collision check fails for the mob's bounding box.
            if (!l.m_45756_(mob, mob.m_20191_())) continue;
            // The group tag is written before the admission check. A mob refused there is never
            // added to the level.
            mob.getPersistentData().m_128362_(GROUP_KEY, g.id); SpawnSafety.origin(mob, MobSpawnType.EVENT); if (!SpawnSafety.admit(mob, "legacy-group")) continue;
            // The expiry is copied onto the mob so joined can cancel it if it reloads after the
            // group has ended.
            mob.m_6518_(l, l.m_6436_(pos), MobSpawnType.EVENT, null, null); mob.m_21530_(); mob.getPersistentData().m_128356_("lw_horde_expiry_v2", g.expires);
            // Only a successful add counts as a member.
            mob.m_20049_("alvaren_horde"); if (l.m_7967_(mob)) g.members.add(mob.m_20148_());
        }
        // originalSize is the actual count, which recruit uses to cap growth. A group that got no
        // members is removed again.
        g.originalSize = g.members.size(); if (g.members.isEmpty()) h.groups.remove(g.id); h.m_77762_();
        LogUtils.getLogger().info("ALVAREN_COHESIVE_HORDE kind={} requested={} actual={} center={} group={} elapsedMs={}", kind, requested, g.members.size(), center, g.id, (System.nanoTime()-start)/1_000_000L);
        return g.members.size();
    }

    /**
     * A freshly spawned mutant zombie without a tag may be recruited, and recruit tags it, so the
     * next check also fires for it in the same event. A tagged mob loaded from disk after its
     * expiry is cancelled; any other tagged mob gets CohesionGoal at priority 2.
     */
    @SubscribeEvent public static void joined(EntityJoinLevelEvent e) {
        if (!e.loadedFromDisk() && e.getLevel() instanceof ServerLevel level && e.getEntity() instanceof Mob mob && InfectedIdentity.mutantZombie(mob)
                && !mob.getPersistentData().m_128403_(GROUP_KEY)) recruit(level, mob);
        if (e.getLevel() instanceof ServerLevel l && e.getEntity() instanceof Mob m && m.getPersistentData().m_128403_(GROUP_KEY)) {
            if (e.loadedFromDisk() && m.getPersistentData().m_128454_("lw_horde_expiry_v2") < l.m_46467_()) {
                e.setCanceled(true); return;
            }
            m.f_21345_.m_25352_(2, new CohesionGoal(m));
        }
    }
    /**
     * Total membership counts unloaded members too. The nearest unexpired group whose center is
     * under 48 blocks away wins, if it has recruited fewer than 4. It must also hold fewer than
     * min(nearbyMobBudget, originalSize + 4) members, e.g. 74 for a group of 70.
     */
    static boolean recruit(ServerLevel level, Mob mob) {
        History h = history(level); long now = level.m_46467_();
        int population = h.groups.values().stream().mapToInt(other -> other.members.size()).sum();
        if (population >= settings().dimensionMobBudget) return false;
        Group best = null; double distance = 48 * 48;
        for (Group g : h.groups.values()) { if (g.expires <= now || g.recruited >= 4 || g.members.size() >= Math.min(settings().nearbyMobBudget, g.originalSize + 4)) continue;
            double d = g.center.m_123331_(mob.m_20183_()); if (d < distance) { best = g; distance = d; } }
        if (best == null) return false; int nearby = 0;
        // Sums every group whose center is within 256 blocks of the mob.
        for (Group g : h.groups.values()) if (g.center.m_123331_(mob.m_20183_()) < 65536) nearby += g.members.size();
        if (nearby >= settings().nearbyMobBudget) return false;
        mob.getPersistentData().m_128362_(GROUP_KEY, best.id); mob.getPersistentData().m_128356_("lw_horde_expiry_v2", best.expires); mob.m_21530_();
        mob.m_20049_("alvaren_horde"); best.members.add(mob.m_20148_()); best.recruited++; h.m_77762_(); return true;
    }
    /**
     * Only removes the member; worldTick later drops the emptied group.
     */
    @SubscribeEvent public static void died(LivingDeathEvent e) {
        if (e.getEntity().m_9236_() instanceof ServerLevel l && e.getEntity().getPersistentData().m_128403_(GROUP_KEY)) {
            History h = history(l); Group g = h.groups.get(e.getEntity().getPersistentData().m_128342_(GROUP_KEY));
            if (g != null) { g.members.remove(e.getEntity().m_20148_()); h.m_77762_(); }
        }
    }
    /**
     * Compares stored group UUIDs; an untagged or null entity never matches.
     */
    private static boolean sameGroup(Entity a, Entity b) { return a != null && b != null && a.getPersistentData().m_128403_(GROUP_KEY) && b.getPersistentData().m_128403_(GROUP_KEY) && a.getPersistentData().m_128342_(GROUP_KEY).equals(b.getPersistentData().m_128342_(GROUP_KEY)); }
    @SubscribeEvent public static void target(LivingChangeTargetEvent e) { if (sameGroup(e.getEntity(), e.getNewTarget())) e.setNewTarget(null); }
    /**
     * Damage whose source entity is in the victim's group is cancelled.
     */
    @SubscribeEvent public static void friendlyFire(LivingHurtEvent e) { if (sameGroup(e.getEntity(), e.getSource().m_7639_())) e.setCanceled(true); }
    /**
     * Runs every 100 ticks. Iterating a copy lets the loop remove groups from the map.
     */
    @SubscribeEvent public static void worldTick(TickEvent.LevelTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.level instanceof ServerLevel l) || l.m_46467_() % 100L != 0L) return;
        History h = history(l); long now = l.m_46467_();
        for (Group g : new ArrayList<>(h.groups.values())) {
            List<Mob> mobs = loaded(l, g);
            if (g.members.isEmpty()) {
                // An empty group survives while a regional event with the same id still has
                // attempted < requested.
                RegionalHistory.Event pending = RegionalHistory.get(l).events.get(g.id);
                if (pending != null && pending.attempted < pending.requested) continue;
                h.groups.remove(g.id); h.m_77762_(); continue;
            }
            // An expired group is discarded only when no player is within 96 blocks (9,216
            // squared) of a loaded member. Unloaded members are left for joined to cancel on
            // reload.
            if (g.expires < now) {
                boolean close = mobs.stream().anyMatch(m -> l.m_6907_().stream().anyMatch(p -> p.m_20280_(m) < 9_216));
                if (!close) { for (Mob mob : mobs) mob.m_146870_(); h.groups.remove(g.id); h.m_77762_(); }
                continue;
            }
            // Rerouting needs at least one loaded member, so the averages below always have
            // values.
            if (mobs.isEmpty() || now < g.nextRoute) continue;
            int x = (int)mobs.stream().mapToDouble(Entity::m_20185_).average().orElse(g.center.m_123341_());
            int z = (int)mobs.stream().mapToDouble(Entity::m_20189_).average().orElse(g.center.m_123343_());
            int y = (int)mobs.stream().mapToDouble(Entity::m_20186_).average().orElse(g.center.m_123342_());
            // The center becomes the members' mean position, and the heading gets ±0.2 radians of
            // jitter.
            g.center = new BlockPos(x,y,z); double forward = g.heading + (l.f_46441_.m_188500_() - 0.5) * 0.4;
            // Try the current heading first, then fan out alternately to either side
            for (int n = 0; n < 12; n++) {
                // Offsets run 0, +0.30, -0.30, +0.60, -0.60 … up to +1.80 radians at n = 11.
                double angle = forward + (n == 0 ? 0 : (((n+1)/2) * 0.30 * (n % 2 == 0 ? -1 : 1)));
                int nx = x + (int)(Math.cos(angle)*28), nz = z + (int)(Math.sin(angle)*28);
                BlockPos dest = g.kind.equals("NETHER") ? RegionalPlacement.ground(l,nx,nz,y) : ground(l,nx,nz);
                // Targets must be within 6 blocks of the center's height, and CITY targets must be
                // roads. If no angle fits, target and heading stay as they were.
                if (dest != null && Math.abs(dest.m_123342_() - g.center.m_123342_()) <= 6 && (!g.kind.equals("CITY") || road(l,dest))) {
                    g.target = dest; g.heading = (float)angle; break;
                }
            }
            // The next reroute comes 600 ticks (30 seconds) later, whether or not a target was
            // found.
            g.nextRoute = now + 600L; h.m_77762_();
        }
        // Cooldowns are dropped an hour after they end, which keeps the saved map from growing.
        h.cooldowns.entrySet().removeIf(entry -> entry.getValue() < now - AREA_COOLDOWN);
    }

    /**
     * Claims only the MOVE flag. It does not run while the mob has a living target, and it stops
     * within 4 blocks of the target (16 = 4²).
     */
    static final class CohesionGoal extends Goal {
        final Mob mob; Group group; int nextPathTick;
        CohesionGoal(Mob m) { mob = m; m_7021_(EnumSet.of(Flag.MOVE)); }
        @Override public boolean m_8036_() {
            if (!(mob.m_9236_() instanceof ServerLevel l) || mob.m_20072_() || mob.m_20159_() || mob.m_5448_() != null && mob.m_5448_().m_6084_()) return false;
            group = history(l).groups.get(mob.getPersistentData().m_128342_(GROUP_KEY));
            return group != null && mob.m_20275_(group.target.m_123341_() + 0.5, group.target.m_123342_(), group.target.m_123343_() + 0.5) > 16;
        }
        /**
         * Re-runs the full start check, so the group is fetched again each time and combat or
         * arrival ends the goal.
         */
        @Override public boolean m_8045_() { return m_8036_(); }
        /**
         * The first path is delayed by id mod 20 ticks, so group members do not all path on the
         * same tick.
         */
        @Override public void m_8056_() { nextPathTick = mob.f_19797_ + Math.floorMod(mob.m_19879_(), 20); }
        @Override public void m_8037_() {
            // Paths again at most every 60 ticks.
            if (mob.f_19797_ < nextPathTick) return; nextPathTick = mob.f_19797_ + 60; BlockPos dest = group.target;
            // Per-mob offset from the entity id spreads the group around the target
            double dx = (mob.m_19879_() % 11) - 5, dz = ((mob.m_19879_()/11)%11) - 5;
            mob.m_21573_().m_26519_(dest.m_123341_()+0.5+dx, dest.m_123342_(), dest.m_123343_()+0.5+dz, 0.85);
        }
        /**
         * Clears the current path when the goal ends.
         */
        @Override public void m_8041_() { mob.m_21573_().m_26573_(); }
    }
}
