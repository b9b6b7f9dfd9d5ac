// Stand-in for Minecraft's SharedSuggestionProvider (the host; not served by any registry): only the members this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> values, SuggestionsBuilder builder) { // suggest
        // Unfiltered by the typed prefix, unlike Minecraft.
        for (String v : values) builder.suggest(v);
        return builder.buildFuture();
    }
    static CompletableFuture<Suggestions> m_82981_(Stream<String> values, SuggestionsBuilder builder) { values.forEach(builder::suggest); return builder.buildFuture(); } // suggest
}
