// Stand-in for Minecraft's Level (the host; not served by any registry): only the members this mod calls, with a sparse
// block map, the loaded chunks, the entities, the world border, game rules and the crack overlays sent to players.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("overworld")); // OVERWORLD
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_nether")); // NETHER
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_end")); // END

    public final boolean f_46443_; // isClientSide
    private final ResourceKey<Level> dimension;
    protected long gameTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, net.minecraft.world.level.block.entity.BlockEntity> blockEntities = new HashMap<>();
    protected final ChunkSource chunks = new ChunkSource(this);
    private final Map<BlockPos, Integer> cracks = new HashMap<>();
    private final WorldBorder border = new WorldBorder();
    private final GameRules rules = new GameRules();
    private final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.m_216335_(0L);

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension
    public long m_46467_() { return gameTime; } // getGameTime
    public net.minecraft.util.RandomSource m_213780_() { return random; } // getRandom
    public abstract Difficulty m_46791_(); // getDifficulty
    public boolean m_5776_() { return f_46443_; } // isClientSide
    public WorldBorder m_6857_() { return border; } // getWorldBorder
    public GameRules m_46469_() { return rules; } // getGameRules
    public abstract MinecraftServer m_7654_(); // getServer
    public abstract Scoreboard m_6188_(); // getScoreboard
    public abstract List<? extends Entity> entities();
    public ChunkSource m_7726_() { return chunks; } // getChunkSource
    public int m_141937_() { return -64; } // getMinBuildHeight
    public RecipeManager m_7465_() { return m_7654_().m_129894_(); } // getRecipeManager
    public RegistryAccess m_9598_() { return RegistryAccess.INSTANCE; } // registryAccess
    public boolean m_46805_(BlockPos pos) { return chunks.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null; } // hasChunkAt
    public boolean m_7966_(Player player, BlockPos pos) { return border.m_61937_(pos); } // mayInteract
    public void m_46796_(int type, BlockPos pos, int data) {} // levelEvent

    @Override public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.m_49966_()); } // getBlockState
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); } // setBlockAndUpdate
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock
        BlockState old = m_8055_(pos);
        if (state.m_60795_()) blocks.remove(pos.m_7949_()); else blocks.put(pos.m_7949_(), state);
        LevelChunk chunk = chunks.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (chunk != null) chunk.m_8092_(true);
        return !old.equals(state);
    }
    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); } // getBlockEntity
    /** The host's part of placing a block that carries a block entity. */
    public void placeBlockEntity(net.minecraft.world.level.block.entity.BlockEntity be) { be.m_142339_(this); blockEntities.put(be.m_58899_().m_7949_(), be); }
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.AIR.m_49966_(), 3); } // removeBlock
    /** Breaks the block; drops are not modelled. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) { return !m_8055_(pos).m_60795_() && m_7471_(pos, false); } // destroyBlock
    /** The host's chunk loading. */
    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) { if (loaded) chunks.load(chunkX, chunkZ); else chunks.unload(chunkX, chunkZ); }
    /** Shows players a crack overlay of stage 0..9 at pos; any other stage clears it. */
    public void m_6801_(int breakerId, BlockPos pos, int stage) { // destroyBlockProgress
        if (stage >= 0 && stage < 10) cracks.put(pos.m_7949_(), stage); else cracks.remove(pos);
    }
    /** What players see at pos: the crack stage, or null. */
    public Integer crackStage(BlockPos pos) { return cracks.get(pos); }

    public Entity m_6815_(int id) { // getEntity
        for (Entity e : entities()) if (e.m_19879_() == id) return e;
        return null;
    }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public abstract boolean m_7967_(Entity entity); // addFreshEntity
    public abstract List<? extends Player> m_6907_(); // players
}
