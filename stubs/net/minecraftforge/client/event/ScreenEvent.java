// Stand-in for Forge's ScreenEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public static class Init extends ScreenEvent {
        private final List<GuiEventListener> widgets;

        public Init(Screen screen, List<GuiEventListener> widgets) { super(screen); this.widgets = widgets; }

        public void addListener(GuiEventListener listener) { widgets.add(listener); }

        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> widgets) { super(screen, widgets); }
        }
    }
}
