/*
 * Drives kinetic projectiles along their per-tick path so one shot can pass through several
 * entities and blocks instead of stopping at the first. heavyTick and sbwTick each call trace,
 * which gathers every block and entity hit between the current position and position plus motion.
 * It sorts those hits by distance and feeds them in order to the projectile's own impact handlers,
 * while BallisticPenetration decides whether the shot goes on. The tick methods then apply drag,
 * gravity and lifetime. The ACTIVE thread-local marks whose native entity impact is running, and
 * reflection reaches SBW members; a reflective failure ends the projectile.
 */
package com.alvaren.classesui;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.event.ForgeEventFactory;

public final class PenetratingFlight {
    /**
     * Holds the projectile whose native entity impact is running on this thread. It is set only
     * around nativeEntity and cleared in finally blocks, so an impact that throws cannot leave it
     * set.
     */
    private static final ThreadLocal<Projectile> ACTIVE = new ThreadLocal<>();

    /**
     * True only while trace is inside nativeEntity for this exact projectile on the calling
     * thread. A null argument matches whenever no impact is running.
     */
    public static boolean active(Projectile projectile) {
        return ACTIVE.get() == projectile;
    }

    /**
     * Accepts only server-side projectiles of the exact SBW ProjectileEntity class; the name check
     * rejects subclasses. The projectile also needs a non-blank IwhBallisticAmmo tag whose mode is
     * "kinetic", zero explosion damage, isBeast false and fire level zero. Any reflective error is
     * logged and counts as ineligible.
     */
    public static boolean sbwEligible(Projectile projectile) {
        if (!(projectile.m_9236_() instanceof ServerLevel)
                || !projectile.getClass().getName().equals(
                "com.atsuishio.superbwarfare.entity.projectile.ProjectileEntity")) return false;
        String ammo = projectile.getPersistentData().m_128461_("IwhBallisticAmmo");
        try {
            // The blank check comes first so BallisticDamage.ammo is never asked about an empty
            // id, and && stops the reflective calls at the first failed condition.
            return !ammo.isBlank()
                    && BallisticDamage.ammo(ammo).mode().equals("kinetic")
                    && ((Number) BallisticReflection.call(projectile, "getExplosionDamage")).floatValue() == 0f
                    && !(boolean) BallisticReflection.call(projectile, "isBeast")
                    && ((Number) BallisticReflection.field(projectile, "fireLevelValue")).intValue() == 0;
        } catch (ReflectiveOperationException exception) {
            BallisticAdapters.error("SBW penetration eligibility", exception);
            return false;
        }
    }

    /**
     * Runs the projectile's own m_6075_ first, then traces with the fixed "tacz:50bmg" ammo and
     * one pellet. If the projectile survives, motion is scaled by 0.6 when m_20069_ is true (else
     * 0.99), and 0.05 is subtracted vertically unless m_20068_ is true. Example: motion (0, 0, 3)
     * becomes (0, -0.05, 2.97).
     */
    public static void heavyTick(Projectile projectile) {
        projectile.m_6075_();
        trace(projectile, "tacz:50bmg", 1, false);
        if (projectile.m_213877_()) return;
        projectile.m_20256_(projectile.m_20184_()
                .m_82490_(projectile.m_20069_() ? 0.6D : 0.99D)
                .m_82520_(0D, projectile.m_20068_() ? 0D : -0.05D, 0D));
        // The age lives in the projectile's persistent data so it carries across ticks; starting
        // from 0, the projectile is ended on the 61st call.
        int age = projectile.getPersistentData().m_128451_("IwhFlightAge") + 1;
        projectile.getPersistentData().m_128405_("IwhFlightAge", age);
        if (age > 60) projectile.m_146870_();
    }

