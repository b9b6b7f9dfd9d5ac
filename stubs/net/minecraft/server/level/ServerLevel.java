// Stand-in for Minecraft's ServerLevel (the host; not served by any registry): entities, chunks loaded by the host or
// around players, saved data and the level tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.LogicalSide;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    /** Chunks within this radius of a player stay loaded; -1 leaves chunk loading to the host (setChunkLoaded). */
    public static int viewDistance = -1;
    /** Chunks the host keeps loaded without a player (like forced chunks). */
    public final Set<Long> forced = new HashSet<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureManager structures = new StructureManager(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; } // getServer
    @Override public Difficulty m_46791_() { return server.difficulty(); } // getDifficulty
    @Override public Scoreboard m_6188_() { return server.m_129896_(); } // getScoreboard
    @Override public List<Entity> entities() { return new ArrayList<>(entities.values()); }

    public Iterable<Entity> m_8583_() { return entities(); } // getAllEntities
    public Entity m_8791_(UUID id) { return entities.get(id); } // getEntity
    @Override public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { // getEntities
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        return out;
    }

    /** Puts an entity in the level (the host's part of spawning and logging in). */
    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        entity.onAddedToWorld();
    }

    /** Spawns a new entity: EntityJoinLevelEvent first, which may refuse it; a mob whose spawn was cancelled is refused (Forge). */
    @Override public boolean m_7967_(Entity entity) { // addFreshEntity
        if (entities.containsKey(entity.m_20148_()) || entity instanceof net.minecraft.world.entity.Mob m && m.isSpawnCancelled()) return false;
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) return false;
        addEntity(entity);
        return true;
    }

    public void tick() {
        // Here the time and chunks advance before the START event. In Forge the whole level tick
        // falls between START and END.
        gameTime++;
        updateChunks();
        chunks.chunks().forEach(LevelChunk::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        for (Entity e : new ArrayList<>(entities.values())) if (!e.m_213877_() && e.m_20202_() == null) tickWithPassengers(e);
        entities.values().removeIf(e -> { if (e.m_213877_()) e.onRemovedFromWorld(); return e.m_213877_(); });
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    private void tickWithPassengers(Entity e) {
        e.m_8119_();
        for (Entity passenger : new ArrayList<>(e.m_20197_())) tickWithPassengers(passenger);
    }
    @Override public ServerLevel m_6018_() { return this; } // getLevel
    public long m_7328_() { return server.seed(); } // getSeed
    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage
    public StructureManager m_215010_() { return structures; } // structureManager
    public boolean m_143340_(BlockPos p) { return m_46805_(p); } // isPositionEntityTicking
    /**
     * Sends nothing and always returns 0. Minecraft returns how many players it sent the particles
     * to.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; } // sendParticles

    /** Loads what players (and the host) need and unloads the rest, posting Forge's chunk events. */
    public void updateChunks() {
        if (viewDistance < 0) return;
        Set<Long> wanted = new HashSet<>(forced);
        for (ServerPlayer p : m_6907_()) {
            ChunkPos c = p.m_146902_();
            for (int x = -viewDistance; x <= viewDistance; x++) for (int z = -viewDistance; z <= viewDistance; z++) wanted.add(ChunkPos.m_45589_(c.f_45578_ + x, c.f_45579_ + z));
        }
        for (LevelChunk c : chunks.chunks()) if (!wanted.contains(c.m_7697_().m_45588_())) setChunkLoaded(c.m_7697_().f_45578_, c.m_7697_().f_45579_, false);
        for (long key : wanted) setChunkLoaded(ChunkPos.m_45592_(key), ChunkPos.m_45602_(key), true);
    }
}
