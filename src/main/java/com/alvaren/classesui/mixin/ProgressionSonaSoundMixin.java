/*
 * Lets progression stealth veto Sona sound decoys. At the start of spawnSoundDecoy, the level,
 * position and radius scale go to ProgressionStealth.suppress, and a true result cancels the spawn
 * entirely.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionStealth;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Cancels Sona sound decoys that progression stealth suppresses. */
@Mixin(targets = "com.scarasol.sona.manager.SoundManager", remap = false)
public abstract class ProgressionSonaSoundMixin {
    @Inject(
            method = "spawnSoundDecoy",
            at = @At("HEAD"), cancellable = true, remap = false
    )
    private static void iwh$steps(
            final Level level, final double x, final double y, final double z,
            final int radiusScale, final CallbackInfo callback
    ) {
        // A false result lets the original method run with its arguments unchanged.
        if (ProgressionStealth.suppress(level, x, y, z, radiusScale)) {
            callback.cancel();
        }
    }
}
