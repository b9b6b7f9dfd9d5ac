// Stand-in for Minecraft's Connection (the host; not served by any registry): a player's link between the in-process
// server and a client; remoteChannels are the mod channels the client end has (empty while no client is attached).
package net.minecraft.network;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class Connection {
    public final ServerPlayer player;
    public final Set<ResourceLocation> remoteChannels = new HashSet<>();

    public Connection(ServerPlayer player) { this.player = player; }
}
