// Stand-in for Forge's OnDatapackSyncEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.eventbus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final PlayerList list;
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList list, ServerPlayer player) { this.list = list; this.player = player; }

    public PlayerList getPlayerList() { return list; }
    public ServerPlayer getPlayer() { return player; }
}
