// Stand-in for Minecraft's Component (the host; not served by any registry): plain text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text); } // literal
}
