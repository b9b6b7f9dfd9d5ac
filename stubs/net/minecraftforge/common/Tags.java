// Stand-in for Forge's Tags (part of the host; not served by any registry): the forge item tags this mod names.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class Tags {
    private Tags() {}

    public static final class Items {
        public static final TagKey<Item> SEEDS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "seeds"));

        private Items() {}
    }
}
