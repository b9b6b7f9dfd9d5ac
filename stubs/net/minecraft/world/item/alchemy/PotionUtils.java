// Stand-in for Minecraft's PotionUtils  (the host; not served by any registry): the potion a stack carries, by a stand-in tag.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public final class PotionUtils {
    private static final Map<ItemStack, Potion> POTIONS = new IdentityHashMap<>();

    private PotionUtils() {}

    public static ItemStack m_43549_(ItemStack stack, Potion potion) { POTIONS.put(stack, potion); return stack; } // setPotion
    public static Potion m_43579_(ItemStack stack) { return POTIONS.getOrDefault(stack, Potions.f_43598_); } // getPotion
    public static List<MobEffectInstance> m_43547_(ItemStack stack) { return new ArrayList<>(m_43579_(stack).m_43488_()); } // getMobEffects
}
