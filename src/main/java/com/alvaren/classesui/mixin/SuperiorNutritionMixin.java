/*
 * Replaces the single changeValue call inside the nutrition consume method. For stacks that
 * SuperiorItems marks as "meal", each nutrient then changes by a scaled amount. The scale comes
 * from ProfessionalBonuses.nutrientMultiplier. It takes the nutrient's current value, the midpoint
 * of the configured low and high targets, and whether the nutrient is listed as bad or good.
 */
package com.alvaren.classesui.mixin;

import com.dannyandson.nutritionalbalance.Config;
import com.dannyandson.nutritionalbalance.api.IPlayerNutrient;
import com.alvaren.classesui.ProfessionalBonuses;
import com.alvaren.classesui.SuperiorItems;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.dannyandson.nutritionalbalance.capabilities.DefaultNutritionalBalancePlayer", remap = false)
public abstract class SuperiorNutritionMixin {
    /**
     * With require and allow both set to 1, the mixin fails if consume holds zero or more than one
     * such call.
     */
    @Redirect(
        method = "consume(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;)V",
        at = @At(value = "INVOKE",
                 target = "Lcom/dannyandson/nutritionalbalance/api/IPlayerNutrient;changeValue(F)V"),
        remap = false,
        require = 1,
        allow = 1)
    private void alvaren$balancedMeal(IPlayerNutrient nutrient, float units, ItemStack meal, Level level) {
        // Only positive amounts are scaled, and only when the level's f_46443_ flag is false.
        // Every other call passes its units through unchanged.
        if (!level.f_46443_ && units > 0F && SuperiorItems.is(meal, "meal")) {
            double ideal = (Config.NUTRIENT_LOW_TARGET.get()
                    + Config.NUTRIENT_TARGET_HIGH.get()) / 2.0D;
            String name = nutrient.getNutrientName();
            units = (float) (units * ProfessionalBonuses.nutrientMultiplier(
                    nutrient.getValue(),
                    ideal,
                    Config.BAD_NUTRIENTS.get().contains(name),
                    Config.GOOD_NUTRIENTS.get().contains(name)));
        }
        nutrient.changeValue(units);
    }
}
