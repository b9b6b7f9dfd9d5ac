// Stand-in for Minecraft's ServerLevel (the host; not served by any registry): entities, chunks loaded around players
// (and any the host forces), saved data and the level tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.LogicalSide;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Chunks within this radius of a player stay loaded; -1 leaves chunk loading to the host (setChunkLoaded). */
    public static int viewDistance = -1;
    private final MinecraftServer server;
    /** Chunks the host keeps loaded without a player (like forced chunks). */
    public final Set<Long> forced = new HashSet<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureManager structures = new StructureManager(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; } // getServer
    @Override public Difficulty m_46791_() { return server.difficulty(); } // getDifficulty
    @Override public ServerLevel m_6018_() { return this; } // getLevel
    public long m_7328_() { return server.seed(); } // getSeed
    public ServerChunkCache m_7726_() { return chunkSource; } // getChunkSource
    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage
    public StructureManager m_215010_() { return structures; } // structureManager
    public boolean m_46805_(BlockPos p) { return chunkSource.m_7131_(p.m_123341_() >> 4, p.m_123343_() >> 4) != null; } // hasChunkAt
    public boolean m_143340_(BlockPos p) { return m_46805_(p); } // isPositionEntityTicking
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; } // sendParticles

    public Iterable<Entity> m_8583_() { return new ArrayList<>(entities.values()); } // getAllEntities
    public Entity m_8791_(UUID id) { return entities.get(id); } // getEntity
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { // getEntities
        return m_45933_(except, box).stream().filter(filter).toList();
    }
    @Override public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** Puts an entity in the level (the host's part of spawning and logging in). */
    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        entity.onAddedToWorld();
    }

    /** Spawns an entity as the game does: EntityJoinLevelEvent first; a cancelled join or a taken UUID adds nothing. */
    public boolean m_7967_(Entity entity) { // addFreshEntity
        if (entities.containsKey(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) return false;
        addEntity(entity);
        return true;
    }

    /** Loads what players (and the host) need and unloads the rest, posting Forge's chunk events. */
    public void updateChunks() {
        if (viewDistance < 0) return;
        Set<Long> wanted = new HashSet<>(forced);
        for (ServerPlayer p : m_6907_()) {
            ChunkPos c = p.m_146902_();
            for (int x = -viewDistance; x <= viewDistance; x++) for (int z = -viewDistance; z <= viewDistance; z++) wanted.add(ChunkPos.m_45589_(c.f_45578_ + x, c.f_45579_ + z));
        }
        for (LevelChunk c : chunks()) if (!wanted.contains(c.m_7697_().m_45588_())) setChunkLoaded(c.m_7697_().f_45578_, c.m_7697_().f_45579_, false);
        for (long key : wanted) setChunkLoaded(ChunkPos.m_45592_(key), ChunkPos.m_45602_(key), true);
    }

    public void tick() {
        gameTime++;
        updateChunks();
        chunks().forEach(LevelChunk::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.m_213877_()) entities.remove(e.m_20148_());
            else if (e.m_20202_() == null) tickWithPassengers(e);
        }
        entities.values().removeIf(e -> { if (e.m_213877_()) e.onRemovedFromWorld(); return e.m_213877_(); });
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    private void tickWithPassengers(Entity e) {
        e.m_8119_();
        for (Entity passenger : new ArrayList<>(e.m_20197_())) tickWithPassengers(passenger);
    }
}
