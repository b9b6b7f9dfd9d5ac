/*
 * Brackets the m_6518_ method of Spore's Infected entity. SpawnSafety.origin receives the mob and
 * its spawn type before the body runs, and SpawnSafety.finalized receives the mob after the body
 * returns. For each call, origin always comes before finalized for the same mob. The level,
 * difficulty, group data and tag arguments are not used.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SpawnSafety;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.BaseEntities.Infected", remap = false)
public abstract class SpawnSafetySporeMixin {
    @Inject(method = "m_6518_", at = @At("HEAD"), remap = false)
    private void iwh$origin(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            SpawnGroupData data, CompoundTag tag, CallbackInfoReturnable<SpawnGroupData> ci) {
        // HEAD runs before any of the original body, so origin sees the mob before this method
        // acts on it.
        SpawnSafety.origin((Mob) (Object) this, reason);
    }

    @Inject(method = "m_6518_", at = @At("RETURN"), remap = false)
    private void iwh$destination(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            SpawnGroupData data, CompoundTag tag, CallbackInfoReturnable<SpawnGroupData> ci) {
        // RETURN fires at every return point, so finalized runs once for each call that completes
        // normally; if the body throws, it is skipped.
        SpawnSafety.finalized((Mob) (Object) this);
    }
}