    /**
     * Unlike heavyTick, this does not call the projectile's own tick first. Trace uses the ammo
     * and pellet count stored on the projectile, with pellets clamped to at least 1 so a missing
     * or zero count still means one. Afterwards it applies the SBW gravity field and the
     * underwater scale, then checks the life limit.
     */
    public static void sbwTick(Projectile projectile) {
        trace(projectile, projectile.getPersistentData().m_128461_("IwhBallisticAmmo"),
                Math.max(1, projectile.getPersistentData().m_128451_("IwhBallisticPellets")), true);
        if (projectile.m_213877_()) return;
        try {
            projectile.m_20256_(projectile.m_20184_().m_82520_(0D,
                    -((Number) BallisticReflection.field(projectile, "gravity")).doubleValue(), 0D));
            if (projectile.m_20069_()) projectile.m_20256_(projectile.m_20184_()
                    .m_82490_(((Number) BallisticReflection.call(projectile, "getUnderwaterMotionScale")).doubleValue()));
            // The check is strictly greater, so with a life of 100 the projectile still survives
            // the tick where f_19797_ equals 100.
            if (projectile.f_19797_ > ((Number) BallisticReflection.call(projectile, "getLife")).intValue()) {
                projectile.m_146870_();
            }
            BallisticReflection.call(projectile, "syncMotion");
        } catch (ReflectiveOperationException exception) {
            BallisticAdapters.error("SBW penetration flight", exception);
            // A reflective failure ends the projectile rather than leaving it in flight with no
            // gravity or life limit applied.
            projectile.m_146870_();
        }
    }

