// Stand-in for Minecraft's Connection  (the host; not served by any registry): the in-process link between a server player and its client, with the channels the client has and the packets it got.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class Connection {
    /** Channel ids (with versions) that the client announced. */
    public final java.util.Map<ResourceLocation, String> remoteChannels = new java.util.HashMap<>();
    /** Messages delivered to the client over this connection, decoded, in order. */
    public final List<Object> received = new ArrayList<>();
    private final Object channel = new Object();

    public Object channel() { return channel; } // the open socket (Netty's Channel in the game)
}
