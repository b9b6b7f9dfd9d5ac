// Stand-in for LR Tactical's IMeleeWeapon (not served by any registry): only the members this mod calls.
package me.xjqsh.lrtactical.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IMeleeWeapon {
    ResourceLocation getId(ItemStack stack);
    int getAttackCoolDown(ItemStack stack, me.xjqsh.lrtactical.api.melee.MeleeAction action, int combo);
    int getAttackDelay(net.minecraft.world.entity.player.Player player, ItemStack stack, me.xjqsh.lrtactical.api.melee.MeleeAction action, int combo);

    static IMeleeWeapon of(ItemStack stack) { return stack.m_41720_() instanceof IMeleeWeapon m ? m : null; }
}
