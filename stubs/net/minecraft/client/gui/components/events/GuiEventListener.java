// Stand-in for Minecraft's GuiEventListener (the host; not served by any registry).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {}
