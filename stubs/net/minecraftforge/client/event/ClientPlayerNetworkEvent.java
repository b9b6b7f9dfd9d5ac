// Stand-in for Forge's ClientPlayerNetworkEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;

    public ClientPlayerNetworkEvent(LocalPlayer player) { this.player = player; }

    public LocalPlayer getPlayer() { return player; }

    public static class LoggingIn extends ClientPlayerNetworkEvent { public LoggingIn(LocalPlayer p) { super(p); } }
    public static class LoggingOut extends ClientPlayerNetworkEvent { public LoggingOut(LocalPlayer p) { super(p); } }
}
