// Stand-in for Minecraft's Screen (the host; not served by any registry): title, size, font and its widgets; init posts
// Forge's ScreenEvent.Init.Post.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements Renderable {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    public int f_96543_, f_96544_; // width, height
    private final List<GuiEventListener> widgets = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    public Component getTitle() { return f_96539_; }
    /** The widgets in the order they were added (what the host lists and clicks). */
    public List<GuiEventListener> widgets() { return widgets; }

    /** Opened by Minecraft.setScreen: sizes the screen, builds its widgets, then Forge's Init.Post. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft; f_96547_ = minecraft.f_91062_; f_96543_ = width; f_96544_ = height;
        widgets.clear();
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, widgets::add));
    }

    protected void m_7856_() {} // init
    protected void m_232761_() { widgets.clear(); m_7856_(); } // rebuildWidgets
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) { widgets.add(widget); return widget; } // addRenderableWidget
    public void m_7379_() { f_96541_.m_91152_(null); } // onClose
    public void m_280273_(GuiGraphics g) {} // renderBackground
    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { // render
        for (GuiEventListener w : new ArrayList<>(widgets)) if (w instanceof Renderable r) r.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
