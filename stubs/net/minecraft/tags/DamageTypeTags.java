// Stand-in for Minecraft's DamageTypeTags (the host; not served by any registry): only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public interface DamageTypeTags {
    TagKey<DamageType> f_268415_ = create("is_explosion"); // IS_EXPLOSION
    TagKey<DamageType> f_268524_ = create("is_projectile"); // IS_PROJECTILE
    TagKey<DamageType> f_268549_ = create("is_fall"); // IS_FALL
    TagKey<DamageType> f_268630_ = create("bypasses_resistance"); // BYPASSES_RESISTANCE
    TagKey<DamageType> f_268745_ = create("is_fire"); // IS_FIRE

    /** Tag data: damage types are tag members by their keys. */
    @SuppressWarnings("unchecked")
    private static TagKey<DamageType> create(String id) {
        TagKey<DamageType> tag = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(id));
        // Each tag gets at most one type; Minecraft's tags hold several.
        Object member = switch (id) { case "is_explosion" -> DamageTypes.f_268565_; case "is_projectile" -> DamageTypes.f_268739_; case "is_fall" -> DamageTypes.f_268671_; case "is_fire" -> DamageTypes.f_268631_; default -> null; };
        if (member != null) ((TagKey<Object>) (TagKey<?>) tag).bind(member);
        return tag;
    }
}
