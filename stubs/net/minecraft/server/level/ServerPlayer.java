// Stand-in for Minecraft's ServerPlayer (the host; not served by any registry): only the members this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    private GameType gameMode = GameType.SURVIVAL;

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
}
