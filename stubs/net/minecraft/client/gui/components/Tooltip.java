// Stand-in for Minecraft's Tooltip (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record Tooltip(Component message) {
    public static Tooltip m_257550_(Component text) { return new Tooltip(text); } // create
}
