// Stand-in for Minecraft's ServerGamePacketListenerImpl  (the host; not served by any registry): a player's play connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_; // connection
    public final ServerPlayer f_9743_; // player

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) { f_9742_ = connection; f_9743_ = player; }
}
