// Stand-in for Minecraft's ClickEvent (the host; not served by any registry): what clicking a chat text does.
package net.minecraft.network.chat;

public class ClickEvent {
    public enum Action { RUN_COMMAND }

    public final Action action;
    public final String value;

    public ClickEvent(Action action, String value) { this.action = action; this.value = value; }
}
