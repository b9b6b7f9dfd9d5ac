// Stand-in for Minecraft's Style (the host; not served by any registry): a text's colour and click event.
package net.minecraft.network.chat;

public record Style(Integer color, ClickEvent clickEvent) {
    public static final Style f_131099_ = new Style(null, null); // EMPTY

    public Style m_178520_(int rgb) { return new Style(rgb, clickEvent); } // withColor
    public Style m_131142_(ClickEvent event) { return new Style(color, event); } // withClickEvent
}
