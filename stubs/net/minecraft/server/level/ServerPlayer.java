// Stand-in for Minecraft's ServerPlayer (the host; not served by any registry): only the members this mod calls, plus the
// chat it receives.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer f_8924_; // server
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(new Connection(this)); // connection
    /** Chat and system messages this player was sent. */
    public final List<String> messages = new ArrayList<>();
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
    @Override public String m_6302_() { return m_36316_().getName(); } // getScoreboardName
    public BlockPos m_8961_() { return null; } // getRespawnPosition
    public ResourceKey<Level> m_8963_() { return Level.f_46428_; } // getRespawnDimension
    @Override public void m_213846_(Component message) { messages.add(message.getString()); } // sendSystemMessage

    /** What the server builds when this player types a command. */
    public CommandSourceStack commandSource() {
        return new CommandSourceStack(this, m_20182_(), m_284548_(), f_8924_.m_6846_().opLevel(this), m_36316_().getName(), f_8924_, this);
    }
}
