/*
 * Bridges projectiles from two gun mods into the shared penetration and block-damage code. TaCZ
 * bullets enter through tacz and taczEntity, which consult BallisticPenetration and return a
 * reflectively built interaction result. SBW shots are bracketed by beginSbw and endSbw, which
 * push and pop a per-thread ShotContext stack. While a context is pending, joined reads it to tag
 * each newly spawned SBW projectile with ammo and pellet counts in persistent data, and sbw reads
 * those tags back on block impact. endTick empties the stack at the end of every server tick.
 */
package com.alvaren.classesui;

import com.mojang.logging.LogUtils;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.TacHitResult;

import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps each gun's event/reflection surface isolated from the generic penetration resolver. */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class BallisticAdapters {
    // Short-lived gun metadata only; never add gameplay persistence or protected data here.
    private static final String AMMO = "IwhBallisticAmmo";
    private static final String PELLETS = "IwhBallisticPellets";
    /**
     * Bridge names already reported; error logs only the first failure per name because add
     * returns false for a duplicate.
     */
    private static final Set<String> WARNED = new HashSet<>();
    /**
     * Looked up lazily by tacz or taczEntity on first use; if the lookup throws, the field stays
     * null and the next call tries again.
     */
    private static Constructor<?> interactionResult;
    // Nested SBW multi-shot queues: each entry carries level/owner/ammo/pellets/parameters identity.
    private record ShotContext(Object parameters, ServerLevel level, Entity owner, String ammo, int pellets) {}
    /**
     * Innermost shot sits on top of the deque, and joined only ever looks at that top entry.
     */
    private static final ThreadLocal<Deque<ShotContext>> SBW_CONTEXT =
            ThreadLocal.withInitial(ArrayDeque::new);

    public static void error(String bridge, Exception ex) {
        if (WARNED.add(bridge)) LogUtils.getLogger().error(
                "IWH_BALLISTICS {} adapter disabled for this impact; no unsafe fallback", bridge, ex);
    }

    /**
     * Explosive bullets and bullets outside a ServerLevel skip penetration and produce a result
     * built from (false, false). The constructor takes pierced first and destroyed second.
     */
    public static Object tacz(EntityKineticBullet bullet, BlockHitResult hit) {
        boolean destroyed = false, pierced = false;
        try {
            if (bullet.m_9236_() instanceof ServerLevel level
                    && !(boolean) BallisticReflection.field(bullet, "explosion")) {
                // A stored count of 0 or less is read as a single shot.
                int shots = Math.max(1, bullet.getPersistentData().m_128451_(PELLETS));
                var result = BallisticPenetration.block(bullet, hit, bullet.getAmmoId().toString(), shots);
                destroyed = result.broken();
                pierced = result.pierce();
            }
            if (interactionResult == null) interactionResult = Class.forName(
                    "me.muksc.tacztweaks.data.manager.BulletInteractionManager$InteractionResult")
                    .getConstructor(boolean.class, boolean.class);
            return interactionResult.newInstance(pierced, destroyed);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("TaCZ ballistic adapter incompatible with the installed version", ex);
        }
    }

    /**
     * Returns null for explosive bullets. A target that was already processed is answered from
     * BallisticPenetration state without hitting it again; otherwise beginEntity decides whether
     * the hit proceeds, the bullet's own invokeOnHitEntity applies it, and afterEntity decides
     * whether the round carries on. The second constructor flag is the negation of
     * target.m_6084_().
     */
    public static Object taczEntity(EntityKineticBullet bullet, TacHitResult hit, ClipContext context) {
        try {
            if ((boolean) BallisticReflection.field(bullet, "explosion")) return null;
            if (interactionResult == null) interactionResult = Class.forName(
                    "me.muksc.tacztweaks.data.manager.BulletInteractionManager$InteractionResult")
                    .getConstructor(boolean.class, boolean.class);
            Entity target = hit.m_82443_();
            if (BallisticPenetration.seen(bullet, target)) return interactionResult.newInstance(
                    !BallisticPenetration.stopped(bullet), !target.m_6084_());
            int shots = Math.max(1, bullet.getPersistentData().m_128451_(PELLETS));
            // A refused begin yields (false, false), and the bullet's hit handler is not invoked.
            if (!BallisticPenetration.beginEntity(bullet, target, bullet.getAmmoId().toString(), shots))
                    return interactionResult.newInstance(false, false);
            BallisticReflection.call(bullet, "invokeOnHitEntity", hit, context.m_45702_(), hit.m_82450_());
            // afterEntity runs only after the bullet's own hit handling has finished.
            return interactionResult.newInstance(BallisticPenetration.afterEntity(bullet, target), !target.m_6084_());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("TaCZ entity penetration bridge incompatible", ex);
        }
    }

    /**
     * Stores the count clamped to at least 1, so a request for 0 pellets is saved as 1.
     */
    public static void pellets(Entity bullet, int count) {
        bullet.getPersistentData().m_128405_(PELLETS, Math.max(1, count));
    }

    /**
     * Applies one full-strength hit with the fixed ammo id "tacz:50bmg", using the string of
     * bullet.m_20148_() as the shot id.
     */
    public static void heavy(Projectile bullet, BlockHitResult hit) {
        if (bullet.m_9236_() instanceof ServerLevel level) BallisticDamage.hit(
                level, hit.m_82425_(), bullet.m_19749_(), bullet.m_20148_().toString(), "tacz:50bmg", 1.0);
    }

    /**
     * Reads the selected ammo consumer's stack. A value that is not an ItemStack, or an empty
     * stack, gives "alvaren:utility"; otherwise the stack's AmmoId tag is used, or its item
     * registry id when that tag is blank.
     */
    public static String sbwAmmo(Object data) throws ReflectiveOperationException {
        Object consumer = BallisticReflection.call(data, "selectedAmmoConsumer");
        Object stack = BallisticReflection.call(consumer, "getStack");
        if (!(stack instanceof ItemStack item) || item.m_41619_()) return "alvaren:utility";
        String id = item.m_41782_() ? item.m_41783_().m_128461_("AmmoId") : "";
        // Preserve SBW's saved AmmoId; fall back only when no stable custom id exists.
        return id.isBlank() ? BuiltInRegistries.f_257033_.m_7981_(item.m_41720_()).toString() : id;
    }

    /**
     * Must be paired with endSbw using the same parameters object. If reflection fails, nothing is
     * pushed and the error is logged, so joined then sees an outer context or none at all.
     */
    public static void beginSbw(Object parameters) {
        try {
            ServerLevel level = (ServerLevel) BallisticReflection.field(parameters, "level");
            Object data = BallisticReflection.field(parameters, "data");
            Class<?> gunProps = Class.forName("com.atsuishio.superbwarfare.data.gun.GunProp");
            Object pelletProp = BallisticReflection.field(gunProps, "PROJECTILE_AMOUNT");
            // A projectile amount below 1 is treated as 1.
            int pelletCount = Math.max(1, ((Number) BallisticReflection.call(data, "get", pelletProp)).intValue());
            SBW_CONTEXT.get().push(new ShotContext(parameters, level,
                    (Entity) BallisticReflection.field(parameters, "shooter"),
                    sbwAmmo(data), pelletCount));
        } catch (ReflectiveOperationException ex) {
            error("SBW shot capture", ex);
        }
    }

    public static void endSbw(Object parameters) {
        Deque<ShotContext> stack = SBW_CONTEXT.get();
        // Defensive pop by identity never blindly destroys another nested context.
        if (!stack.isEmpty() && stack.peek().parameters == parameters) stack.pop();
        // Drops the thread's value once the stack is empty; the next get creates a fresh deque.
        if (stack.isEmpty()) SBW_CONTEXT.remove();
    }

    @SubscribeEvent
    public static void endTick(TickEvent.ServerTickEvent event) {
        // Safety cleanup for partially failed shots; normal shot contexts are removed by endSbw().
        if (event.phase == TickEvent.Phase.END) SBW_CONTEXT.remove();
    }

    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Projectile bullet) || event.getLevel().m_5776_()) return;
        // peek returns null when no shot is pending on this thread.
        ShotContext context = SBW_CONTEXT.get().peek();
        // Tag only the expected owner/level bullet created by the pending nested shot.
        if (context == null || context.level != event.getLevel() || bullet.m_19749_() != context.owner) return;
        // The class-name prefix limits tagging to SBW projectile classes, so other projectiles
        // from the same owner during the shot stay untagged.
        if (!bullet.getClass().getName().startsWith("com.atsuishio.superbwarfare.")) return;
        bullet.getPersistentData().m_128359_(AMMO, context.ammo);
        pellets(bullet, context.pellets);
    }

    /**
     * Returns true only when the round pierced the block. A projectile with positive explosion
     * damage, or one without an AMMO tag, returns false with no effect. A non-eligible round
     * applies damage scaled by 1/pellets and still returns false. For example, 8 pellets each
     * deliver 1/8 of the cartridge power, so all eight together equal one full round.
     */
    public static boolean sbw(Projectile bullet, BlockHitResult hit) {
        if (!(bullet.m_9236_() instanceof ServerLevel level)) return false;
        try {
            if (((Number) BallisticReflection.call(bullet, "getExplosionDamage")).doubleValue() > 0.0) return false;
            String ammo = bullet.getPersistentData().m_128461_(AMMO);
            if (ammo.isEmpty()) return false;
            int pellets = Math.max(1, bullet.getPersistentData().m_128451_(PELLETS));
            if (PenetratingFlight.sbwEligible(bullet)) {
                boolean passed = BallisticPenetration.block(bullet, hit, ammo, pellets).pierce();
                // Record whether the round passed through the cover.
                bullet.getPersistentData().m_128379_("IwhPassedCover", passed);
                return passed;
            }
            BallisticDamage.hit(level, hit.m_82425_(), bullet.m_19749_(),
                    bullet.m_20148_().toString(), ammo, 1.0 / pellets);
        } catch (ReflectiveOperationException ex) {
            error("SBW impact", ex);
        }
        return false;
    }
}
