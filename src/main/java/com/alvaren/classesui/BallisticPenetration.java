/*
 * Tracks how much penetration energy a projectile has left as it passes through entities and
 * blocks, keeping that budget in a compound tag under the projectile's persistent data. load must
 * run first, because it fills the shared rules that state, spend, afterEntity and block all read.
 * The first beginEntity or block call creates the budget from the ammo table. Each pass then
 * spends energy, and a spend that falls below the configured minimum fraction marks the projectile
 * stopped. Each entity and block position is recorded so it is charged only once, and a cancelled
 * Attempt event on the Forge bus stops the projectile.
 */
package com.alvaren.classesui;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public final class BallisticPenetration {
    /**
     * Result of a block hit: pierce says whether the projectile keeps flying, and broken says
     * whether BallisticDamage reported the block broken.
     */
    public record Cover(boolean pierce, boolean broken) {}

    private static final String KEY = "IwhPenetration";
    /**
     * Blocks with this tag always stop the projectile in block.
     */
    private static final TagKey<Block> STOP = TagKey.m_203882_(
            Registries.f_256747_,
            new ResourceLocation("alvaren:ballistic_impenetrable"));

    /**
     * Validated config: energy by canonical ammo name, cost per block of thickness by material,
     * caps on distinct blocks and entities per projectile, the base body cost, and the remaining
     * fraction below which a projectile stops.
     */
    private record Rules(Map<String, Double> ammo, Map<String, Double> materials, int blocks, int entities,
                         double body, double minimum) {
    }

    /**
     * Null until load succeeds. A failing load throws before this is assigned, so any earlier
     * rules stay in place.
     */
    private static volatile Rules rules;

    /**
     * Reads the ammo and materials objects plus four scalars, checking each value's range with
     * number. A missing key, a wrong type or an out-of-range value throws, so callers must handle
     * the failure.
     */
    static void load(JsonObject json) {
        Map<String, Double> ammo = new HashMap<>();
        Map<String, Double> materials = new HashMap<>();
        json.getAsJsonObject("ammo").entrySet()
            .forEach(entry -> ammo.put(entry.getKey(), number(entry.getValue().getAsDouble(), 0D, 200D)));
        json.getAsJsonObject("materials").entrySet()
            .forEach(entry -> materials.put(entry.getKey(), number(entry.getValue().getAsDouble(), 0.01D, 10000D)));
        // Checking these seven names here makes a config that lacks any of them fail at load, not
        // later when block looks a material up.
        for (String key : List.of("fragile", "light", "earth", "masonry", "concrete", "metal", "fallback"))
            if (!materials.containsKey(key))
                throw new IllegalArgumentException("Missing penetration material: " + key);
        rules = new Rules(
                Map.copyOf(ammo),
                Map.copyOf(materials),
                (int) number(json.get("max_blocks").getAsDouble(), 1D, 32D),
                (int) number(json.get("max_entities").getAsDouble(), 1D, 16D),
                number(json.get("body_cost").getAsDouble(), 0.1D, 100D),
                number(json.get("minimum_remaining_fraction").getAsDouble(), 0.01D, 0.9D));
    }

    /**
     * Returns value unchanged when it is finite and within the inclusive range. NaN, infinities
     * and out-of-range values throw instead of being clamped.
     */
    private static double number(double value, double minimum, double maximum) {
        if (!Double.isFinite(value) || value < minimum || value > maximum)
            throw new IllegalArgumentException("Invalid penetration value: " + value);
        return value;
    }

    /**
     * Returns the projectile's penetration tag and creates it on the first call. Later calls
     * ignore ammo and pellets, so whichever call comes first fixes the budget.
     */
    private static CompoundTag state(Projectile bullet, String ammo, int pellets) {
        CompoundTag data = bullet.getPersistentData();
        if (!data.m_128441_(KEY)) {
            CompoundTag state = new CompoundTag();
            // Energy is split evenly across pellets, with a count below 1 treated as 1, and an
            // ammo name missing from the table gives 0. For example, 120 energy over 8 pellets
            // gives 15 each.
            double energy = rules.ammo.getOrDefault(BallisticDamage.canonicalAmmo(ammo), 0D)
                    / Math.max(1, pellets);
            // Any mode other than kinetic starts at zero energy, so its first spend stops it.
            if (!BallisticDamage.ammo(ammo).mode().equals("kinetic")) energy = 0D;
            state.m_128347_("initial", energy);
            state.m_128347_("remaining", energy);
            state.m_128379_("stopped", false);
            data.m_128365_(KEY, state);
        }
        return data.m_128469_(KEY);
    }

    /**
     * Returns remaining over initial, clamped to [0, 1]. With zero or absent initial energy it
     * returns 1, so a non-kinetic projectile counts as full strength.
     */
    public static double fraction(Projectile bullet) {
        CompoundTag state = bullet.getPersistentData().m_128469_(KEY);
        double initial = state.m_128459_("initial");
        return initial > 0D ? Math.max(0D, Math.min(1D, state.m_128459_("remaining") / initial)) : 1D;
    }

    /**
     * Reads false until stop has set the flag.
     */
    public static boolean stopped(Projectile bullet) {
        return bullet.getPersistentData().m_128469_(KEY).m_128471_("stopped");
    }

    // True when the path of the next tick stays in loaded chunks inside the world border.
    public static boolean safeFlight(Projectile bullet) {
        // Outside a ServerLevel no check is made.
        if (!(bullet.m_9236_() instanceof ServerLevel level)) return true;
        Vec3 start = bullet.m_20182_();
        Vec3 end = start.m_82549_(bullet.m_20184_());
        double distance = start.m_82554_(end);
        // A non-finite velocity or one longer than 128 blocks is rejected before the ray is
        // walked, which bounds the traversal.
        if (!Double.isFinite(distance) || distance > 128D) return false;
        // The visitor returns false at the first position that is unloaded or outside the border,
        // which ends the walk. Returning null keeps walking, and the miss handler returns true
        // once the whole path passes.
        return BlockGetter.m_151361_(start, end, bullet, (ignored, position) ->
                !level.m_46805_(position) || !level.m_6857_().m_61937_(position)
                        ? Boolean.FALSE : null, ignored -> Boolean.TRUE);
    }

    /**
     * Returns false so callers can pass its result straight through as the pierce flag.
     */
    private static boolean stop(CompoundTag state) {
        state.m_128379_("stopped", true);
        return false;
    }

    /**
     * Stops the projectile when the new remaining value is non-finite, non-positive or below
     * initial times the minimum fraction, and leaves the old remaining value stored in that case.
     * Example: initial 100, minimum 0.2, remaining 30, cost 15 leaves 15, which is below 20, so
     * the projectile stops.
     */
    private static boolean spend(CompoundTag state, double cost) {
        double remaining = state.m_128459_("remaining") - cost;
        if (!Double.isFinite(remaining) || remaining <= 0D
                || remaining < state.m_128459_("initial") * rules.minimum)
            return stop(state);
        state.m_128347_("remaining", remaining);
        return true;
    }

    /**
     * Entities are keyed by UUID string, so each entity counts once across ticks.
     */
    public static boolean seen(Projectile bullet, Entity target) {
        return bullet.getPersistentData().m_128469_(KEY).m_128469_("entities")
                .m_128441_(target.m_20148_().toString());
    }

    /**
     * The owner, spectators and entities that fail the alive check are never hit. A hit by one
     * player on another defers to the shooter's own check against that player.
     */
    public static boolean mayHit(Projectile bullet, Entity target) {
        if (target == bullet.m_19749_() || target.m_5833_() || !target.m_6084_()) return false;
        if (!(target instanceof Player player) || !(bullet.m_19749_() instanceof Player shooter)) return true;
        return shooter.m_7099_(player);
    }

    /**
     * Call before damaging target. Returns true when the hit should go ahead, after recording the
     * entity. A stopped projectile, an entity already seen or an excluded entity returns false
     * without stopping the projectile.
     */
    public static boolean beginEntity(Projectile bullet, Entity target, String ammo, int pellets) {
        CompoundTag state = state(bullet, ammo, pellets);
        if (state.m_128471_("stopped") || seen(bullet, target) || !mayHit(bullet, target)) return false;
        CompoundTag entities = state.m_128469_("entities");
        // Reaching the entity cap or a cancelled Attempt stops the projectile outright instead of
        // just skipping this target.
        if (entities.m_128440_() >= rules.entities
                || MinecraftForge.EVENT_BUS.post(new Attempt(bullet, null, target)))
            return stop(state);
        entities.m_128379_(target.m_20148_().toString(), true);
        // Written back because a missing child tag comes back as a new empty tag that is not yet
        // attached to state.
        state.m_128365_("entities", entities);
        return true;
    }

    /**
     * Charges the pass through target after beginEntity and returns whether the projectile
     * continues.
     */
    public static boolean afterEntity(Projectile bullet, Entity target) {
        CompoundTag state = bullet.getPersistentData().m_128469_(KEY);
        // Non-living entities count as having 20 armor.
        double armor = target instanceof LivingEntity living ? living.m_21230_() : 20D;
        // Width is scaled so that 0.6 gives 1, then clamped to [0.5, 6]. Example: body 4, width
        // 0.6 and armor 10 cost 4 * 1 * 1.4 = 5.6.
        double area = Math.max(0.5D, Math.min(6D, target.m_20205_() / 0.6D));
        return spend(state, rules.body * area * (1D + armor * 0.04D));
    }

    /**
     * Decides whether the projectile passes the hit block, damages the block through
     * BallisticDamage and charges energy by material and thickness. When the server-level or
     * server check fails, it returns no pierce without touching state.
     */
    public static Cover block(Projectile bullet, BlockHitResult hit, String ammo, int pellets) {
        if (!(bullet.m_9236_() instanceof ServerLevel level) || !level.m_7654_().m_18695_())
            return new Cover(false, false);
        CompoundTag state = state(bullet, ammo, pellets);
        BlockPos position = hit.m_82425_();
        // Unloaded blocks and blocks outside the border stop the projectile.
        if (state.m_128471_("stopped") || !level.m_46805_(position)
                || !level.m_6857_().m_61937_(position))
            return new Cover(stop(state), false);
        BlockState block = level.m_8055_(position);
        // Positions are keyed by their packed long, so a block already passed returns pierce
        // without being charged again.
        String key = Long.toString(position.m_121878_());
        CompoundTag blocks = state.m_128469_("blocks");
        if (blocks.m_128441_(key)) return new Cover(true, false);
        // Stops at the block cap, at blocks with negative hardness, at STOP-tagged blocks, when a
        // shooting player may not interact there or is a spectator, and when an Attempt is
        // cancelled.
        if (blocks.m_128440_() >= rules.blocks || block.m_60800_(level, position) < 0F
                || block.m_204336_(STOP) || bullet.m_19749_() instanceof ServerPlayer player
                && (!level.m_7966_(player, position) || player.m_5833_())
                || MinecraftForge.EVENT_BUS.post(new Attempt(bullet, position, null)))
            return new Cover(stop(state), false);
        Vec3 direction = bullet.m_20184_().m_82541_();
        // A zero velocity normalizes to zero length, so the direction falls back to pointing into
        // the hit face.
        if (direction.m_82556_() < 0.5D)
            direction = Vec3.m_82528_(hit.m_82434_().m_122436_()).m_82490_(-1D);
        double cost = rules.materials.get(BallisticDamage.material(block))
                * thickness(block, level, position, hit.m_82450_(), direction, bullet);
        // Damage energy is the remaining fraction divided by pellets again, taken before this
        // block's cost is spent.
        double impactEnergy = fraction(bullet) / Math.max(1, pellets);
        boolean broken = BallisticDamage.hit(level, position, bullet.m_19749_(),
                bullet.m_20148_().toString(), ammo, impactEnergy) == BallisticDamage.Result.BROKEN;
        // The block is recorded even when the spend below stops the projectile.
        blocks.m_128379_(key, true);
        state.m_128365_("blocks", blocks);
        // The 0.05 floor means no block is passed for free.
        return new Cover(spend(state, Math.max(0.05D, cost)), broken);
    }

    // Length of the ray through the block's collision boxes, overlapping spans merged.
    public static double thickness(BlockState state, ServerLevel level, BlockPos position, Vec3 hit,
                                   Vec3 direction, Entity projectile) {
        // Boxes are in block-local coordinates, which is why origin subtracts position.
        List<AABB> boxes = state.m_60742_(level, position, CollisionContext.m_82750_(projectile)).m_83299_();
        // A block with no collision shape is measured as a full cube.
        if (boxes.isEmpty()) boxes = List.of(new AABB(0D, 0D, 0D, 1D, 1D, 1D));
        // More than 128 boxes skips the work and returns the cap of 4.
        if (boxes.size() > 128) return 4D;
        List<double[]> intervals = new ArrayList<>();
        // Origin is moved back 0.002 along the ray so the entry face lies ahead of the start.
        Vec3 origin = hit.m_82546_(Vec3.m_82528_(position)).m_82546_(direction.m_82490_(0.002D));
        for (AABB box : boxes) {
            // Slab test: near and far bound the ray parameter, and far starts at 4, the largest
            // result allowed.
            double near = 0D;
            double far = 4D;
            double[] start = {origin.f_82479_, origin.f_82480_, origin.f_82481_};
            double[] unit = {direction.f_82479_, direction.f_82480_, direction.f_82481_};
            double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
            double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
            for (int axis = 0; axis < 3; ++axis) {
                // A ray parallel to an axis misses unless its start lies within that slab, with a
                // 1e-7 tolerance; setting far to -1 marks the miss.
                if (Math.abs(unit[axis]) < 1.0E-9D) {
                    if (start[axis] < min[axis] - 1.0E-7D || start[axis] > max[axis] + 1.0E-7D) {
                        far = -1D;
                        break;
                    }
                    continue;
                }
                double enter = (min[axis] - start[axis]) / unit[axis];
                double exit = (max[axis] - start[axis]) / unit[axis];
                near = Math.max(near, Math.min(enter, exit));
                far = Math.min(far, Math.max(enter, exit));
            }
            // Only non-empty spans are kept, and near starting at 0 cuts off any part behind the
            // origin.
            if (far > near) intervals.add(new double[]{near, far});
        }
        // Sorting by entry lets a single pass merge overlaps. For example, [0, 0.5] and [0.3, 0.8]
        // merge to a length of 0.8.
        intervals.sort(Comparator.comparingDouble(interval -> interval[0]));
        double total = 0D;
        double start = -1D;
        double end = -1D;
        for (double[] interval : intervals) {
            if (interval[0] > end) {
                // Closes the previous span; checking start >= 0 skips the initial -1 sentinel.
                if (end >= start && start >= 0D) total += end - start;
                start = interval[0];
                end = interval[1];
            } else end = Math.max(end, interval[1]);
        }
        if (start >= 0D) total += end - start;
        // Clamped to [0.0625, 4], so even a ray that misses every box costs a sixteenth.
        return Math.max(0.0625D, Math.min(4D, total));
    }

    /**
     * Posted before each pass, and cancelling it stops the projectile. block is set for block
     * passes and target for entity passes, with the other left null.
     */
    @Cancelable
    public static final class Attempt extends Event {
        public final Projectile projectile;
        public final BlockPos block;
        public final Entity target;

        public Attempt(Projectile projectile, BlockPos block, Entity target) {
            this.projectile = projectile;
            this.block = block == null ? null : block.m_7949_();
            this.target = target;
        }
    }

    private BallisticPenetration() {}
}
