/*
 * Links another mod's gun entities, read only through reflection, to BallisticDamage. fired stores
 * a receipt per shot under the gun UUID and its bullets-fired count; impact later rebuilds that
 * key from the generation it is given and passes the hit block to impactVerified. impactVerified
 * consumes the receipt and checks its age, distance, the loaded path and a block ray before
 * calling BallisticDamage.hit. Receipts are kept per server level, capped at 8192, cleared of
 * entries older than 200 ticks every 20 ticks, and dropped when the level unloads.
 */
package com.alvaren.classesui;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class MtsBallistics {
    /**
     * Game time at firing, shooter UUID or null, ammo id, pellet count and muzzle position.
     */
    private record Receipt(long tick, UUID owner, String ammo, int pellets, Vec3 origin) {}
    /**
     * Weak keys per level; insertion order lets the cap in remember drop the oldest shots first.
     */
    private static final Map<ServerLevel, LinkedHashMap<String, Receipt>> RECEIPTS =
            new WeakHashMap<>();

    /**
     * Reads numeric x, y and z fields from any reflected object.
     */
    private static Vec3 vector(Object value) throws ReflectiveOperationException {
        return new Vec3(((Number) BallisticReflection.field(value, "x")).doubleValue(),
                        ((Number) BallisticReflection.field(value, "y")).doubleValue(),
                        ((Number) BallisticReflection.field(value, "z")).doubleValue());
    }

    /**
     * Blank rounds, WATER or CUSTOM types, and flare, foam or paint systems become utility ammo
     * before the explosive test runs, so an explosive blank counts as utility; everything else is
     * named by pack and system.
     */
    public static String cartridge(Object loaded) throws ReflectiveOperationException {
        Object bullet = BallisticReflection.field(loaded, "definition");
        Object data = BallisticReflection.field(bullet, "bullet");
        String system = String.valueOf(BallisticReflection.field(bullet, "systemName"));
        String types = String.valueOf(BallisticReflection.field(data, "types")).toUpperCase(Locale.ROOT);
        if ((Boolean) BallisticReflection.field(data, "isBlank") || types.contains("WATER")
                || types.contains("CUSTOM") || system.contains("flare") || system.contains("foam")
                || system.contains("paint")) return "alvaren:utility";
        if (types.contains("EXPLOSIVE")) return "alvaren:explosive";
        return "mts:" + BallisticReflection.field(bullet, "packID") + "." + system;
    }

    public static void fired(Object entityGun) {
        try {
            Object world = BallisticReflection.field(entityGun, "world");
            // Client worlds record nothing.
            if ((Boolean) BallisticReflection.call(world, "isClient"))
                return;
            if (!(BallisticReflection.field(world, "world") instanceof ServerLevel level))
                return;
            Object loaded = BallisticReflection.field(entityGun, "lastLoadedBullet");
            if (loaded == null)
                return;
            String ammo = cartridge(loaded);
            // Only kinetic ammo is recorded, so impacts from other ammo find no receipt and are
            // ignored later.
            if (!BallisticDamage.ammo(ammo).mode().equals("kinetic"))
                return;
            Object controller = BallisticReflection.field(entityGun, "lastController");
            Entity shooter = controller == null ? null : (Entity)
                    BallisticReflection.field(controller, "entity");
            // Pellets are at least 1, which keeps the 1 / pellets share in impactVerified finite.
            int pellets = Math.max(1, ((Number) BallisticReflection.field(BallisticReflection.field(
                    BallisticReflection.field(loaded, "definition"), "bullet"), "pellets")).intValue());
            // Same key format that impact rebuilds, with the bullets-fired count standing where
            // impact puts its generation.
            String token = BallisticReflection.field(entityGun, "uniqueUUID") + ":" + BallisticReflection.field(entityGun, "bulletsFired");
            remember(level, token, shooter, ammo, pellets,
                     vector(BallisticReflection.field(entityGun, "position")));
        } catch (ReflectiveOperationException e) {
            // A reflection failure is reported and no receipt is stored.
            BallisticAdapters.error("MTS shot capture", e);
        }
    }

    static void remember(ServerLevel level, String token, Entity shooter, String ammo,
                         int pellets, Vec3 origin) {
        var shots = RECEIPTS.computeIfAbsent(level, ignored -> new LinkedHashMap<>());
        // A repeated token overwrites the older receipt, and past 8192 entries the eldest are
        // removed first.
        shots.put(token, new Receipt(level.m_46467_(), shooter == null ? null : shooter.m_20148_(),
                ammo, pellets, origin));
        while (shots.size() > 8192) shots.remove(shots.keySet().iterator().next());
    }

    public static void impact(Object entityGun, int generation, Object value) {
        if (entityGun == null) return;
        try {
            Object world = BallisticReflection.field(entityGun, "world");
            if ((Boolean) BallisticReflection.call(world, "isClient")) return;
            if (!(BallisticReflection.field(world, "world") instanceof ServerLevel level)) return;
            // The lookup succeeds only when generation equals the bullets-fired count recorded at
            // firing.
            String token = BallisticReflection.field(entityGun, "uniqueUUID") + ":" + generation;
            BlockPos pos = BlockPos.m_274446_(vector(value));
            impactVerified(level, token, pos);
        } catch (ReflectiveOperationException e) {
            BallisticAdapters.error("MTS impact", e);
        }
    }

    static BallisticDamage.Result impactVerified(ServerLevel level, String token, BlockPos pos) {
        var shots = RECEIPTS.get(level);
        if (shots == null) return BallisticDamage.Result.IGNORED;
        // remove makes every receipt single-use: a second impact with the same token is ignored.
        Receipt receipt = shots.remove(token);
        // Receipts older than 200 ticks and targets in unloaded blocks are ignored.
        if (receipt == null || level.m_46467_() - receipt.tick > 200L
                || !level.m_46805_(pos)) return BallisticDamage.Result.IGNORED;
        Vec3 victim = pos.m_252807_();
        double distance = victim.m_82554_(receipt.origin);
        // Impacts more than 512 blocks from the muzzle, or at a non-finite distance, are ignored.
        if (!Double.isFinite(distance) || distance > 512D) return BallisticDamage.Result.IGNORED;
        // Samples ceil(distance) + 1 points about a block apart, and all of them must be loaded: a
        // distance of 10.2 gives 11 steps and 12 points.
        int steps = (int) Math.ceil(distance);
        for (int i = 0; i <= steps; i++) if (!level.m_46805_(BlockPos.m_274446_(
                receipt.origin.m_165921_(victim, (double) i / Math.max(1, steps))))) return BallisticDamage.Result.IGNORED;
        Entity shooter = receipt.owner == null ? null : level.m_8791_(receipt.owner);
        // A collider ray from the muzzle to the block centre, ignoring fluids, must land exactly
        // on pos; otherwise something stood in between.
        BlockHitResult block = level.m_45547_(new ClipContext(receipt.origin,
                victim, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        if (!block.m_82425_().equals(pos)) return BallisticDamage.Result.IGNORED;
        // Each pellet carries a 1 / pellets share, so 8 pellets give 0.125, and the key is "mts:"
        // plus the token.
        return BallisticDamage.hit(level, pos, shooter, "mts:" + token,
                receipt.ammo, 1D / receipt.pellets);
    }

    @SubscribeEvent public static void tick(TickEvent.LevelTickEvent event) {
        // Runs once per 20 game ticks in the END phase on server levels.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)
                || level.m_46467_() % 20L != 0L) return;
        var shots = RECEIPTS.get(level);
        if (shots == null) return;
        shots.entrySet().removeIf(entry -> level.m_46467_() - entry.getValue().tick > 200L);
        // An emptied map is removed, and remember recreates it on the next shot.
        if (shots.isEmpty()) RECEIPTS.remove(level);
    }

    @SubscribeEvent public static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) RECEIPTS.remove(level);
    }
}
