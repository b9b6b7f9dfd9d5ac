// Stand-in for Forge's RenderGuiEvent (Forge is the host; not served by any registry): around the HUD of a frame.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiEvent extends Event {
    private final GuiGraphics graphics;

    public RenderGuiEvent(GuiGraphics graphics) { this.graphics = graphics; }

    public GuiGraphics getGuiGraphics() { return graphics; }

    /**
     * Not cancelable here, unlike Forge's.
     */
    public static class Pre extends RenderGuiEvent { public Pre(GuiGraphics g) { super(g); } }
    public static class Post extends RenderGuiEvent { public Post(GuiGraphics g) { super(g); } }
}