    @SuppressWarnings("deprecation")
    private static void trace(Projectile projectile, String ammo, int pellets, boolean sbw) {
        if (!(projectile.m_9236_() instanceof ServerLevel level)) return;
        Vec3 start = projectile.m_20182_();
        Vec3 motion = projectile.m_20184_();
        Vec3 end = start.m_82549_(motion);
        double length = motion.m_82553_();
        // A NaN or infinite length, a length above 64, or one below 1.0E-7 ends the projectile, as
        // does a projectile BallisticPenetration reports as stopped.
        if (!Double.isFinite(length) || length > 64.0D
                || length < 1.0E-7D || BallisticPenetration.stopped(projectile)) {
            projectile.m_146870_();
            return;
        }

        List<HitResult> hits = new ArrayList<>();
        // A one-element array lets the lambda report the stop, because captured locals must be
        // effectively final.
        boolean[] blocked = {false};
        // The visitor returns null to keep walking and TRUE to abort, so every block whose
        // collision shape crosses the segment is recorded, not just the first.
        BlockGetter.m_151361_(start, end, projectile, (ctx, pos) -> {
            // Unloaded or out-of-border blocks stop the whole flight.
            if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos)) {
                blocked[0] = true;
                return Boolean.TRUE;
            }
            BlockState state = level.m_8055_(pos);
            BlockHitResult hit = state.m_60742_(level, pos, CollisionContext.m_82750_(ctx))
                    .m_83220_(start, end, pos);
            if (hit != null) hits.add(hit.m_82430_(pos.m_7949_()));
            return null;
        }, ctx -> Boolean.FALSE);
        if (blocked[0]) {
            projectile.m_146870_();
            return;
        }

        try {
            if (sbw) {
                List<?> results = (List<?>) BallisticReflection.call(projectile, "findEntitiesOnPath", start, end);
                // More than 256 candidates end the projectile instead of processing them; the
                // non-SBW branch uses the same cap.
                if (results.size() > 256) {
                    projectile.m_146870_();
                    return;
                }
                for (Object raw : results) {
                    // Each raw SBW result is wrapped through a constructor that takes its exact
                    // runtime class. A missing class or constructor throws a
                    // ReflectiveOperationException, which is caught below.
                    Class<?> type = Class.forName(
                            "com.atsuishio.superbwarfare.world.phys.ExtendedEntityRayTraceResult");
                    hits.add((HitResult) type.getConstructor(raw.getClass()).newInstance(raw));
                }
            } else {
                // The box spans the segment and is grown by 1 on each side. Each candidate's own
                // box, grown by 0.03, is clipped against the segment, so only entities actually
                // crossed become hits, placed at their entry point.
                AABB box = new AABB(start, end).m_82400_(1D);
                List<Entity> candidates = level.m_6249_(projectile, box,
                        entity -> entity.m_6087_() && BallisticPenetration.mayHit(projectile, entity));
                if (candidates.size() > 256) {
                    projectile.m_146870_();
                    return;
                }
                candidates.forEach(entity ->
                        entity.m_20191_().m_82400_(0.03D).m_82371_(start, end).ifPresent(point ->
                                hits.add(new EntityHitResult(entity, point))));
            }

            // Squared distance keeps the same order as distance. Example: an entity entered at 1.5
            // blocks is handled before a block face at 2 blocks.
            hits.sort(Comparator.comparingDouble(hit -> hit.m_82450_().m_82557_(start)));
            for (HitResult hit : hits) {
                if (projectile.m_213877_()) break;
                if (hit instanceof EntityHitResult found) {
                    Entity entity = found.m_82443_();
                    // Already-seen or no longer hittable entities are skipped without ending the
                    // flight.
                    if (BallisticPenetration.seen(projectile, entity) || !BallisticPenetration.mayHit(projectile, entity)) {
                        continue;
                    }
                    // A true result from onProjectileImpact, or a refusal from beginEntity, ends
                    // the projectile before any damage is dealt.
                    if (ForgeEventFactory.onProjectileImpact(projectile, hit) || !BallisticPenetration.beginEntity(
                            projectile, entity, ammo, pellets)) {
                        projectile.m_146870_();
                        break;
                    }
                    ACTIVE.set(projectile);
                    try {
                        nativeEntity(projectile, found, sbw);
                    } finally {
                        ACTIVE.remove();
                    }
                    // afterEntity decides whether the shot keeps going once this entity has been
                    // hit.
                    if (!BallisticPenetration.afterEntity(projectile, entity)) projectile.m_146870_();
                } else if (hit instanceof BlockHitResult block) {
                    if (ForgeEventFactory.onProjectileImpact(projectile, hit)) {
                        projectile.m_146870_();
                        break;
                    }
                    if (sbw) {
                        // The native block impact sets this flag when the bullet passes through cover.
                        projectile.getPersistentData().m_128473_("IwhPassedCover");
                        // The handler is looked up on the runtime class only, which works because
                        // sbwEligible admits only the exact ProjectileEntity class. Removing
                        // IwhPassedCover first means a stale flag cannot keep the shot alive.
                        Method impact = projectile.getClass().getDeclaredMethod("m_8060_", BlockHitResult.class);
                        impact.setAccessible(true);
                        impact.invoke(projectile, block);
                        if (!projectile.getPersistentData().m_128471_("IwhPassedCover")) projectile.m_146870_();
                    } else if (!BallisticPenetration.block(projectile, block, ammo, pellets).pierce()) {
                        projectile.m_146870_();
                    }
                }
            }
            // Only a projectile that survived every hit is moved to the segment end.
            if (!projectile.m_213877_()) projectile.m_146884_(end);
        } catch (ReflectiveOperationException exception) {
            BallisticAdapters.error("Native kinetic flight", exception);
            projectile.m_146870_();
        } finally {
            // Clears ACTIVE on every exit, including a reflective failure thrown outside the inner
            // try.
            ACTIVE.remove();
        }
    }

    /**
     * Scales the damage by BallisticPenetration.fraction for the duration of the native impact and
     * restores it in a finally block. Example: damage 20 with fraction 0.6 means the impact sees
     * 12, and 20 is back afterwards.
     */
    private static void nativeEntity(Projectile projectile, EntityHitResult hit, boolean sbw)
            throws ReflectiveOperationException {
        if (sbw) {
            float damage = ((Number) BallisticReflection.call(projectile, "getDamage")).floatValue();
            BallisticReflection.call(projectile, "setDamage", (float) (damage * BallisticPenetration.fraction(projectile)));
            try {
                Method impact = projectile.getClass().getDeclaredMethod("m_5790_", EntityHitResult.class);
                impact.setAccessible(true);
                impact.invoke(projectile, hit);
            } finally {
                BallisticReflection.call(projectile, "setDamage", damage);
            }
            return;
        }
        AbstractArrow arrow = (AbstractArrow) projectile;
        double damage = arrow.m_36789_();
        // The byte 127 passed to m_36767_ stays after the call; only the damage is restored.
        arrow.m_36767_((byte) 127);
        arrow.m_36781_(damage * BallisticPenetration.fraction(projectile));
        try {
            BallisticReflection.call(projectile, "m_5790_", hit);
        } finally {
            arrow.m_36781_(damage);
        }
    }

    private PenetratingFlight() {
    }
}
