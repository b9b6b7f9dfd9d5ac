/*
 * Declares one ranged attribute, default 0 and bounded to 0..1, and registers it under the mod id
 * through a deferred register. On the mod event bus it adds that attribute to one entity type's
 * attribute set, so each instance of that type carries it.
 */
package com.alvaren.classesui;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers the expedition jump attribute and attaches it to players. */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ExpeditionAttributes {
    public static final DeferredRegister<Attribute> REGISTRY =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "alvaren_classes_ui");
    /**
     * RangedAttribute clamps any value set on it into 0..1.
     */
    public static final RegistryObject<Attribute> JUMP = REGISTRY.register("expedition_jump", () ->
            new RangedAttribute("attribute.alvaren.expedition_jump", 0, 0, 1).m_22084_(true));

    @SubscribeEvent
    public static void attach(EntityAttributeModificationEvent e) {
        // No default is passed, so the attribute's own default of 0 applies.
        e.add(EntityType.f_20532_, JUMP.get());
    }
}
