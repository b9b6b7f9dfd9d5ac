// Stand-in for DataFixerUpper's Codec (part of the host; not served by any registry): decodes a value from JSON (a failure throws).
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    /**
     * A failure throws here; DataFixerUpper's decode returns a DataResult instead.
     */
    A decode(JsonElement json);
}
