// Stand-in for Forge's NetworkEvent (Forge is the host; not served by any registry): the context a packet is handled in.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean handled;

        public Context(NetworkDirection direction, ServerPlayer sender) { this.direction = direction; this.sender = sender; }

        public NetworkDirection getDirection() { return direction; }
        /** The sending player for packets to the server; null on the client. */
        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean value) { handled = value; }
        public boolean getPacketHandled() { return handled; }
        public void enqueueWork(Runnable work) { work.run(); }
    }
}
