// Stand-in for Brigadier's SuggestionsBuilder (part of the host; not served by any registry): only the members this mod calls.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String remaining) { this.remaining = remaining; }

    public String getRemaining() { return remaining; }
    /**
     * Keeps only texts that start with the remaining input; Brigadier adds any text except one
     * equal to it.
     */
    public SuggestionsBuilder suggest(String text) { if (text.startsWith(remaining)) result.add(text); return this; }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(List.copyOf(result))); }
}
