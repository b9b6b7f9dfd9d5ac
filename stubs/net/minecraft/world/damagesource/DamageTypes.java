// Stand-in for Minecraft's DamageTypes (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> f_268515_ = key("magic"); // MAGIC
    ResourceKey<DamageType> f_268566_ = key("player_attack"); // PLAYER_ATTACK
    ResourceKey<DamageType> f_268464_ = key("mob_attack"); // MOB_ATTACK
    ResourceKey<DamageType> f_268739_ = key("arrow"); // ARROW
    ResourceKey<DamageType> f_268565_ = key("explosion"); // EXPLOSION
    ResourceKey<DamageType> f_268631_ = key("in_fire"); // IN_FIRE
    ResourceKey<DamageType> f_268671_ = key("fall"); // FALL
    ResourceKey<DamageType> f_268724_ = key("generic"); // GENERIC

    private static ResourceKey<DamageType> key(String id) { return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(id)); }
}
