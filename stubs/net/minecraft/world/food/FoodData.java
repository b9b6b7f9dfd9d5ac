// Stand-in for Minecraft's FoodData (the host; not served by any registry): hunger, saturation and the exhaustion
// accumulator, which is capped at 40 and drains a point of saturation (else food) per 4 exhaustion each tick.
package net.minecraft.world.food;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public void m_38703_(float amount) { exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0F); } // addExhaustion

    /**
     * Only drains exhaustion; Minecraft's tick also heals and starves the player.
     */
    public void m_38710_(Player player) { // tick
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else if (player.m_9236_().m_46791_() != Difficulty.PEACEFUL) foodLevel = Math.max(foodLevel - 1, 0);
        }
    }

    public int m_38702_() { return foodLevel; } // getFoodLevel
    public void m_38705_(int level) { foodLevel = level; } // setFoodLevel
    public float m_38722_() { return saturationLevel; } // getSaturationLevel
    public void m_38717_(float saturation) { saturationLevel = saturation; } // setSaturation
    public float m_150380_() { return exhaustionLevel; } // getExhaustionLevel
}
