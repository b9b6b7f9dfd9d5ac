/*
 * Limits ragdoll support to spore:inf_human entities and fetches the GENERIC constant of an
 * external model-type enum by reflection, throwing IllegalStateException when that class or
 * constant cannot be found.
 */
package com.alvaren.classesui;

import net.minecraft.world.entity.LivingEntity;

/** Looks up Ragdollified's model type reflectively. */
public final class SporeRagdolls {
    public static boolean supported(LivingEntity entity) { return InfectedIdentity.id(entity).equals("spore:inf_human"); }
    public static Object generic() {
        try { Class<?> modelType = Class.forName("com.raiiiden.ragdollified.MobModelHelper$ModelType"); return Enum.valueOf((Class) modelType, "GENERIC"); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException("Pinned Ragdollified integration changed", e); }
    }
}
