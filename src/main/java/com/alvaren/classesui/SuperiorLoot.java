/*
 * Global loot modifier that keeps Superior workmanship when a marked generator or machine is
 * broken. doApply reads the block entity from the loot context and tests it for each of the two
 * block kinds with SuperiorItems.isBlock. It then re-marks every dropped stack that is the block's
 * own item, so the tag written by SuperiorItems.mark survives being placed and broken. CODEC
 * registers the serializer under the mod's id.
 */
package com.alvaren.classesui;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SuperiorLoot extends LootModifier {
	public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> REGISTRY = DeferredRegister
			.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "alvaren_classes_ui");
	public static final RegistryObject<Codec<? extends IGlobalLootModifier>> CODEC = REGISTRY.register("superior",
			() -> RecordCodecBuilder.create(i -> codecStart(i).apply(i, SuperiorLoot::new)));

	public SuperiorLoot(LootItemCondition[] conditions) {
		super(conditions);
	}

	@Override
	protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
		// May be null for loot without a block entity; isBlock returns false then, so nothing is
		// marked.
		BlockEntity be = context.m_78953_(LootContextParams.f_81462_);
		for (String kind : new String[] { "generator", "machine" }) {
			if (SuperiorItems.isBlock(be, kind)) {
				for (ItemStack stack : loot) {
					// Only drops matching the block's item are marked; other stacks in the list
					// pass through unchanged.
					if (stack.m_150930_(be.m_58900_().m_60734_().m_5456_())) {
						SuperiorItems.mark(stack, kind);
					}
				}
			}
		}
		return loot;
	}

	@Override
	public Codec<? extends IGlobalLootModifier> codec() {
		return CODEC.get();
	}
}
