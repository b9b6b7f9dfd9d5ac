// Stand-in for Minecraft's PotionUtils  (the host; not served by any registry): the potion a stack carries, in its "Potion" tag.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public final class PotionUtils {
    private PotionUtils() {}

    public static ItemStack m_43549_(ItemStack stack, Potion potion) { stack.m_41784_().m_128359_("Potion", BuiltInRegistries.f_256980_.m_7981_(potion).toString()); return stack; } // setPotion
    public static Potion m_43579_(ItemStack stack) { // getPotion
        String id = stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_("Potion");
        return id.isEmpty() ? Potions.f_43598_ : BuiltInRegistries.f_256980_.m_7745_(ResourceLocation.m_135820_(id));
    }
    /**
     * Leaves out CustomPotionEffects, which Minecraft adds to the potion's effects.
     */
    public static List<MobEffectInstance> m_43547_(ItemStack stack) { return new ArrayList<>(m_43579_(stack).m_43488_()); } // getMobEffects
}
