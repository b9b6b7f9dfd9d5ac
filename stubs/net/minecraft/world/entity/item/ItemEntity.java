// Stand-in for Minecraft's ItemEntity (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;
    private int pickUpDelay;
    private UUID thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        // Unlike Minecraft, the item gets no random spin or starting motion.
        super(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        this.item = item;
    }

    public ItemStack m_32055_() { return item; } // getItem
    public void m_32045_(ItemStack value) { item = value; } // setItem
    public void m_32010_(int ticks) { pickUpDelay = ticks; } // setPickUpDelay
    public void m_32060_() { pickUpDelay = 10; } // setDefaultPickUpDelay
    public void m_32052_(UUID value) { thrower = value; } // setThrower
    public UUID thrower() { return thrower; }
    public int pickUpDelay() { return pickUpDelay; }
}
