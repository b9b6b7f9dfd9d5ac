// Stand-in for Minecraft's ItemTags (the host; not served by any registry): only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> f_271207_ = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("axes")); // AXES

    private ItemTags() {}
}
