/*
 * Adjusts melee swing timing inside the combat library's preAttack by redirecting the two weapon
 * calls that supply cooldown and delay. Each redirect still asks the weapon for its own value,
 * then passes that value and a player to ProgressionEquipment.timing. preAttack then uses whatever
 * timing returns in place of the weapon's value.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionEquipment;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.melee.MeleeAction;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** 只替换每次挥击的冷却与延迟，不替换整套战斗逻辑。*/
@Mixin(targets = "me.xjqsh.lrtactical.capability.CombatProperties", remap = false)
public abstract class ProgressionLrTimingMixin {
    /**
     * Shadow of the capability's owning player; the cooldown call carries no player argument, so
     * this field supplies the one handed to timing.
     */
    @Shadow
    @Final
    private Player entity;

    @Redirect(method = "preAttack", at = @At(value = "INVOKE", target = "Lme/xjqsh/lrtactical/api/item/IMeleeWeapon;getAttackCoolDown(Lnet/minecraft/world/item/ItemStack;Lme/xjqsh/lrtactical/api/melee/MeleeAction;I)I"), remap = false)
    private int iwh$cooldown(final IMeleeWeapon weapon, final ItemStack stack, final MeleeAction action, final int combo) {
        return ProgressionEquipment.timing(entity, weapon.getAttackCoolDown(stack, action, combo));
    }

    @Redirect(method = "preAttack", at = @At(value = "INVOKE", target = "Lme/xjqsh/lrtactical/api/item/IMeleeWeapon;getAttackDelay(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;Lme/xjqsh/lrtactical/api/melee/MeleeAction;I)I"), remap = false)
    private int iwh$delay(final IMeleeWeapon weapon, final Player player, final ItemStack stack, final MeleeAction action, final int combo) {
        // The delay call already carries a player, so that argument is used here rather than the
        // shadowed field.
        return ProgressionEquipment.timing(player, weapon.getAttackDelay(player, stack, action, combo));
    }
}
