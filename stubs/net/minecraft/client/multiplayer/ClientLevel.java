// Stand-in for Minecraft's ClientLevel  (the host; not served by any registry): the client's copy of the level, holding its own player.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final List<Entity> entities = new ArrayList<>();
    private final Scoreboard scoreboard = new Scoreboard();
    private Level server;

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    /** The integrated server's level this copy follows: its blocks, loaded chunks and (non-player) entities. */
    public void mirror(Level level) { server = level; }
    @Override public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) { return server != null ? server.m_8055_(pos) : super.m_8055_(pos); } // getBlockState
    @Override public boolean m_46805_(net.minecraft.core.BlockPos pos) { return server != null ? server.m_46805_(pos) : super.m_46805_(pos); } // hasChunkAt
    /**
     * Always NORMAL here; Minecraft reads the difficulty the server sent.
     */
    @Override public Difficulty m_46791_() { return Difficulty.NORMAL; } // getDifficulty
    @Override public MinecraftServer m_7654_() { return null; } // getServer
    @Override public Scoreboard m_6188_() { return scoreboard; } // getScoreboard
    @Override public List<Entity> entities() {
        List<Entity> out = new ArrayList<>(entities);
        if (server != null) for (Entity e : server.entities()) if (!(e instanceof net.minecraft.world.entity.player.Player)) out.add(e);
        return out;
    }
    @Override public boolean m_7967_(Entity entity) { entity.setLevel(this); entities.add(entity); return true; } // addFreshEntity
    @Override public List<LocalPlayer> m_6907_() { // players
        List<LocalPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof LocalPlayer p) out.add(p);
        return out;
    }
    public void tick() { gameTime++; }
}
