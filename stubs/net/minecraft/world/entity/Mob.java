// Stand-in for Minecraft's Mob (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /** Armour goes to its slot, a shield to the off hand, anything else to the main hand. */
    public static EquipmentSlot m_147233_(ItemStack stack) { // getEquipmentSlotForItem
        return stack.m_41720_() instanceof ArmorItem a ? a.slot : stack.m_41720_() instanceof ShieldItem ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }
    public LivingEntity m_5448_() { return target; } // getTarget
    public void m_6710_(LivingEntity value) { target = value; } // setTarget
}
