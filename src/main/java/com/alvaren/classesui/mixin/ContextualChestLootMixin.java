/*
 * When a randomizable container unpacks its loot table, the table is swapped for one
 * ContextualLoot picks from the level and position. After unpacking, ScavengerCache is told which
 * table the container had before the swap. The two injections share a depth counter, so only the
 * outermost unpack saves and reports the natural table.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ContextualLoot;
import com.alvaren.classesui.ScavengerCache;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RandomizableContainerBlockEntity.class)
public abstract class ContextualChestLootMixin {
	@Shadow(remap = false) protected ResourceLocation f_59605_;
	/**
	 * Holds the table that was present when the outermost unpack began, before routing replaced
	 * it.
	 */
	@Unique private ResourceLocation iwh$naturalStock;
	/**
	 * Counts unpack nesting: HEAD increments it and RETURN decrements it, so a reentrant unpack
	 * cannot overwrite the saved table.
	 */
	@Unique private int iwh$unpackDepth;

	@Inject(method = {"unpackLootTable", "m_59640_"}, at = @At("HEAD"), remap = false, require = 1, allow = 1)
	private void iwh$naturalUnopenedLoot(Player player, CallbackInfo ci) {
		BlockEntity blockEntity = (BlockEntity)(Object)this;
		if (iwh$unpackDepth++ == 0) iwh$naturalStock = f_59605_;
		// Routing happens only when a table is set and the block entity is in a ServerLevel.
		if (this.f_59605_ != null && blockEntity.m_58904_() instanceof ServerLevel level) f_59605_ = ContextualLoot.route(level, blockEntity.m_58899_(), f_59605_);
	}

	@Inject(method = {"unpackLootTable", "m_59640_"}, at = @At("RETURN"), remap = false, require = 1, allow = 1)
	private void iwh$compartment(Player player, CallbackInfo ci) {
		if (--iwh$unpackDepth != 0) return;
		ResourceLocation original = iwh$naturalStock;
		iwh$naturalStock = null;
		// A report is made only if a natural table existed and the table field is empty again
		// after unpacking, meaning the unpack consumed it.
		if (original != null && f_59605_ == null) ScavengerCache.opened((BlockEntity)(Object)this, player, original);
	}
}
