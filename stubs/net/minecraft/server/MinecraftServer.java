// Stand-in for Minecraft's MinecraftServer  (the host; not served by any registry): levels, players, scoreboard, recipes, commands and the tick loop.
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

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final boolean dedicated;
    private final Scoreboard scoreboard = new Scoreboard();
    private final RecipeManager recipes = new RecipeManager();
    private final Commands commands = new Commands();
    private final net.minecraft.world.level.storage.loot.LootDataManager loot = new net.minecraft.world.level.storage.loot.LootDataManager();
    private GameProfile owner;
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
    /** The integrated server's host player (the host sets it when that player joins). */
    public void setSingleplayerOwner(GameProfile profile) { owner = profile; }
    public boolean m_7779_(GameProfile profile) { return owner != null && owner.getName().equals(profile.getName()); } // isSingleplayerOwner
    public int m_129921_() { return tickCount; } // getTickCount
    public Scoreboard m_129896_() { return scoreboard; } // getScoreboard
    public RecipeManager m_129894_() { return recipes; } // getRecipeManager
    public net.minecraft.core.RegistryAccess m_206579_() { return net.minecraft.core.RegistryAccess.INSTANCE; } // registryAccess
    public net.minecraft.world.level.storage.loot.LootDataManager m_278653_() { return loot; } // getLootData
    public Commands m_129892_() { return commands; } // getCommands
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
