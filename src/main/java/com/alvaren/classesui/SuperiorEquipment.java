/*
 * Forge event handlers that strengthen stacks SuperiorItems marks as superior. An "edge" item held
 * in the main hand gets an extra additive modifier on Attributes.f_22281_, worth 15% of its
 * additive base. A "gun" has its per-stance inaccuracy scaled to 85%. tough and efficient are
 * predicates that group the kinds.
 */
package com.alvaren.classesui;

import com.tacz.guns.api.GunProperties;
import com.tacz.guns.api.event.common.AttachmentPropertyEvent;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.pojo.data.gun.InaccuracyType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class SuperiorEquipment {
	/**
	 * A fixed UUID gives the added modifier the same identity every time the event fires.
	 */
	private static final UUID EDGE = UUID.fromString("25bece89-4a17-47b1-b1c2-82d301e09f72");
	private SuperiorEquipment() {}
	public static boolean tough(ItemStack stack) {
		return SuperiorItems.is(stack, "edge") || SuperiorItems.is(stack, "tool")
			|| SuperiorItems.is(stack, "reinforced");
	}
	public static boolean efficient(ItemStack stack) {
		return SuperiorItems.is(stack, "edge") || SuperiorItems.is(stack, "tool");
	}
	@SubscribeEvent
	public static void attributes(ItemAttributeModifierEvent event) {
		if (event.getSlotType() != EquipmentSlot.MAINHAND
				|| !SuperiorItems.is(event.getItemStack(), "edge")) return;
		// Only ADDITION modifiers of the original set are summed, and other operations do not
		// enter the base.
		double base = event.getOriginalModifiers().get(Attributes.f_22281_).stream()
			.filter(m -> m.m_22217_() == AttributeModifier.Operation.ADDITION)
			.mapToDouble(AttributeModifier::m_22218_).sum();
		// Bonus is based on the improvised item's reduced damage
		if (ImprovisedEquipment.is(event.getItemStack()))
			base = Math.max(0, (base + 1) * 0.6 - 1);
		// A base of 5 gives a bonus of 0.75. If the item is improvised, the base first becomes
		// (5+1)*0.6-1 = 2.6, giving 0.39. A base of 0 or less adds nothing.
		if (base > 0) event.addModifier(Attributes.f_22281_, new AttributeModifier(EDGE,
			"Superior edge", base * 0.15, AttributeModifier.Operation.ADDITION));
	}
	/**
	 * LOWEST priority makes this run after other listeners, so it scales whatever inaccuracy they
	 * have already set.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void firearm(AttachmentPropertyEvent event) {
		if (!SuperiorItems.is(event.getGunItem(), "gun")) return;
		AttachmentCacheProperty cache = event.getCacheProperty();
		Map<InaccuracyType, Float> original = cache.getCache(GunProperties.INACCURACY);
		if (original != null) {
			// Writes a scaled copy back rather than changing the cached map in place. For example,
			// a stance value of 2.0 becomes 1.7.
			HashMap<InaccuracyType, Float> better = new HashMap<>(original);
			better.replaceAll((stance, value) -> value * 0.85F);
			cache.setCache(GunProperties.INACCURACY, better);
		}
	}
}
