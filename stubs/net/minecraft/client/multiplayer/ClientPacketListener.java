// Stand-in for Minecraft's ClientPacketListener (the host; not served by any registry): the client's connection.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) { this.connection = connection; }

    public Connection m_104910_() { return connection; } // getConnection
}
