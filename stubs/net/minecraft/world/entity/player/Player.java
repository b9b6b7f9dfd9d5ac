// Stand-in for Minecraft's Player (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    /** Forge: the key under getPersistentData() whose contents survive death. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final GameProfile profile;
    protected FoodData foodData = new FoodData();
    private final Inventory inventory = new Inventory(this);
    public final AbstractContainerMenu f_36095_ = new AbstractContainerMenu(); // inventoryMenu
    public AbstractContainerMenu f_36096_ = f_36095_; // containerMenu
    /** What the player was shown: chat lines, and action-bar lines prefixed "[bar] ". */
    public final List<String> shown = new ArrayList<>();
    /** The chat messages themselves (with their styles and click events). */
    public final List<Component> chat = new ArrayList<>();
    private float attackStrength = 1.0F;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() { return profile; } // getGameProfile
    public FoodData m_36324_() { return foodData; } // getFoodData
    public Inventory m_150109_() { return inventory; } // getInventory
    public Scoreboard m_36329_() { return level.m_6188_(); } // getScoreboard
    public abstract boolean m_7500_(); // isCreative
    @Override public String m_6302_() { return profile.getName(); } // getScoreboardName
    @Override public Component m_5446_() { return Component.m_237113_(profile.getName()); } // getDisplayName
    /**
     * partialTick is ignored; Minecraft works this out from time since the last swing.
     */
    public float m_36403_(float partialTick) { return attackStrength; } // getAttackStrengthScale
    public void setAttackStrength(float value) { attackStrength = value; }
    public boolean m_7099_(Player other) { return true; } // canHarmPlayer (no teams are modelled)
    public void m_5661_(Component message, boolean actionBar) { shown.add((actionBar ? "[bar] " : "") + message.getString()); } // displayClientMessage
    @Override public void m_213846_(Component message) { shown.add(message.getString()); chat.add(message); } // sendSystemMessage
    public void m_6915_() { f_36096_ = f_36095_; } // closeContainer
    @Override protected double eyeHeight() { return 1.62; }

    public float m_36336_() { return 0F; } // getLuck (no luck attribute is modelled)
    /** Forge: block reach, 4.5 in survival and 5 in creative. */
    public double getBlockReach() { return m_7500_() ? 5.0 : 4.5; }
    /**
     * Only spectators are refused; Minecraft also checks build rights and the item's placement
     * rules.
     */
    public boolean m_36204_(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face, net.minecraft.world.item.ItemStack stack) { return !m_5833_(); } // mayUseItemAt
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
