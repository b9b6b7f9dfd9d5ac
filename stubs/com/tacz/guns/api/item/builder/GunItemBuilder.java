// Stand-in for TaCZ's GunItemBuilder (not served by any registry): builds a modern_kinetic_gun stack for a gun id.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.init.ModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class GunItemBuilder {
    private ResourceLocation id;
    private int count = 1, ammo;
    private boolean barrel;
    private FireMode mode = FireMode.SEMI;

    public static GunItemBuilder create() { return new GunItemBuilder(); }
    public GunItemBuilder setId(ResourceLocation value) { id = value; return this; }
    public GunItemBuilder setCount(int value) { count = value; return this; }
    public GunItemBuilder setAmmoCount(int value) { ammo = value; return this; }
    public GunItemBuilder setAmmoInBarrel(boolean value) { barrel = value; return this; }
    public GunItemBuilder setFireMode(FireMode value) { mode = value; return this; }
    public ItemStack build() {
        ItemStack stack = new ItemStack(ModItems.MODERN_KINETIC_GUN, count);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("GunId", id.toString());
        tag.m_128405_("GunCurrentAmmoCount", ammo);
        tag.m_128379_("HasBulletInBarrel", barrel);
        tag.m_128359_("GunFireMode", mode.name());
        return stack;
    }
}
