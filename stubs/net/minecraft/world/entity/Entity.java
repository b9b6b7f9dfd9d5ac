// Stand-in for Minecraft's Entity (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean m_146965_() { return destroy; } // shouldDestroy
    }

    private static final AtomicInteger IDS = new AtomicInteger();

    public int f_19797_; // tickCount
    private final int id = IDS.incrementAndGet();
    private final EntityType<?> type;
    protected Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 motion = new Vec3(0, 0, 0);
    protected float width = 0.6F, height = 1.8F;
    protected boolean noGravity;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        gatherCapabilities();
    }

    public EntityType<?> m_6095_() { return type; } // getType
    public Level m_9236_() { return level; } // level
    public void setLevel(Level level) { this.level = level; }
    public int m_19879_() { return id; } // getId
    public UUID m_20148_() { return uuid; } // getUUID
    public void m_20084_(UUID id) { uuid = id; } // setUUID

    public boolean m_6084_() { return removalReason == null; } // isAlive
    public boolean m_5833_() { return false; } // isSpectator
    public boolean m_213877_() { return removalReason != null; } // isRemoved
    public RemovalReason m_146911_() { return removalReason; } // getRemovalReason
    public void m_142687_(RemovalReason reason) { // remove
        if (removalReason == null) removalReason = reason;
        m_20153_();
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
        invalidateCaps();
    }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard

    public double m_20185_() { return x; } // getX
    public double m_20186_() { return y; } // getY
    public double m_20189_() { return z; } // getZ
    public void m_6034_(double x, double y, double z) { // setPos
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position
    public void m_146884_(Vec3 p) { m_6034_(p.f_82479_, p.f_82480_, p.f_82481_); } // setPos
    public Vec3 m_20184_() { return motion; } // getDeltaMovement
    public void m_20256_(Vec3 v) { motion = v; } // setDeltaMovement
    public float m_20205_() { return width; } // getBbWidth
    public AABB m_20191_() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); } // getBoundingBox
    public boolean m_20068_() { return noGravity; } // isNoGravity
    public boolean m_20069_() { return level.m_8055_(BlockPos.m_274446_(m_20182_())).m_60734_() instanceof LiquidBlock; } // isInWater
    public boolean m_6087_() { return false; } // isPickable

    public boolean m_20159_() { return vehicle != null; } // isPassenger
    public Entity m_20202_() { return vehicle; } // getVehicle
    public List<Entity> m_20197_() { return passengers; } // getPassengers
    public boolean m_7998_(Entity mount, boolean force) { // startRiding
        if (mount == this || vehicle == mount) return false;
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = mount;
        mount.passengers.add(this);
        return true;
    }
    public void m_8127_() { // stopRiding
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }
    public void m_20153_() { new ArrayList<>(passengers).forEach(Entity::m_8127_); } // ejectPassengers

    public Set<String> m_19880_() { return tags; } // getTags
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); } // addTag
    public boolean m_20137_(String tag) { return tags.remove(tag); } // removeTag

    /** Forge: data that mods keep on the entity, saved with it. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void m_8119_() { m_6075_(); } // tick
    public void m_6075_() { f_19797_++; } // baseTick
}
