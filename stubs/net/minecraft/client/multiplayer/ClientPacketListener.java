// Stand-in for Minecraft's ClientPacketListener  (the host; not served by any registry): the client's link to the in-process server, as its server player.
package net.minecraft.client.multiplayer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final Connection connection;

    public ClientPacketListener(ServerPlayer serverPlayer, Connection connection) { this.serverPlayer = serverPlayer; this.connection = connection; }

    public ServerPlayer serverPlayer() { return serverPlayer; }
    public Connection m_104910_() { return connection; } // getConnection
    /** A command typed on the client runs on the server as the player. */
    public void m_246623_(String command) { serverPlayer.f_8924_.m_129892_().m_230957_(CommandSourceStack.of(serverPlayer), command); } // sendCommand
}
