/*
 * Wraps the repair that happens when a stack is placed into the car repair-kit slot. At the start
 * of m_5852_, the incoming stack is kept through m_41777_. The setDamage call on the car is
 * replaced so ProgressionVehicles.carRepair applies the repair for this slot's player. The drop in
 * getDamage is then passed, with the kept stack, to MasteryItems.repairProtection.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.MasteryItems;
import com.alvaren.classesui.ProgressionVehicles;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "de.maxhenkel.car.gui.SlotRepairKit", remap = false)
public abstract class ProgressionCarKitMixin {
    @Shadow private Player player;
    @Unique private ItemStack iwh$kit;

    @Inject(method = "m_5852_", at = @At("HEAD"), remap = false)
    private void iwh$kit(ItemStack input, CallbackInfo ci) {
        // Kept in a field because the redirect handler below receives only the car and the damage
        // value, not the placed stack.
        iwh$kit = input.m_41777_();
    }

    @Redirect(method = "m_5852_", at = @At(value = "INVOKE", target = "Lde/maxhenkel/car/entity/car/base/EntityCarDamageBase;setDamage(F)V"), remap = false)
    private void iwh$repair(@Coerce Object car, float damage) {
        // Read before carRepair so the drop can be measured; a damage of 30 before and 10 after
        // passes 20 to repairProtection.
        double before = ProgressionVehicles.number(car, "getDamage");
        ProgressionVehicles.carRepair(car, damage, player);
        MasteryItems.repairProtection(player, (Entity)car, iwh$kit, before - ProgressionVehicles.number(car, "getDamage"));
    }
}
