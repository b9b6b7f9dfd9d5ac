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
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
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
    private float yRot, xRot;
    private final RandomSource random = RandomSource.create(id);
    private Component customName;
    private boolean customNameVisible, sprinting, addedToWorld;
    private Pose forcedPose;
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

    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { m_6034_(x, y, z); this.yRot = yRot; this.xRot = xRot; } // moveTo
    public BlockPos m_20183_() { return BlockPos.m_274446_(new Vec3(x, y, z)); } // blockPosition
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); } // chunkPosition
    public int m_146903_() { return (int) Math.floor(x); } // getBlockX
    public int m_146904_() { return (int) Math.floor(y); } // getBlockY
    public int m_146907_() { return (int) Math.floor(z); } // getBlockZ
    public Vec3 m_146892_() { return new Vec3(x, y + 1.62, z); } // getEyePosition
    public Vec3 m_20154_() { // getLookAngle
        double yaw = Math.toRadians(-yRot), pitch = Math.toRadians(-xRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public double m_20275_(double x, double y, double z) { double dx = this.x - x, dy = this.y - y, dz = this.z - z; return dx * dx + dy * dy + dz * dz; } // distanceToSqr
    public double m_20238_(Vec3 p) { return m_20275_(p.f_82479_, p.f_82480_, p.f_82481_); } // distanceToSqr
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); } // distanceToSqr
    public RandomSource m_217043_() { return random; } // getRandom
    public boolean m_20072_() { return !level.m_8055_(m_20183_()).m_60819_().m_76178_(); } // isInWaterOrBubble
    public boolean m_20096_() { return level.m_8055_(BlockPos.m_274446_(new Vec3(x, y - 0.01, z))).m_60804_(level, m_20183_().m_7495_()); } // onGround
    public void m_6858_(boolean value) { sprinting = value; } // setSprinting
    public boolean m_20142_() { return sprinting; } // isSprinting
    public void setForcedPose(Pose pose) { forcedPose = pose; } // Forge
    public Pose getForcedPose() { return forcedPose; } // Forge
    public boolean isAddedToWorld() { return addedToWorld; } // Forge
    public void onAddedToWorld() { addedToWorld = true; } // Forge
    public void onRemovedFromWorld() { addedToWorld = false; } // Forge
    public void m_6593_(Component name) { customName = name; } // setCustomName
    public Component m_7770_() { return customName; } // getCustomName
    public boolean m_8077_() { return customName != null; } // hasCustomName
    public void m_20340_(boolean visible) { customNameVisible = visible; } // setCustomNameVisible
    public boolean m_20151_() { return customNameVisible; } // isCustomNameVisible
    public String m_6302_() { return m_20148_().toString(); } // getScoreboardName
    public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); } // getFirstPassenger
    /** Loads the entity from its saved tag; subclasses read their own fields. */
    public void load(CompoundTag tag) { if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_(); readAdditionalSaveData(tag); }
    protected void readAdditionalSaveData(CompoundTag tag) {}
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
