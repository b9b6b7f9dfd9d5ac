// Stand-in for DataFixerUpper's RecordCodecBuilder (part of the host; not served by any registry): a codec that decodes a
// JSON object by running the record's builder over its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import java.util.function.Function;

public final class RecordCodecBuilder {
    private RecordCodecBuilder() {}

    public static final class Mu<O> {}

    /** The object being decoded, read by the record's field codecs. */
    public static final class Instance<O> {
        public final JsonObject json;

        Instance(JsonObject json) { this.json = json; }
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        // Non-object JSON makes Gson throw here; DataFixerUpper would give an error result.
        return (JsonElement json) -> builder.apply(new Instance<>(json.getAsJsonObject())).value();
    }
}
