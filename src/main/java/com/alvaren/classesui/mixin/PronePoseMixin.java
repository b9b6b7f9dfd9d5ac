/*
 * Keeps a prone pose in place: a request to clear a player's forced pose is cancelled when
 * ProneStance reports that it owns that player's pose.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProneStance;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PronePoseMixin {
    @Inject(
        method = "setForcedPose",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void iwh$preserveOwnedProne(Pose pose, CallbackInfo callback) {
        // Only a null pose is blocked; setting any concrete pose, or clearing one that ProneStance
        // does not own, proceeds normally.
        if (pose == null && ProneStance.ownsPose((Player) (Object) this)) {
            callback.cancel();
        }
    }
}
