// Stand-in for DataFixerUpper's Products (part of the host; not served by any registry): a record's decoded fields, applied
// to its constructor.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public final class Products {
    private Products() {}

    public record P1<F, T1>(T1 t1) {
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function<T1, ? extends R> function) {
            R value = function.apply(t1);
            return () -> value;
        }
    }
}
