// Stand-in for Minecraft's Component (the host; not served by any registry): only the members this mod calls.
package net.minecraft.network.chat;

public interface Component extends FormattedText {

    static MutableComponent m_237113_(String text) { return new MutableComponent(text); } // literal
    static MutableComponent m_237119_() { return new MutableComponent(""); } // empty
    static MutableComponent m_237115_(String key) { return new MutableComponent(key); } // translatable
    String getString();
}
