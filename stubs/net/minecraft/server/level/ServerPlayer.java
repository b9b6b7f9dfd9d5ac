// Stand-in for Minecraft's ServerPlayer (the host; not served by any registry): only the members this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    public ServerGamePacketListenerImpl f_8906_; // connection
    private GameType gameMode = GameType.SURVIVAL;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; } // serverLevel
    public GameType gameMode() { return gameMode; }
    public boolean m_143403_(GameType type) { // setGameMode
        if (type == gameMode) return false;
        gameMode = type;
        return true;
    }
    @Override public boolean m_7500_() { return gameMode == GameType.CREATIVE; } // isCreative
    public boolean m_36326_() { return gameMode == GameType.SURVIVAL || gameMode == GameType.CREATIVE; } // mayBuild
    @Override public boolean m_5833_() { return gameMode == GameType.SPECTATOR; } // isSpectator
    /** The op level the server gave this player (the ops list). */
    public void setPermissionLevel(int value) { permissionLevel = value; }
    public int permissionLevel() { return permissionLevel; }
    @Override public boolean m_20310_(int level) { return permissionLevel >= level; } // hasPermissions
    /**
     * Always null, and the overworld below. This stub keeps no respawn point, unlike Minecraft,
     * which stores the one that was set.
     */
    public BlockPos m_8961_() { return null; } // getRespawnPosition
    public ResourceKey<Level> m_8963_() { return Level.f_46428_; } // getRespawnDimension
}
