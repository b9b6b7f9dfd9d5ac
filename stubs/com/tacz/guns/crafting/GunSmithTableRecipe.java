// Stand-in for TaCZ's GunSmithTableRecipe (not served by any registry): a gun smith table recipe, by id.
package com.tacz.guns.crafting;

import net.minecraft.resources.ResourceLocation;

public class GunSmithTableRecipe {
    private final ResourceLocation id;

    public GunSmithTableRecipe(ResourceLocation id) { this.id = id; }

    public ResourceLocation m_6423_() { return id; } // getId
}
