// Stand-in for Minecraft's ServerGamePacketListenerImpl (the host; not served by any registry): the player's connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_; // connection

    public ServerGamePacketListenerImpl(Connection connection) { f_9742_ = connection; }
}
