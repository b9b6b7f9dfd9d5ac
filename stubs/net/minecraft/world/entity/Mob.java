// Stand-in for Minecraft's Mob (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /** Armour goes to its slot, a shield to the off hand, anything else to the main hand. */
    public static EquipmentSlot m_147233_(ItemStack stack) { // getEquipmentSlotForItem
        // Heads, carved pumpkins and elytra land in the main hand here; Minecraft gives them head
        // and chest.
        return stack.m_41720_() instanceof ArmorItem a ? a.slot : stack.m_41720_() instanceof ShieldItem ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }
    public LivingEntity m_5448_() { return target; } // getTarget
    public void m_6710_(LivingEntity value) { target = value; } // setTarget
    public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    private final PathNavigation navigation = new PathNavigation();
    private final Sensing sensing = new Sensing(this);
    private boolean persistenceRequired, spawnCancelled;

    public PathNavigation m_21573_() { return navigation; } // getNavigation
    public Sensing m_21574_() { return sensing; } // getSensing
    public void m_21530_() { persistenceRequired = true; } // setPersistenceRequired
    public boolean m_21532_() { return persistenceRequired; } // isPersistenceRequired
    public void setSpawnCancelled(boolean cancel) { spawnCancelled = cancel; } // Forge
    public boolean isSpawnCancelled() { return spawnCancelled; } // Forge
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) { return data; } // finalizeSpawn

    @Override public void m_8119_() { // tick
        super.m_8119_();
        if (!level.f_46443_ && m_6084_()) f_21345_.tick();
    }
}
