/*
 * Wraps the m_7967_ call inside the gun smith table's doCraft lambda, still making the call and
 * returning its result unchanged. When that call succeeds and the entity is an ItemEntity, its
 * m_32055_ stack goes to ScientistProduction.tacz along with the crafting player. A diagnostic
 * line is logged when the alvaren.bonusTest system property is true.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ScientistProduction;
import com.mojang.logging.LogUtils;
import com.tacz.guns.crafting.GunSmithTableRecipe;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.tacz.guns.inventory.GunSmithTableMenu", remap = false)
public abstract class ScientistTaCZMixin {
    @Redirect(method = "lambda$doCraft$3",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;m_7967_(Lnet/minecraft/world/entity/Entity;)Z"), remap = false)
    private boolean alvaren$completedCraft(Level level, Entity output, Player player, GunSmithTableRecipe recipe, IItemHandler inventory) {
        // The redirected call runs first and its result is returned as is. The player, recipe and
        // inventory parameters are the lambda's own arguments.
        boolean spawned = level.m_7967_(output);
        // Boolean.getBoolean reads a JVM system property and is true only when it equals "true",
        // ignoring case.
        if (Boolean.getBoolean("alvaren.bonusTest")) LogUtils.getLogger()
                .info("ALVAREN_SCIENTIST_TACZ spawned={} recipe={} output={} creative={}", spawned, recipe.m_6423_(), output, player.m_7500_());
        // Credit is given only for a successful call; outputs that are not ItemEntity are ignored.
        if (spawned && output instanceof ItemEntity item) ScientistProduction.tacz(player, item.m_32055_());
        return spawned;
    }
}
