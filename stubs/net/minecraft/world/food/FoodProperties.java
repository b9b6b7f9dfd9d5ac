// Stand-in for Minecraft's FoodProperties (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.food;

public class FoodProperties {
    private final int nutrition;
    private final float saturation;

    public FoodProperties(int nutrition, float saturation) { this.nutrition = nutrition; this.saturation = saturation; }

    public int m_38744_() { return nutrition; } // getNutrition
    public float m_38745_() { return saturation; } // getSaturationModifier
}
