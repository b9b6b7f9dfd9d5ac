// Stand-in for Minecraft's Level (the host; not served by any registry): a sparse block map over an optional flat ground
// (bedrock, stone, grass top at floor), block entities, the loaded chunks, the entities, the world border, game rules and
// the crack overlays sent to players.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("overworld")); // OVERWORLD
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_nether")); // NETHER
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_end")); // END
    /** floor value for a level with no ground: all air. */
    public static final int NO_FLOOR = Integer.MIN_VALUE;

    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_; // random
    private final ResourceKey<Level> dimension;
    protected long gameTime;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    protected final ChunkSource chunks = new ChunkSource(this);
    private final Map<BlockPos, Integer> cracks = new HashMap<>();
    private final WorldBorder border = new WorldBorder();
    private final GameRules rules = new GameRules();
    /** The host's flat ground: its top solid block (grass), stone below down to bedrock; NO_FLOOR for none. */
    public int floor = NO_FLOOR;
    /** The world spawn (the host's; players log in at x 0, z 0). */
    public BlockPos spawn = new BlockPos(0, 64, 0);

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        // Seeded from the hash of the dimension id, so each dimension's random sequence repeats
        // from run to run, unlike Minecraft, whose level random is created unseeded.
        this.f_46441_ = RandomSource.m_216335_(dimension.m_135782_().hashCode());
    }

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension
    public long m_46467_() { return gameTime; } // getGameTime
    public BlockPos m_220360_() { return spawn; } // getSharedSpawnPos
    public abstract Difficulty m_46791_(); // getDifficulty
    public boolean m_5776_() { return f_46443_; } // isClientSide
    public WorldBorder m_6857_() { return border; } // getWorldBorder
    public GameRules m_46469_() { return rules; } // getGameRules
    public abstract MinecraftServer m_7654_(); // getServer
    public abstract Scoreboard m_6188_(); // getScoreboard
    public abstract List<? extends Entity> entities();
    public ChunkSource m_7726_() { return chunks; } // getChunkSource
    /**
     * Only the nether differs here, so the End gets the overworld's -64 to 320, unlike Minecraft,
     * where the End's dimension type spans 0 to 256.
     */
    public int m_141937_() { return dimension == f_46429_ ? 0 : -64; } // getMinBuildHeight
    public int m_151558_() { return dimension == f_46429_ ? 256 : 320; } // getMaxBuildHeight
    public RecipeManager m_7465_() { return m_7654_().m_129894_(); } // getRecipeManager
    public RegistryAccess m_9598_() { return RegistryAccess.INSTANCE; } // registryAccess
    public boolean m_7232_(int chunkX, int chunkZ) { return chunks.m_7131_(chunkX, chunkZ) != null; } // hasChunk
    public int m_5736_() { return dimension == f_46429_ ? 32 : 63; } // getSeaLevel
    public boolean m_46805_(BlockPos pos) { return chunks.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null; } // hasChunkAt
    public boolean m_7966_(Player player, BlockPos pos) { return border.m_61937_(pos); } // mayInteract
    /**
     * Does nothing in this stub, unlike Minecraft, which sends the event to listening players as a
     * sound or particle effect.
     */
    public void m_46796_(int type, BlockPos pos, int data) {} // levelEvent
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(m_46791_()); } // getCurrentDifficultyAt
    public boolean hasSky() { return dimension != f_46429_; }
    /**
     * Plays nothing in this stub, unlike Minecraft, which sends the sound to players in range.
     */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {} // playSound

    // blocks
    @Override public BlockState m_8055_(BlockPos p) { // getBlockState
        BlockState s = blocks.get(p.m_121878_());
        if (s != null) return s;
        int y = p.m_123342_();
        return (floor == NO_FLOOR || y < m_141937_() || y > floor ? Blocks.AIR : y == m_141937_() ? Blocks.f_50752_ : y == floor ? Blocks.GRASS_BLOCK : Blocks.STONE).m_49966_();
    }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); } // setBlockAndUpdate
    /**
     * The flags are ignored here, so no neighbour updates or client sync happen, unlike Minecraft,
     * which uses these bits to decide both.
     */
    public boolean m_7731_(BlockPos p, BlockState state, int flags) { // setBlock
        BlockState old = m_8055_(p);
        if (state.m_60795_() && floor == NO_FLOOR) blocks.remove(p.m_121878_()); else blocks.put(p.m_121878_(), state);
        if (!state.m_60795_()) columnTop.merge(column(p), p.m_123342_(), Math::max);
        if (!old.equals(state)) {
            blockEntities.remove(p.m_121878_());
            if (state.m_60734_() instanceof EntityBlock eb) blockEntities.put(p.m_121878_(), eb.newBlockEntity(p, state));
        }
        LevelChunk chunk = chunks.m_7131_(p.m_123341_() >> 4, p.m_123343_() >> 4);
        if (chunk != null) chunk.m_8092_(true);
        return !old.equals(state);
    }
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.AIR.m_49966_(), 3); } // removeBlock
    /** Breaks the block; drops are not modelled. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) { return !m_8055_(pos).m_60795_() && m_7471_(pos, false); } // destroyBlock
    public BlockEntity m_7702_(BlockPos p) { return blockEntities.get(p.m_121878_()); } // getBlockEntity
    public List<BlockPos> blockEntitiesIn(int chunkX, int chunkZ) {
        List<BlockPos> out = new ArrayList<>();
        for (BlockEntity be : blockEntities.values()) if (be.m_58899_().m_123341_() >> 4 == chunkX && be.m_58899_().m_123343_() >> 4 == chunkZ) out.add(be.m_58899_());
        return out;
    }
    private static long column(BlockPos p) { return ChunkPos.m_45589_(p.m_123341_(), p.m_123343_()); }
    public BlockPos m_5452_(Heightmap.Types type, BlockPos p) { // getHeightmapPos
        int y = Math.max(floor == NO_FLOOR ? m_141937_() : floor, columnTop.getOrDefault(column(p), m_141937_()));
        for (; y >= m_141937_(); y--) {
            Block b = m_8055_(new BlockPos(p.m_123341_(), y, p.m_123343_())).m_60734_();
            if (!b.shape.m_83281_() && !(type == Heightmap.Types.MOTION_BLOCKING_NO_LEAVES && b == Blocks.OAK_LEAVES) || b.fluid) break;
        }
        return new BlockPos(p.m_123341_(), y + 1, p.m_123343_());
    }
    public boolean m_45527_(BlockPos p) { return hasSky() && p.m_123342_() >= m_5452_(Heightmap.Types.MOTION_BLOCKING, p).m_123342_(); } // canSeeSky
    /**
     * Block light here is the brightest source's value minus its rounded straight-line distance,
     * with no occlusion, and sky light is only 15 or 0. Minecraft instead reads values its light
     * engine spreads step by step through blocks.
     */
    public int m_45517_(LightLayer layer, BlockPos p) { // getBrightness
        if (layer == LightLayer.SKY) return m_45527_(p) ? 15 : 0;
        int light = 0;
        for (Map.Entry<Long, BlockState> e : blocks.entrySet()) if (e.getValue().m_60734_().light > 0)
            light = Math.max(light, e.getValue().m_60734_().light - (int) Math.round(Math.sqrt(BlockPos.m_122022_(e.getKey()).m_123331_(p))));
        return light;
    }

    /** The host's chunk loading. */
    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) { if (loaded) chunks.load(chunkX, chunkZ); else chunks.unload(chunkX, chunkZ); }
    /** Shows players a crack overlay of stage 0..9 at pos; any other stage clears it. */
    public void m_6801_(int breakerId, BlockPos pos, int stage) { // destroyBlockProgress
        if (stage >= 0 && stage < 10) cracks.put(pos.m_7949_(), stage); else cracks.remove(pos);
    }
    /** What players see at pos: the crack stage, or null. */
    public Integer crackStage(BlockPos pos) { return cracks.get(pos); }

    // entities
    public Entity m_6815_(int id) { // getEntity
        for (Entity e : entities()) if (e.m_19879_() == id) return e;
        return null;
    }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> e.m_6084_()); } // getEntitiesOfClass
    public List<Entity> m_45933_(Entity except, AABB box) { return m_6443_(Entity.class, box, e -> e != except && e.m_6084_()); } // getEntities
    public Player m_46003_(UUID id) { for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p; return null; } // getPlayerByUUID
    /** True when no block collision shape overlaps the box. */
    public boolean m_45756_(Entity entity, AABB box) { // noCollision
        // Only block shapes count here, and each non-empty one fills its whole cell. Unlike
        // Minecraft, this ignores entity collisions and the world border.
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++)
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++)
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++)
                    if (!m_8055_(new BlockPos(x, y, z)).m_60734_().shape.m_83281_()) return false;
        return true;
    }
    public abstract boolean m_7967_(Entity entity); // addFreshEntity
    public abstract List<? extends Player> m_6907_(); // players
}
