// Stand-in for Minecraft's MinecraftServer (the host; not served by any registry): levels, players and the tick loop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final boolean dedicated;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private final Thread thread = Thread.currentThread();

    public MinecraftServer(Path worldDir, boolean dedicated) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.dedicated = dedicated;
    }

    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        ServerLevel level = new ServerLevel(this, dimension);
        levels.put(dimension, level);
        return level;
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); } // getLevel
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld
    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); } // getAllLevels
    public PlayerList m_6846_() { return playerList; } // getPlayerList
    public int m_7416_() { return playerList.m_11314_().size(); } // getPlayerCount
    public boolean m_6982_() { return dedicated; } // isDedicatedServer
    public int m_129921_() { return tickCount; } // getTickCount
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); } // getWorldPath
    public boolean m_18695_() { return Thread.currentThread() == thread; } // isSameThread
    public Difficulty difficulty() { return difficulty; }
    public void setDifficulty(Difficulty value) { difficulty = value; }

    /** One server tick: ServerTickEvent around every level's tick. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
