// Stand-in for Minecraft's TagKey (the host; not served by any registry): a named tag of a registry.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {}
