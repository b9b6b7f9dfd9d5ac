/*
 * Chooses and vets block positions for regional events and population spawns, and labels each
 * position with a context string. ground and populationGround find standable spots near a height.
 * floor checks one spot, and safe and safePopulation add border, exclusion-zone, player-distance,
 * line-of-sight and nearby-position checks on top. context derives a label such as CITY, ROAD,
 * MILITARY, SETTLEMENT, WILDERNESS or NETHER from city data and structure bounds. The label is
 * cached per level, chunk and 16-block height band for 200 ticks of m_46467_.
 */
package com.alvaren.classesui;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import mcjty.lostcities.LostCitiesImp;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.Vec3;

public final class RegionalPlacement {
    /**
     * One shared city lookup is used by classify for every level.
     */
    private static final LostCitiesImp CITIES = new LostCitiesImp();
    private record ContextKey(long chunk, int stratum) {}
    private record ContextEntry(long until, String value) {}
    /**
     * Keying by level in a WeakHashMap lets a level's cache go once nothing else holds that level.
     */
    private static final Map<ServerLevel, Map<ContextKey, ContextEntry>> CONTEXTS =
            new WeakHashMap<>();

    /**
     * Only these four labels count as populated; WILDERNESS and NETHER do not.
     */
    static boolean populated(String context) {
        return Set.of("CITY", "ROAD", "MILITARY", "SETTLEMENT").contains(context);
    }

    /**
     * The column counts as ticking only if its chunk is returned by m_7131_ and m_143340_ accepts
     * the point at Y 64.
     */
    static boolean ticking(ServerLevel level, int x, int z) {
        return level.m_7726_().m_7131_(x >> 4, z >> 4) != null
                && level.m_143340_(new BlockPos(x, 64, z));
    }

