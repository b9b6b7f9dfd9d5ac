// Stand-in for Minecraft's Player (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    /** Forge: the key under getPersistentData() whose contents survive death. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final GameProfile profile;
    protected FoodData foodData = new FoodData();
    private final Inventory inventory = new Inventory();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() { return profile; } // getGameProfile
    public Inventory m_150109_() { return inventory; } // getInventory
    public FoodData m_36324_() { return foodData; } // getFoodData
    public abstract boolean m_7500_(); // isCreative
    public boolean m_7099_(Player other) { return true; } // canHarmPlayer (no teams are modelled)

    public void m_36399_(float amount) { // causeFoodExhaustion
        if (!m_7500_() && !m_5833_() && !level.f_46443_) foodData.m_38703_(amount);
    }

    @Override public void m_8119_() { // tick
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        if (!level.f_46443_) foodData.m_38710_(this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
