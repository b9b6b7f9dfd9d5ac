/*
 * Before the spore mod despawns excess entities, entities whose persistent data passes the
 * m_128403_ test for lw_horde_group_v2 are removed from the candidate list, so horde group members
 * are not among the entities it culls.
 */
package com.alvaren.classesui.mixin;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.sEvents.HandlerEvents", remap = false)
public abstract class HordeSporeCleanupMixin {
	@Inject(method = "despawnExcess", at = @At("HEAD"), remap = false)
	private static void alvaren$excludeFiniteGroups(ServerLevel level, List<Entity> inLevel, int count, CallbackInfo ci) {
		// The caller's list is edited in place, and that edited list is what the original method
		// then works on.
		inLevel.removeIf(entity -> entity.getPersistentData().m_128403_("lw_horde_group_v2"));
	}
}
