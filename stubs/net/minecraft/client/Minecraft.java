// Stand-in for Minecraft's Minecraft (the host; not served by any registry): the client in the same process as the
// integrated server: its player, level, open screen, options, font and connection; a frame posts Forge's GUI events.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkRegistry;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The scaled GUI size (a 1280x720 window at GUI scale 3). */
    public static final int WIDTH = 427, HEIGHT = 240;

    public LocalPlayer f_91074_; // player
    public ClientLevel f_91073_; // level
    public Screen f_91080_; // screen
    public final Options f_91066_ = new Options(); // options
    public final Font f_91062_ = new Font(); // font
    private ClientPacketListener connection;

    public static Minecraft m_91087_() { return INSTANCE; } // getInstance
    public ClientPacketListener m_91403_() { return connection; } // getConnection
    public Object m_91265_() { return null; } // getOverlay

    public void m_91152_(Screen screen) { // setScreen
        f_91080_ = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    /** The client joins as this server player (leaving any previous session); it gets every channel of the mod. */
    public void join(ServerPlayer player) {
        leave();
        connection = new ClientPacketListener(player.f_8906_.f_9742_);
        connection.m_104910_().remoteChannels.addAll(NetworkRegistry.CHANNELS.keySet());
        f_91073_ = new ClientLevel(player.m_9236_().m_46472_());
        f_91074_ = new LocalPlayer(f_91073_, player.m_36316_(), player);
    }

    public void leave() {
        if (connection == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        connection.m_104910_().remoteChannels.clear();
        connection = null; f_91074_ = null; f_91073_ = null; f_91080_ = null;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) f_91074_.sync();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: the HUD between RenderGuiEvent.Pre and Post, then the open screen; returns what was drawn. */
    public GuiGraphics render() {
        GuiGraphics g = new GuiGraphics(WIDTH, HEIGHT);
        if (f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(g));
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        }
        if (f_91080_ != null) f_91080_.m_88315_(g, 0, 0, 0);
        return g;
    }
}
