// Stand-in for Minecraft's MinecraftServer  (the host; not served by any registry): levels, players, scoreboard, recipes,
// commands, loot tables, datapack reloads, tasks and the tick loop.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.event.AddReloadListenerEvent;

public class MinecraftServer implements Executor {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final boolean dedicated;
    private final Scoreboard scoreboard = new Scoreboard();
    private final RecipeManager recipes = new RecipeManager();
    private final Commands commands = new Commands();
    private GameProfile owner;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    /**
     * The server thread here is whichever thread built this object; in Minecraft it is the thread
     * running the server loop.
     */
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
    /** The integrated server's host player (the host sets it when that player joins). */
    public void setSingleplayerOwner(GameProfile profile) { owner = profile; }
    public boolean m_7779_(GameProfile profile) { return owner != null && owner.getName().equals(profile.getName()); } // isSingleplayerOwner
    public int m_129921_() { return tickCount; } // getTickCount
    public Scoreboard m_129896_() { return scoreboard; } // getScoreboard
    public RecipeManager m_129894_() { return recipes; } // getRecipeManager
    public net.minecraft.core.RegistryAccess m_206579_() { return net.minecraft.core.RegistryAccess.INSTANCE; } // registryAccess
    public Commands m_129892_() { return commands; } // getCommands
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); } // getWorldPath
    public boolean m_18695_() { return Thread.currentThread() == thread; } // isSameThread
    public Difficulty difficulty() { return difficulty; }
    public void setDifficulty(Difficulty value) { difficulty = value; }

    /** One server tick: queued tasks, then ServerTickEvent around every level's tick; the tick's time joins the average. */
    public void tickServer() {
        long start = System.nanoTime();
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        averageTickTime = averageTickTime * 0.8F + (System.nanoTime() - start) / 1_000_000F * 0.2F;
    }
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private float averageTickTime;
    private final LootDataManager lootData = new LootDataManager();
    private final PackRepository packs = new PackRepository();
    /** The enabled datapacks, by folder (set by the host). */
    public ResourceManager resources = directory -> Map.of();
    /**
     * Fixed value here; Minecraft takes the seed from the world's settings.
     */
    public long seed() { return 20230601L; }
    public LootDataManager m_278653_() { return lootData; } // getLootData
    public PackRepository m_129891_() { return packs; } // getPackRepository

    /** Server tasks run at the start of the next tick, on the server thread. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Milliseconds per tick, smoothed: each tick counts a fifth. */
    public float m_129903_() { return averageTickTime; } // getAverageTickTime

    /** A datapack (re)load of the server's resources. */
    public CompletableFuture<Void> m_129861_(Collection<String> packIds) { reload(resources); return CompletableFuture.completedFuture(null); } // reloadResources

    /**
     * The loot tables, then AddReloadListenerEvent collects the listeners (Forge's loot modifier manager first), each gets
     * its folder of the data; a listener's failure propagates.
     */
    public void reload(ResourceManager data) {
        lootData.reload(data);
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        event.addListener(new net.minecraftforge.common.loot.LootModifierManager());
        MinecraftForge.EVENT_BUS.post(event);
        for (SimpleJsonResourceReloadListener listener : event.getListeners()) listener.reload(data);
    }
}
