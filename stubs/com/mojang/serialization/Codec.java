// Stand-in for DataFixerUpper's Codec (part of the host; not served by any registry): only the members this mod calls.
package com.mojang.serialization;

public interface Codec<A> {
}
