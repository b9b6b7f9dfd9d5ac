// Stand-in for Minecraft's Entity (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraft.world.level.ChunkPos;

public abstract class Entity extends CapabilityProvider<Entity> implements CommandSource {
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
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;
    private Vec3 motion = Vec3.f_82478_;
    protected float width = 0.6F, height = 1.8F;
    protected boolean noGravity;
    private float xRot, yRot;
    private boolean onGround, swimming, sprinting, shiftDown, crouching, crawling, inWater, invisible;
    private final SynchedEntityData entityData = new SynchedEntityData();
    private final RandomSource random = RandomSource.m_216335_(id);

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
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); } // blockPosition
    public int m_146903_() { return (int) Math.floor(x); } // getBlockX
    public int m_146907_() { return (int) Math.floor(z); } // getBlockZ
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight(), z); } // getEyePosition
    protected double eyeHeight() { return 1.62; }
    public AABB m_20191_() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); } // getBoundingBox
    public float m_20205_() { return width; } // getBbWidth
    public void m_146884_(Vec3 p) { m_6034_(p.f_82479_, p.f_82480_, p.f_82481_); } // setPos
    public boolean m_20068_() { return noGravity; } // isNoGravity
    public boolean m_20069_() { return level.m_8055_(BlockPos.m_274446_(m_20182_())).m_60734_() instanceof LiquidBlock; } // isInWater
    public double m_20280_(Entity o) { return m_20275_(o.x, o.y, o.z); } // distanceToSqr
    public double m_20275_(double ox, double oy, double oz) { return (x - ox) * (x - ox) + (y - oy) * (y - oy) + (z - oz) * (z - oz); } // distanceToSqr
    public Vec3 m_20184_() { return motion; } // getDeltaMovement
    public void m_20256_(Vec3 value) { motion = value; } // setDeltaMovement
    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void m_146922_(float value) { yRot = value; } // setYRot
    public void m_146926_(float value) { xRot = value; } // setXRot
    public Vec3 m_20154_() { // getLookAngle
        double p = Math.toRadians(xRot), w = Math.toRadians(-yRot);
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
    public boolean m_20096_() { return onGround; } // onGround
    public void m_6853_(boolean value) { onGround = value; } // setOnGround
    public boolean m_6069_() { return swimming; } // isSwimming
    public void m_20282_(boolean value) { swimming = value; } // setSwimming
    public boolean m_20142_() { return sprinting; } // isSprinting
    public void m_6858_(boolean value) { sprinting = value; } // setSprinting
    public boolean m_6144_() { return shiftDown; } // isShiftKeyDown
    public void m_20260_(boolean value) { shiftDown = value; crouching = value; } // setShiftKeyDown
    public boolean m_6047_() { return crouching; } // isCrouching
    public boolean m_20143_() { return crawling; } // isVisuallyCrawling
    public void setCrawling(boolean value) { crawling = value; }
    public boolean m_20072_() { return inWater; } // isInWaterOrBubble
    public void setInWater(boolean value) { inWater = value; }
    public boolean m_20145_() { return invisible; } // isInvisible
    public boolean m_6087_() { return false; } // isPickable
    public SynchedEntityData m_20088_() { return entityData; } // getEntityData
    public RandomSource m_217043_() { return random; } // getRandom
    public DamageSources m_269291_() { return new DamageSources(); } // damageSources
    public boolean m_6469_(DamageSource source, float amount) { return false; } // hurt
    public Team m_5647_() { return level == null ? null : level.m_6188_().m_83500_(m_6302_()); } // getTeam
    public boolean m_7307_(Entity other) { return m_5647_() != null && m_5647_() == other.m_5647_(); } // isAlliedTo
    public String m_6302_() { return uuid.toString(); } // getScoreboardName
    public Component m_5446_() { return customName != null ? customName : type.m_20676_(); } // getDisplayName
    public boolean m_20310_(int level) { return false; } // hasPermissions
    @Override public void m_213846_(Component message) {} // sendSystemMessage
    public void m_7380_(CompoundTag tag) {} // addAdditionalSaveData
    public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); } // getFirstPassenger
    public Entity m_6688_() { return null; } // getControllingPassenger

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
    private Component customName;
    private boolean customNameVisible, addedToWorld;
    private Pose forcedPose;
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { m_6034_(x, y, z); this.yRot = yRot; this.xRot = xRot; } // moveTo
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); } // chunkPosition
    public int m_146904_() { return (int) Math.floor(y); } // getBlockY
    public double m_20238_(Vec3 p) { return m_20275_(p.f_82479_, p.f_82480_, p.f_82481_); } // distanceToSqr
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
    /** Loads the entity from its saved tag; subclasses read their own fields. */
    public void load(CompoundTag tag) { if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_(); readAdditionalSaveData(tag); }
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
