/*
 * The server's block breaking and block use are bracketed with begin and end calls to FarmHarvest
 * and ProgressionWork. Both see the player and position before the action, and whether it
 * succeeded after. For breaking, the success flag is the method's boolean result; for use, it
 * comes from the returned InteractionResult.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.FarmHarvest;
import com.alvaren.classesui.ProgressionWork;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ServerPlayerGameMode.class, remap = false)
public abstract class FarmHarvestMixin {
	/**
	 * The player this game mode belongs to; breaking gets no player argument, so it is read from
	 * here.
	 */
	@Shadow(remap = false) @Final protected ServerPlayer f_9245_;

	@Inject(method = "m_9280_", at = @At("HEAD"), remap = false)
	private void beforeBreak(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
		// begin runs before the original logic and end after each return, so both helpers pair
		// their calls for one action at a time.
		FarmHarvest.begin(f_9245_, pos);
		ProgressionWork.begin(f_9245_, pos);
	}

	@Inject(method = "m_9280_", at = @At("RETURN"), remap = false)
	private void afterBreak(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
		FarmHarvest.end(cir.getReturnValue());
		ProgressionWork.end(cir.getReturnValue());
	}

	@Inject(method = "m_7179_", at = @At("HEAD"), remap = false)
	private void beforeUse(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
		// Use gets its position from the hit result's block position, not from a separate
		// argument.
		FarmHarvest.begin(player, hit.m_82425_());
		ProgressionWork.begin(player, hit.m_82425_());
	}

	@Inject(method = "m_7179_", at = @At("RETURN"), remap = false)
	private void afterUse(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
		// The InteractionResult is reduced to a flag with m_19077_ before being passed to both end
		// calls.
		FarmHarvest.end(cir.getReturnValue().m_19077_());
		ProgressionWork.end(cir.getReturnValue().m_19077_());
	}
}
