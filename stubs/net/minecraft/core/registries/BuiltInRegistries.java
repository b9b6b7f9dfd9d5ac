// Stand-in for Minecraft's BuiltInRegistries (the host; not served by any registry): only the registries this mod names.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> f_256780_ = new MappedRegistry<>(new ResourceLocation("pig")); // ENTITY_TYPE

    private BuiltInRegistries() {}
}
