// Stand-in for Brigadier's Suggestions (part of the host; not served by any registry): only the members this mod calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * Holds plain strings, where Brigadier's list holds Suggestion objects with their text ranges.
 */
public record Suggestions(List<String> getList) {}
