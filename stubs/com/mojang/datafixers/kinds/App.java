// Stand-in for DataFixerUpper's App (part of the host; not served by any registry): a built value of a codec's record.
package com.mojang.datafixers.kinds;

public interface App<F, A> {
    /**
     * DataFixerUpper's App declares no methods; value() exists only in this stub.
     */
    A value();
}
