// Stand-in for Forge's NetworkEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean handled;

        public Context(NetworkDirection direction, ServerPlayer sender) { this.direction = direction; this.sender = sender; }

        public NetworkDirection getDirection() { return direction; }
        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean value) { handled = value; }
        public boolean getPacketHandled() { return handled; }
        /**
         * Runs the work at once; Forge queues it on the main thread.
         */
        public java.util.concurrent.CompletableFuture<Void> enqueueWork(Runnable work) { work.run(); return java.util.concurrent.CompletableFuture.completedFuture(null); }
    }
}
