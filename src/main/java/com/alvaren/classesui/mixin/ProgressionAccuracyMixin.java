/*
 * Lets ProgressionEquipment.accuracy rewrite the spread value handed to the doBulletSpread method
 * of TaCZ's gun item. This happens only when the shooter is a Player; every other shooter keeps
 * the original value.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionEquipment;
import com.tacz.guns.entity.shooter.ShooterDataHolder;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(targets = "com.tacz.guns.item.ModernKineticGunItem", remap = false)
public abstract class ProgressionAccuracyMixin {
    /**
     * Ordinal 1 selects the second float parameter, because speed is ordinal 0. The modified
     * argument is therefore the one named original, and value starts out equal to it.
     */
    @ModifyVariable(method = "doBulletSpread", at = @At("HEAD"), argsOnly = true, ordinal = 1, remap = false)
    private float iwh$spread(float value, ShooterDataHolder holder, ItemStack stack, LivingEntity shooter, Projectile bullet, int pellet, float speed, float original, float pitch, float yaw) {
        return shooter instanceof Player p ? ProgressionEquipment.accuracy(p, stack, value) : value;
    }
}
