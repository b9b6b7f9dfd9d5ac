// Stand-in for Minecraft's BuiltInRegistries  (the host; not served by any registry): only the registries this mod names.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.effect.MobEffect;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> f_256780_ = new MappedRegistry<>(new ResourceLocation("pig")); // ENTITY_TYPE
    public static final Registry<Block> f_256975_ = new MappedRegistry<>(new ResourceLocation("air")); // BLOCK
    public static final Registry<Item> f_257033_ = new MappedRegistry<>(new ResourceLocation("air")); // ITEM
    public static final Registry<net.minecraft.world.item.alchemy.Potion> f_256980_ = new MappedRegistry<>(new ResourceLocation("empty")); // POTION
    public static final Registry<RecipeType<?>> f_256990_ = new MappedRegistry<>(); // RECIPE_TYPE

    static {
        // Vanilla's bootstrap: the blocks and items the stand-ins know are registered with the registries (then TaCZ's items).
        for (String c : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items", "com.tacz.guns.init.ModItems"}) {
            try { Class.forName(c); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
        }
    }

    private BuiltInRegistries() {}
    public static final Registry<MobEffect> f_256974_ = new MappedRegistry<>(); // MOB_EFFECT
}