    static BlockPos ground(ServerLevel level, int x, int z, int preferredY) {
        if (!ticking(level, x, z)) {
            return null;
        }
        // Outside the dimension that context labels NETHER, the heightmap top is the only
        // candidate tried.
        if (level.m_46472_() != Level.f_46429_) {
            BlockPos top = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 64, z));
            return floor(level, top) ? top : null;
        }
        // Search outward from the preferred height, alternating above and below
        int first = Math.max(12, Math.min(116, preferredY));
        for (int delta = 0; delta < 112; delta++) {
            int y = first + (delta % 2 == 0 ? delta / 2 : -((delta + 1) / 2));
            if (y < 8 || y > 120) {
                continue;
            }
            BlockPos candidate = new BlockPos(x, y, z);
            if (floor(level, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The block below must be none of the four listed blocks, in neither tag, and pass m_60804_
     * and the m_60819_ check. The spot and the two blocks above it must each pass m_60795_.
     */
    static boolean floor(ServerLevel level, BlockPos pos) {
        if (!ticking(level, pos.m_123341_(), pos.m_123343_())) {
            return false;
        }
        BlockState below = level.m_8055_(pos.m_7495_());
        return !(below.m_60713_(Blocks.f_50752_) || below.m_60713_(Blocks.f_50450_)
                        || below.m_60713_(Blocks.f_50683_) || below.m_60713_(Blocks.f_50684_))
                && !below.m_204336_(BlockTags.f_13035_) && !below.m_204336_(BlockTags.f_13106_)
                && below.m_60804_(level, pos.m_7495_())
                && below.m_60819_().m_76178_()
                && level.m_8055_(pos).m_60795_()
                && level.m_8055_(pos.m_7494_()).m_60795_()
                && level.m_8055_(pos.m_6630_(2)).m_60795_();
    }

    /**
     * Zones match by dimension id and an inclusive X/Z rectangle; Y is ignored.
     */
    static boolean excluded(ServerLevel level, BlockPos pos) {
        if (SpawnSafety.base(level, pos)) {
            return true;
        }
        for (RegionalSettings.Zone zone : RegionalSettings.get().excludedZones) {
            if (zone.dimension.equals(level.m_46472_().m_135782_().toString())
                    && pos.m_123341_() >= zone.minX && pos.m_123341_() <= zone.maxX
                    && pos.m_123343_() >= zone.minZ && pos.m_123343_() <= zone.maxZ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the squared X/Z distance, ignoring Y, so callers compare it against squared limits;
     * (0,0) to (3,4) gives 25. Casting before subtracting keeps the arithmetic in double.
     */
    static double horizontal(BlockPos first, BlockPos second) {
        double x = (double) first.m_123341_() - second.m_123341_();
        double z = (double) first.m_123343_() - second.m_123343_();
        return x * x + z * z;
    }

    static boolean safe(ServerLevel level, BlockPos pos, Set<Long> border) {
        return safe(level, pos, border, true);
    }

    /**
     * The population variant skips the player-sighting checks but also needs SpawnSafety to allow
     * the spot for "director".
     */
    static boolean safePopulation(ServerLevel level, BlockPos pos, Set<Long> border) {
        return safe(level, pos, border, false)
                && SpawnSafety.assess(level, pos, "director") == SpawnSafety.Reason.ALLOW;
    }

    static BlockPos populationGround(ServerLevel level, int x, int z, int authored) {
        if (!ticking(level, x, z)) {
            return null;
        }
        // Outside the NETHER dimension, heights within 12 of authored are tried first, alternating
        // below and above. If none qualifies, the ground search must land within 16 of authored,
        // so authored 70 accepts 54..86.
        if (level.m_46472_() != Level.f_46429_) {
            for (int drop = 0; drop <= 24; drop++) {
                int y = authored + (drop % 2 == 0 ? drop / 2 : -((drop + 1) / 2));
                BlockPos candidate = new BlockPos(x, y, z);
                if (floor(level, candidate)) {
                    return candidate;
                }
            }
        }
        BlockPos fallback = ground(level, x, z, authored);
        return fallback != null && Math.abs(fallback.m_123342_() - authored) <= 16 ? fallback : null;
    }

    private static boolean safe(ServerLevel level, BlockPos pos,
            Set<Long> border, boolean sighted) {
        // The spot's chunk must be in the border set, and the spot must be a valid floor outside
        // every exclusion.
        if (!border.contains(new ChunkPos(pos).m_45588_()) || !floor(level, pos)
                || excluded(level, pos)) {
            return false;
        }
        if (!sighted) {
            return true;
        }
        int minDistance = RegionalSettings.get().minPlayerDistance;
        for (ServerPlayer player : level.m_6907_()) {
            // Players for whom m_5833_ is true are ignored.
            if (player.m_5833_()) {
                continue;
            }
            if (horizontal(pos, player.m_20183_()) < minDistance * minDistance) {
                return false;
            }
            double distance = player.m_20238_(Vec3.m_82512_(pos));
            // The sight test applies only to players within 96 blocks, a squared distance of 9216.
            if (distance < 96 * 96) {
                // Nearby players must not have a clear line of sight to the spot
                boolean blocked = false;
                Vec3 eye = player.m_146892_();
                Vec3 target = Vec3.m_82512_(pos.m_7494_());
                // The ray is sampled twice per block, excluding both ends: at a distance of 10
                // there are 20 samples, and steps 1..19 are tested. Any sample in an unloaded
                // chunk or with a non-empty collision shape blocks the view.
                int samples = (int) Math.ceil(eye.m_82554_(target) * 2);
                for (int step = 1; step < samples; step++) {
                    BlockPos sample = BlockPos.m_274446_(
                            eye.m_165921_(target, (double) step / samples));
                    if (level.m_7726_().m_7131_(
                            sample.m_123341_() >> 4, sample.m_123343_() >> 4) == null
                            || !level.m_8055_(sample).m_60812_(level, sample).m_83281_()) {
                        blocked = true;
                        break;
                    }
                }
                if (!blocked) {
                    return false;
                }
            }
        }
        LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        // Finally, no position in the chunk's m_5928_ set may lie within 12 blocks.
        return chunk != null && chunk.m_5928_().stream()
                .noneMatch(e -> e.m_123331_(pos) < 12 * 12);
    }

    static String context(ServerLevel level, BlockPos pos) {
        if (level.m_46472_() == Level.f_46429_) {
            return "NETHER";
        }
        // Unloaded chunks return WILDERNESS without touching the cache.
        if (level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) == null) {
            return "WILDERNESS";
        }
        Map<ContextKey, ContextEntry> cache =
                CONTEXTS.computeIfAbsent(level, ignored -> new HashMap<>());
        // The height band uses floorDiv, so Y -1 falls into band -1 rather than 0.
        ContextKey key = new ContextKey(new ChunkPos(pos).m_45588_(),
                Math.floorDiv(pos.m_123342_(), 16));
        ContextEntry cached = cache.get(key);
        if (cached != null && cached.until > level.m_46467_()) {
            return cached.value;
        }
        // Past 4096 entries, the whole cache for the level is dropped rather than evicted entry by
        // entry.
        if (cache.size() > 4096) {
            cache.clear();
        }
        String value = classify(level, pos);
        cache.put(key, new ContextEntry(level.m_46467_() + 200L, value));
        return value;
    }

    private static String classify(ServerLevel level, BlockPos pos) {
        ILostCityInformation city = CITIES.getLostInfo(level);
        if (city != null) {
            ILostChunkInfo info = city.getChunkInfo(
                    pos.m_123341_() >> 4, pos.m_123343_() >> 4);
            // A building id that names a military site wins even before the city test; a null id
            // is checked as the text "null".
            if (EncounterDirector.militaryName(String.valueOf(info.getBuildingId()))) {
                return "MILITARY";
            }
            if (info.isCity()) {
                // A city chunk with no building id is labelled ROAD.
                return info.getBuildingId() == null ? "ROAD" : "CITY";
            }
        }
        LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        boolean settlement = false;
        if (chunk != null) {
            for (Structure structure : chunk.m_62769_().keySet()) {
                ResourceLocation id = level.m_9598_()
                        .m_175515_(Registries.f_256944_).m_7981_(structure);
                // Structures whose path matches the excluded words, or ruined_portal, never count
                // as settlements.
                if (id == null || id.m_135815_().matches(".*(fossil|geode|meteor|road|river|lake|ocean_ruin).*")
                        || id.m_135815_().equals("ruined_portal")) {
                    continue;
                }
                for (long reference : chunk.m_62769_().get(structure)) {
                    LevelChunk start = level.m_7726_().m_7131_(
                            ChunkPos.m_45592_(reference), ChunkPos.m_45602_(reference));
                    if (start == null) {
                        continue;
                    }
                    StructureStart begun = start.m_213652_(structure);
                    // Each start's bounding box is widened by 24 blocks on every axis. A military
                    // match returns at once, and any other hit only marks a settlement, so later
                    // structures can still make the result MILITARY.
                    if (begun != null && begun.m_73603_()) {
                        BoundingBox b = begun.m_73601_();
                        boolean inside = pos.m_123341_() >= b.m_162395_() - 24 && pos.m_123341_() <= b.m_162399_() + 24
                                && pos.m_123343_() >= b.m_162398_() - 24 && pos.m_123343_() <= b.m_162401_() + 24
                                && pos.m_123342_() >= b.m_162396_() - 24 && pos.m_123342_() <= b.m_162400_() + 24;
                        if (inside) {
                            if (EncounterDirector.militaryName(id.toString())) {
                                return "MILITARY";
                            }
                            settlement = true;
                        }
                    }
                }
            }
        }
        return settlement ? "SETTLEMENT" : "WILDERNESS";
    }
}
