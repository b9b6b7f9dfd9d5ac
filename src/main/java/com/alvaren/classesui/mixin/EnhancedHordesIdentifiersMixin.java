/*
 * In the execute methods of three horde procedures, each construction of a ResourceLocation from
 * one string is redirected to PerformanceIdentifiers.get, and the instance it returns is used
 * instead. require = 0 lets the mixin apply even where no such construction is found.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.PerformanceIdentifiers;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(
	targets = {
		"net.mcreator.horde_hoard.procedures.HordeTickProcedure",
		"net.mcreator.horde_hoard.procedures.IntelligentTickProcedure",
		"net.mcreator.horde_hoard.procedures.LeapTickProcedure"
	},
	remap = false
)
public abstract class EnhancedHordesIdentifiersMixin {
	@Redirect(method = "execute", at = @At(value = "NEW", target = "(Ljava/lang/String;)Lnet/minecraft/resources/ResourceLocation;", remap = false), require = 0, remap = false)
	private static ResourceLocation iwh$stableIdentifier(String id) {
		return PerformanceIdentifiers.get(id);
	}
}
