// Stand-in for Minecraft's Screen  (the host; not served by any registry): title, size, widgets; init rebuilds them and Forge's ScreenEvent.Init.Post lets mods add more.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_; // minecraft
    public int f_96543_, f_96544_; // width, height
    protected Font f_96547_; // font
    private final List<GuiEventListener> widgets = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    public Component m_96636_() { return f_96539_; } // getTitle
    /** Opened by Minecraft.setScreen: size, then init, then ScreenEvent.Init.Post. */
    public void m_6575_(Minecraft mc, int width, int height) { // init
        f_96541_ = mc; f_96547_ = mc.f_91062_; f_96543_ = width; f_96544_ = height;
        widgets.clear();
        // Unlike Forge, no cancellable Init.Pre is posted before init here.
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, widgets));
    }
    protected void m_7856_() {} // init
    protected void m_232761_() { widgets.clear(); m_7856_(); MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, widgets)); } // rebuildWidgets
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) { widgets.add(widget); return widget; } // addRenderableWidget
    /** The widgets in order (what the host's screen listing numbers). */
    public List<AbstractWidget> widgets() {
        List<AbstractWidget> out = new ArrayList<>();
        for (GuiEventListener w : widgets) if (w instanceof AbstractWidget a) out.add(a);
        return out;
    }
    /**
     * Nothing is drawn here; Minecraft dims the view behind the screen.
     */
    public void m_280273_(GuiGraphics g) {} // renderBackground
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) { for (GuiEventListener w : new ArrayList<>(widgets)) if (w instanceof Renderable r) r.m_88315_(g, mx, my, partial); } // render
    public void m_7379_() { f_96541_.m_91152_(null); } // onClose
    public boolean m_7043_() { return true; } // isPauseScreen
}
