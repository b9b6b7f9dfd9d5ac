/*
 * Turns a caravan_military event into two trucks, puts its loot in the first truck and seats the
 * event's living guards alternately in both, then steers each truck along the event's packed
 * route. tick depends on finish having succeeded, because it reads the Vehicles UUID list plus
 * each truck's OWNED tag and step counter, all of which finish writes. boarding keeps players out
 * of an owned truck while a living mob rides it. If any stage of finish throws, every truck
 * spawned so far is undone, a warning is logged and false is returned.
 */
package com.alvaren.classesui;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Military convoy: two crewed trucks with loot cargo that drive along the event route. */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class MilitaryConvoys {
    static final boolean VALIDATED = false;
    /**
     * Holds the event id on each truck; tick removes it once the driver is lost, after which the
     * truck is skipped and boarding no longer blocks players.
     */
    static final String OWNED = "iwh_military_transport";
    static boolean is(RegionalHistory.Event event) { return event.extra.m_128461_("Scenario").equals("caravan_military"); }
    static boolean finish(ServerLevel level, RegionalHistory.Event event) {
        long[] packed = event.extra.m_128467_("Route");
        // Routes shorter than 97 entries are refused before any entity is created.
        if (packed.length < 97) return false;
        BlockPos start = BlockPos.m_122022_(packed[0]), end = BlockPos.m_122022_(packed[1]);
        // Heading from the route start to its end as atan2(-dx, dz) in degrees: an end 10 blocks
        // toward +z gives 0, and one toward +x gives -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-(end.m_123341_() - start.m_123341_()), end.m_123343_() - start.m_123343_()));
        // Keeps only living mobs and sorts them by UUID, so the seating order does not depend on
        // the order of the living list.
        List<Mob> guards = event.living.stream().map(level::m_8791_).filter(e -> e instanceof Mob m && m.m_6084_()).map(e -> (Mob) e)
                .sorted(Comparator.comparing(Entity::m_20148_)).toList();
        // Fewer than six living guards returns false with nothing spawned.
        if (guards.size() < 6) return false;
        ArrayList<Entity> trucks = new ArrayList<>();
        try {
            for (int i = 0; i < 2; i++) {
                // Truck i spawns at route index 28 + 16i (28, then 44), and its step counter
                // starts at the same index so tick drives on from there.
                BlockPos at = BlockPos.m_122022_(packed[28 + i * 16]);
                Entity vehicle = VehicleLogistics.create(level, at, "superbwarfare:truck", yaw, false);
                if (vehicle == null) throw new IllegalStateException("No clear military transport space");
                vehicle.getPersistentData().m_128362_(OWNED, event.id);
                vehicle.getPersistentData().m_128405_("iwh_vehicle_step", 28 + i * 16);
                if (!level.m_7967_(vehicle)) throw new IllegalStateException("Vehicle insertion rejected");
                trucks.add(vehicle);
            }
            // The loot roll is seeded with the low bits of the event id, so a retried event rolls
            // the same cargo.
            LootParams params = new LootParams.Builder(level).m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(event.center))
                    .m_287235_(LootContextParamSets.f_81411_);
            ObjectArrayList<ItemStack> loot = level.m_7654_().m_278653_().m_278676_(new ResourceLocation(event.loot))
                    .m_287214_(params, event.id.getLeastSignificantBits());
            // All cargo goes into the first truck; an empty roll also aborts the convoy.
            if (loot.isEmpty() || !VehicleLogistics.cargo(trucks.get(0), loot)) throw new IllegalStateException("Military cargo does not fit");
            int seated = 0;
            for (int i = 0; i < guards.size(); i++) {
                Mob guard = guards.get(i);
                // Each guard is set to 70 max health and 70 health, then guards 0, 2, 4 ride the
                // first truck and 1, 3, 5 the second.
                guard.m_21051_(Attributes.f_22276_).m_22100_(70); guard.m_21153_(70F);
                if (guard.m_7998_(trucks.get(i % 2), true)) seated++;
            }
            // One failed mount aborts the whole convoy through the cleanup below.
            if (seated != guards.size()) throw new IllegalStateException("Not enough verified seats for convoy crew");
            ListTag uuids = new ListTag(); for (Entity truck : trucks) uuids.add(StringTag.m_129297_(truck.m_20148_().toString()));
            // cacheClaimed is set only on this success path.
            event.extra.m_128365_("Vehicles", uuids); event.cacheClaimed = true;
            return true;
        } catch (Exception error) {
            // The trucks are undone, but the guards stay in the world with their raised health.
            for (Entity truck : trucks) { truck.m_20153_(); truck.m_146870_(); }
            LogUtils.getLogger().warn("Military convoy deferred: {}", error.toString()); return false;
        }
    }
    @SubscribeEvent public static void boarding(EntityMountEvent event) {
        // Cancels a player mounting an owned vehicle while any living mob is among its passengers.
        if (event.isMounting() && event.getEntityMounting() instanceof Player && event.getEntityBeingMounted().getPersistentData().m_128403_(OWNED)
                && event.getEntityBeingMounted().m_20197_().stream().anyMatch(p -> p instanceof Mob m && m.m_6084_())) event.setCanceled(true);
    }
    static void tick(ServerLevel level, RegionalHistory.Event event) {
        long[] route = event.extra.m_128467_("Route"); if (route.length < 2) return;
        for (Tag tag : event.extra.m_128437_("Vehicles", 8)) {
            Entity vehicle = level.m_8791_(UUID.fromString(tag.m_7916_()));
            // Trucks that are not loaded, or that have already been released, are skipped.
            if (vehicle == null || !vehicle.getPersistentData().m_128403_(OWNED)) continue;
            Entity driver = vehicle.m_146895_();
            // A missing or dead driver stops the truck and removes its ownership, so this truck is
            // never steered again.
            if (!(driver instanceof Mob mob) || !mob.m_6084_()) { VehicleLogistics.stop(vehicle); vehicle.getPersistentData().m_128473_(OWNED); continue; }
            mob.m_6710_(null); // the driver keeps to the route instead of chasing a target
            // Clamps the stored step to the last route index.
            int step = Math.min(vehicle.getPersistentData().m_128451_("iwh_vehicle_step"), route.length - 1);
            while (step < route.length - 1 && vehicle.m_20238_(Vec3.m_82512_(BlockPos.m_122022_(route[step]))) < 36D) step++;
            // The stored step has first been advanced past every route point within 6 blocks
            // (squared distance 36).
            vehicle.getPersistentData().m_128405_("iwh_vehicle_step", step);
            // Aims five route points ahead, clamped to the final point.
            BlockPos goal = BlockPos.m_122022_(route[Math.min(step + 5, route.length - 1)]);
            // Stops when the goal column is not ticking or the end of the route is reached;
            // ownership is kept, so the truck moves again once the area ticks.
            if (!RegionalPlacement.ticking(level, goal.m_123341_(), goal.m_123343_()) || step >= route.length - 1) { VehicleLogistics.stop(vehicle); continue; }
            // Uses the same atan2(-dx, dz) heading as the spawn yaw, aimed at the centre of the
            // goal block.
            float wanted = (float) Math.toDegrees(Math.atan2(-(goal.m_123341_() + .5D - vehicle.m_20185_()), goal.m_123343_() + .5D - vehicle.m_20189_()));
            // Wrapped into the -180 to 180 range: wanting 170 while facing -170 gives -20, a left
            // turn.
            float delta = Mth.m_14177_(wanted - vehicle.m_146908_());
            // A dead band of ±4 degrees leaves both turn flags off; forward input is sent on every
            // tick.
            VehicleLogistics.flag(vehicle, "setLeftInputDown", delta < -4F); VehicleLogistics.flag(vehicle, "setRightInputDown", delta > 4F); VehicleLogistics.forward(vehicle);
        }
    }
    @SubscribeEvent public static void tick(TickEvent.LevelTickEvent event) {}
}
