// Stand-in for Minecraft's Level (the host; not served by any registry): a flat world (bedrock, stone, grass top at
// floor) with a sparse map of changed blocks, block entities and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("overworld")); // OVERWORLD
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_nether")); // NETHER
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_end")); // END

    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_; // random
    private final ResourceKey<Level> dimension;
    protected long gameTime;
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    /** The flat world's top solid block (grass); below it stone down to bedrock at the minimum build height. */
    public int floor = 63;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.create(dimension.m_135782_().hashCode());
    }

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension
    public long m_46467_() { return gameTime; } // getGameTime
    public abstract Difficulty m_46791_(); // getDifficulty
    public abstract MinecraftServer m_7654_(); // getServer
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(m_46791_()); } // getCurrentDifficultyAt
    public RegistryAccess m_9598_() { return m_7654_().registryAccess(); } // registryAccess
    public boolean hasSky() { return dimension != f_46429_; }
    public int m_141937_() { return dimension == f_46429_ ? 0 : -64; } // getMinBuildHeight
    public int m_151558_() { return dimension == f_46429_ ? 256 : 320; } // getMaxBuildHeight

    // blocks
    public BlockState m_8055_(BlockPos p) { // getBlockState
        BlockState s = blocks.get(p.m_121878_());
        if (s != null) return s;
        int y = p.m_123342_();
        return (y < m_141937_() || y > floor ? Blocks.AIR : y == m_141937_() ? Blocks.f_50752_ : y == floor ? Blocks.GRASS_BLOCK : Blocks.STONE).m_49966_();
    }
    public boolean m_7731_(BlockPos p, BlockState state, int flags) { // setBlock
        if (p.m_123342_() < m_141937_() || p.m_123342_() >= m_151558_() || m_8055_(p).equals(state)) return false;
        blocks.put(p.m_121878_(), state);
        columnTop.merge(column(p), p.m_123342_(), Math::max);
        blockEntities.remove(p.m_121878_());
        if (state.m_60734_() instanceof EntityBlock eb) blockEntities.put(p.m_121878_(), eb.newBlockEntity(p, state));
        return true;
    }
    public boolean m_7471_(BlockPos p, boolean moving) { return m_7731_(p, Blocks.AIR.m_49966_(), 3); } // removeBlock
    public BlockEntity m_7702_(BlockPos p) { return blockEntities.get(p.m_121878_()); } // getBlockEntity
    public List<BlockPos> blockEntitiesIn(int chunkX, int chunkZ) {
        List<BlockPos> out = new ArrayList<>();
        for (BlockEntity be : blockEntities.values()) if (be.m_58899_().m_123341_() >> 4 == chunkX && be.m_58899_().m_123343_() >> 4 == chunkZ) out.add(be.m_58899_());
        return out;
    }
    private static long column(BlockPos p) { return ChunkPos.m_45589_(p.m_123341_(), p.m_123343_()); }
    public BlockPos m_5452_(Heightmap.Types type, BlockPos p) { // getHeightmapPos
        int y = Math.max(floor, columnTop.getOrDefault(column(p), floor));
        for (; y >= m_141937_(); y--) {
            Block b = m_8055_(new BlockPos(p.m_123341_(), y, p.m_123343_())).m_60734_();
            if (b.collides() && !(type == Heightmap.Types.MOTION_BLOCKING_NO_LEAVES && b.tags().contains(net.minecraft.tags.BlockTags.f_13035_)) || b.fluid()) break;
        }
        return new BlockPos(p.m_123341_(), y + 1, p.m_123343_());
    }
    public boolean m_45527_(BlockPos p) { return hasSky() && p.m_123342_() >= m_5452_(Heightmap.Types.MOTION_BLOCKING, p).m_123342_(); } // canSeeSky
    public int m_45517_(LightLayer layer, BlockPos p) { // getBrightness
        if (layer == LightLayer.SKY) return m_45527_(p) ? 15 : 0;
        int light = 0;
        for (Map.Entry<Long, BlockState> e : blocks.entrySet()) if (e.getValue().m_60734_().light() > 0)
            light = Math.max(light, e.getValue().m_60734_().light() - (int) Math.round(Math.sqrt(BlockPos.m_122022_(e.getKey()).m_123331_(p))));
        return light;
    }

    // entities
    public List<? extends Player> m_6907_() { return entities.values().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList(); } // players
    public Player m_46003_(UUID id) { return entities.get(id) instanceof Player p ? p : null; } // getPlayerByUUID
    public List<Entity> m_45933_(Entity except, AABB box) { // getEntities
        return entities.values().stream().filter(e -> e != except && e.m_6084_() && e.m_20191_().intersects(box)).toList();
    }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { // getEntitiesOfClass
        return entities.values().stream().filter(e -> type.isInstance(e) && e.m_6084_() && e.m_20191_().intersects(box)).map(type::cast).toList();
    }
    /** True when no block with a collision shape overlaps the box. */
    public boolean m_45756_(Entity entity, AABB box) { // noCollision
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (m_8055_(new BlockPos(x, y, z)).m_60734_().collides()) return false;
        return true;
    }
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {} // playSound
}
