/*
 * After each tickRescueProgress call in the First Aid event handler, tells
 * ProfessionSignatures.rescue whether the player still has an entry in the handler's
 * rescueProgress map.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProfessionSignatures;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "ichttt.mods.firstaid.common.EventHandler", remap = false)
public abstract class SignatureRescueMixin {
    /**
     * Map keyed by player UUID. Only key membership is read; the value type does not matter here.
     */
    @Shadow @Final private static Map<UUID, ?> rescueProgress;
    @Inject(method = "tickRescueProgress", at = @At("RETURN"), remap = false)
    private static void iwh$rescue(ServerPlayer player, CallbackInfo ci) {
        // Runs at RETURN so the lookup reflects any entry this tick added or removed. The key is
        // the player's m_20148_ value.
        ProfessionSignatures.rescue(player, rescueProgress.containsKey(player.m_20148_()));
    }
}
