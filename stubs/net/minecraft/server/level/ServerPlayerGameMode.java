// Stand-in for Minecraft's ServerPlayerGameMode (the host; not served by any registry): a player's block breaking and use.
package net.minecraft.server.level;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_; // player

    public ServerPlayerGameMode(ServerPlayer player) { this.f_9245_ = player; }
}
