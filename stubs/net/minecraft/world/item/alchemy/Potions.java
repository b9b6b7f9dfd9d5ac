// Stand-in for Minecraft's Potions  (the host; not served by any registry): the vanilla potions the mod and its tests name, registered by id.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class Potions {
    public static final Potion f_43598_ = register("empty", new Potion()); // EMPTY
    public static final Potion f_43599_ = register("water", new Potion()); // WATER
    public static final Potion f_43612_ = register("swiftness", new Potion(new MobEffectInstance(MobEffects.f_19596_, 3600))); // SWIFTNESS
    public static final Potion f_43582_ = register("poison", new Potion(new MobEffectInstance(MobEffects.f_19614_, 900))); // POISON

    private Potions() {}

    private static Potion register(String id, Potion p) { return BuiltInRegistries.f_256980_.register(new ResourceLocation(id), p); }
}
