// Stand-in for Minecraft's Minecraft  (the host; not served by any registry): the client in the same process: local player, level, open screen, font, options and connection.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options f_91066_ = new Options(); // options
    public final Font f_91062_ = new Font(); // font
    public LocalPlayer f_91074_; // player
    public ClientLevel f_91073_; // level
    public Screen f_91080_; // screen
    public net.minecraft.client.multiplayer.MultiPlayerGameMode f_91072_; // gameMode
    public net.minecraft.world.phys.HitResult f_91077_; // hitResult
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window(640, 360);
    private final net.minecraft.client.renderer.RenderBuffers buffers = new net.minecraft.client.renderer.RenderBuffers();
    private ClientPacketListener connection;
    private boolean paused;
    private int width = 640, height = 360;

    public static Minecraft m_91087_() { return INSTANCE; } // getInstance

    public ClientPacketListener m_91403_() { return connection; } // getConnection
    /** The host joins the client to a server as a player (or leaves, with nulls). */
    public void join(LocalPlayer player, ClientLevel level, ClientPacketListener link) {
        f_91074_ = player; f_91073_ = level; connection = link; f_91080_ = null; f_91077_ = null;
        f_91072_ = link == null ? null : new net.minecraft.client.multiplayer.MultiPlayerGameMode(link);
    }
    public com.mojang.blaze3d.platform.Window m_91268_() { return window; } // getWindow
    public net.minecraft.client.renderer.RenderBuffers m_91269_() { return buffers; } // renderBuffers
    /**
     * Only swaps the screen; unlike Minecraft, the old screen's removed() is not called, and null
     * never becomes the title or death screen.
     */
    public void m_91152_(Screen screen) { // setScreen
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, width, height);
    }
    /** Runs a task on the client thread (the caller's, in this process). */
    public void execute(Runnable task) { task.run(); }
    public boolean m_91104_() { return paused; } // isPaused
    /**
     * Always null, unlike Minecraft, which returns its loading overlay during a resource reload.
     */
    public Object m_91265_() { return null; } // getOverlay
    public int width() { return width; }

    /** One frame: the HUD between RenderGuiEvent.Pre and Post, then the open screen; returns what was drawn. */
    public GuiGraphics render() {
        GuiGraphics g = new GuiGraphics(width, height);
        if (f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(g));
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        }
        if (f_91080_ != null) f_91080_.m_88315_(g, 0, 0, 0);
        return g;
    }
    public void setPaused(boolean value) { paused = value; }
    /** One client tick: ClientTickEvent around the local player's tick. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) f_91073_.tick();
        if (f_91074_ != null) f_91074_.f_19797_++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        KeyMapping.releasePressed();
    }
}
