// Stand-in for Minecraft's ServerLevel (the host; not served by any registry): only the members this mod calls.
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

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final net.minecraft.world.level.storage.DimensionDataStorage storage = new net.minecraft.world.level.storage.DimensionDataStorage();
    private long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; } // getServer
    @Override public Difficulty m_46791_() { return server.difficulty(); } // getDifficulty
    @Override public Scoreboard m_6188_() { return server.m_129896_(); } // getScoreboard
    @Override public List<Entity> entities() { return new ArrayList<>(entities.values()); }

    public net.minecraft.world.level.storage.DimensionDataStorage m_8895_() { return storage; } // getDataStorage
    public long m_7328_() { return seed; } // getSeed
    /** The world seed (level.dat). */
    public void setSeed(long value) { seed = value; }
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
    }

    /** Spawns a new entity: EntityJoinLevelEvent first, which may refuse it. */
    @Override public boolean m_7967_(Entity entity) { // addFreshEntity
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) return false;
        addEntity(entity);
        return true;
    }

    public void tick() {
        gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.m_213877_()) entities.remove(e.m_20148_());
            else if (e.m_20202_() == null) tickWithPassengers(e);
        }
        entities.values().removeIf(Entity::m_213877_);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    private void tickWithPassengers(Entity e) {
        e.m_8119_();
        for (Entity passenger : new ArrayList<>(e.m_20197_())) tickWithPassengers(passenger);
    }
}
