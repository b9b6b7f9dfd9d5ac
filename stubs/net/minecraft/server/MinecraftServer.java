// Stand-in for Minecraft's MinecraftServer (the host; not served by any registry): levels, players, the tick loop, tasks,
// commands, datapack reloads and loot tables.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer implements Executor {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final boolean dedicated;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private float averageTickTime;
    private final RegistryAccess registries = new RegistryAccess();
    private final LootDataManager lootData = new LootDataManager();
    private final PackRepository packs = new PackRepository();
    private final Commands commands = new Commands();
    /** The enabled datapacks, by folder (set by the host). */
    public ResourceManager resources = directory -> Map.of();
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    /** The integrated server's host player (null on a dedicated server). */
    public String owner;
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
    public boolean m_7779_(GameProfile profile) { return !dedicated && profile.getName().equals(owner); } // isSingleplayerOwner
    public int m_129921_() { return tickCount; } // getTickCount
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); } // getWorldPath
    public boolean m_18695_() { return Thread.currentThread() == thread; } // isSameThread
    public Difficulty difficulty() { return difficulty; }
    public void setDifficulty(Difficulty value) { difficulty = value; }
    public long seed() { return 20230601L; }
    public RegistryAccess registryAccess() { return registries; }
    public LootDataManager m_278653_() { return lootData; } // getLootData
    public PackRepository m_129891_() { return packs; } // getPackRepository
    public Commands getCommands() { return commands; }

    /** Server tasks run at the start of the next tick, on the server thread. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Milliseconds per tick, smoothed: each tick counts a fifth. */
    public float m_129903_() { return averageTickTime; } // getAverageTickTime

    /** A datapack (re)load of the server's resources. */
    public CompletableFuture<Void> m_129861_(Collection<String> packIds) { reload(resources); return CompletableFuture.completedFuture(null); } // reloadResources

    /** AddReloadListenerEvent collects the listeners, each gets its folder of the data; a listener's failure propagates. */
    public static void reload(ResourceManager data) {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        for (SimpleJsonResourceReloadListener listener : event.getListeners()) listener.reload(data);
    }

    /** One server tick: queued tasks, then ServerTickEvent around every level's tick. */
    public void tickServer() {
        long start = System.nanoTime();
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        averageTickTime = averageTickTime * 0.8F + (System.nanoTime() - start) / 1_000_000F * 0.2F;
    }
}
