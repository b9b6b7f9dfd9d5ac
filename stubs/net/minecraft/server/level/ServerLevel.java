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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; } // getServer
    @Override public Difficulty m_46791_() { return server.difficulty(); } // getDifficulty

    public Iterable<Entity> m_8583_() { return new ArrayList<>(entities.values()); } // getAllEntities
    public Entity m_8791_(UUID id) { return entities.get(id); } // getEntity
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { // getEntities
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            AABB b = e.m_20191_();
            if (e != except && b.f_82288_ < box.f_82291_ && b.f_82291_ > box.f_82288_ && b.f_82289_ < box.f_82292_
                    && b.f_82292_ > box.f_82289_ && b.f_82290_ < box.f_82293_ && b.f_82293_ > box.f_82290_ && filter.test(e)) out.add(e);
        }
        return out;
    }
    public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** Puts an entity in the level (the host's part of spawning and logging in). */
    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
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
