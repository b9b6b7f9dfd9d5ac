// Stand-in for Minecraft's Holder (the host; not served by any registry): only the members this mod calls.
package net.minecraft.core;

import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_(); // value
    default Stream<TagKey<T>> m_203616_() { return TagKey.of(m_203334_()); } // tags

    record Reference<T>(T m_203334_) implements Holder<T> {}
}
