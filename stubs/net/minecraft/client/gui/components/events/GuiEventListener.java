// Stand-in for Minecraft's GuiEventListener (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6050_(double x, double y, double delta) { return false; } // mouseScrolled
}
