/*
 * Tracks per-player activity on the server so that walking, driving and active-time progression is
 * granted only when movement looks driven by player input. ONLINE holds one Sample per player with
 * the last position, dimension, facing, accepted input tick and evidence tick; input() and
 * evidence() update it, and the player tick, once every 20 ticks, compares the current state
 * against it before overwriting it. Distance credit passes through travelCell, which limits meters
 * per small map cell per time window inside the saved profile. Login, logout and respawn drop a
 * player's sample; logout, level save and server stopping settle profiles.
 */
package com.alvaren.classesui;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ProgressionActivity {
   /**
    * Keyed by player UUID and filled lazily by sample(); entries are removed on login, logout and
    * respawn, and the whole map is emptied when the server stops.
    */
   private static final Map<UUID, Sample> ONLINE = new HashMap<>();

   private static final class Sample {
      Vec3 position;
      String dimension = "";
      int sampleTick;
      /**
       * Starting both ticks at -100000 puts them far in the past, so a fresh sample counts as
       * neither recently active nor driving.
       */
      int lastEvidence = -100_000;
      int inputTick = -100_000;
      boolean movement;
      float yaw;
      float pitch;
   }

   private ProgressionActivity() {}

   static Sample sample(ServerPlayer player) {
      return ONLINE.computeIfAbsent(player.m_20148_(), ignored -> new Sample());
   }

   public static void input(ServerPlayer player, boolean directionalInput) {
      Sample sample = sample(player);
      int tick = player.f_8924_.m_129921_();
      // Input arriving within 10 ticks of the last accepted one is dropped, so the movement flag
      // changes at most once per 10 ticks.
      if (tick - sample.inputTick < 10) return;
      sample.inputTick = tick;
      sample.movement = directionalInput;
   }

   public static void evidence(ServerPlayer player) {
      // Evidence is stamped only when both player checks are false; otherwise lastEvidence keeps
      // its old tick.
      if (!player.m_7500_() && !player.m_5833_()) sample(player).lastEvidence = player.f_8924_.m_129921_();
   }

   public static boolean drivingInput(ServerPlayer player) {
      Sample sample = sample(player);
      // Driving input lapses 40 ticks after the last accepted input, even while the movement flag
      // stays true.
      return sample.movement && player.f_8924_.m_129921_() - sample.inputTick <= 40;
   }

   private static double travelCell(ServerPlayer player, Sample sample, int tick, double meters) {
      String dimension = player.m_9236_().m_46472_().m_135782_().toString();
      // The cell id joins the dimension with the two player coordinates shifted right by 3, so
      // positions are grouped into 8-unit squares per dimension.
      String cellId = dimension + '/' + ChunkPos.m_45589_(
          player.m_146903_() >> 3, player.m_146907_() >> 3);
      CompoundTag cells = ProgressionState.child(ProgressionService.profile(player), "travelCells");
      long now = player.m_9236_().m_46467_();
      CompoundTag cell = ProgressionState.child(cells, cellId);
      // A cell's window restarts when the cell is new, when its start is 1200 or more level ticks
      // old, or when the stored start lies after the current level time.
      if (!cell.m_128441_("since") || now - cell.m_128454_("since") >= 1_200 || now < cell.m_128454_("since")) {
         cell.m_128356_("since", now);
         cell.m_128347_("meters", 0);
      }
      // Each cell accepts at most 16 meters per window: with 10 already stored and 9 offered, 6
      // are accepted and returned.
      double accepted = Math.min(meters, Math.max(0.0, 16.0 - cell.m_128459_("meters")));
      cell.m_128347_("meters", cell.m_128459_("meters") + accepted);
      // The cell set is held to 256 entries by evicting the cell with the earliest window start,
      // never the current cell.
      while (cells.m_128440_() > 256) {
         String oldest = cells.m_128431_().stream().filter(key -> !key.equals(cellId))
             .min(Comparator.comparingLong(
                         key -> cells.m_128469_(key).m_128454_("since")))
             .orElseThrow();
         cells.m_128473_(oldest);
      }
      ProgressionService.dirty(player);
      return accepted;
   }

   @SubscribeEvent
   public static void tick(TickEvent.PlayerTickEvent event) {
      if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
      // All sampling runs only when the player's f_19797_ counter is a multiple of 20, so every
      // comparison spans one such interval.
      if (player.f_19797_ % 20 == 0) {
         ProgressionService.roleChanged(player);
         Sample sample = sample(player);
         int tick = player.f_8924_.m_129921_();
         String dimension = player.m_9236_().m_46472_().m_135782_().toString();
         boolean eligible = player.m_6084_() && !player.m_7500_() && !player.m_5833_();
         // A comparison needs a previous sample in the same dimension; the first pass after login,
         // respawn or a dimension change only records the baseline below.
         if (eligible && sample.position != null && dimension.equals(sample.dimension)) {
            double horizontal = player.m_20182_().m_82546_(sample.position).m_165924_();
            // Walking credit requires recent directional input, a horizontal move above 0.25 and
            // at most 12 since the last sample, and the listed player state checks.
            if (drivingInput(player) && !player.m_20159_() && !player.m_21255_()
                && (player.m_20096_() || player.m_6069_()) && horizontal > .25
                && horizontal <= 12) {
               evidence(player);
               double meters = travelCell(player, sample, tick, horizontal);
               if (meters > 0) {
                  CompoundTag profile = ProgressionService.profile(player);
                  double total = profile.m_128459_("meters") + meters;
                  // Accepted meters accumulate in the profile and pay out per full 32: a total of
                  // 70 gives 2 units, 16 athletics and 2 action counts, leaving 6 stored.
                  int units = (int) (total / 32.0);
                  profile.m_128347_("meters", total - units * 32);
                  if (units > 0) {
                     ProgressionService.skill(player, "athletics", 8 * units);
                     ProgressionService.action(player, "active_walk_32m", units);
                  }
                  ProgressionService.dirty(player);
               }
            }
            if (drivingInput(player) && player.m_20159_()
                && ProgressionVehicles.active(player, player.m_20202_()) && horizontal > 0.5
                && horizontal <= 120) {
               // Vehicle distance is capped at 16 before travelCell, so the cell limit can accept
               // the whole offer when the cell is empty.
               double meters = travelCell(player, sample, tick, Math.min(16.0, horizontal));
               if (meters > 0) {
                  evidence(player);
                  CompoundTag profile = ProgressionService.profile(player);
                  // Each pass adds the accepted share of one second: 8 of 16 offered meters adds
                  // 0.5; every full 60 becomes one driving minute and the remainder is kept.
                  double seconds = profile.m_128459_("drivingSeconds")
                      + meters / Math.min(16.0, horizontal);
                  int minutes = (int) (seconds / 60.0);
                  profile.m_128347_("drivingSeconds", seconds - minutes * 60.0);
                  if (minutes > 0) {
                     ProgressionService.action(player, "active_driving_minute", minutes);
                  }
                  ProgressionService.dirty(player);
               }
            }
            // Turning the view by more than 0.5 in yaw or pitch also counts as evidence, but only
            // within 40 ticks of accepted input.
            if (tick - sample.inputTick <= 40
                && (Math.abs(player.m_146908_() - sample.yaw) > 0.5
                    || Math.abs(player.m_146909_() - sample.pitch) > 0.5)) {
               evidence(player);
            }
            // Active time is credited for 2400 ticks after the last evidence, using the ticks
            // since the previous sample clamped to 0..20.
            if (tick - sample.lastEvidence <= 2400) {
               ProgressionService.activeTicks(
                   player, Math.min(20, Math.max(0, tick - sample.sampleTick)));
            }
         }
         // The sample is refreshed on every pass whether or not the player was eligible, so the
         // next comparison never spans a stale position.
         sample.position = player.m_20182_();
         sample.dimension = dimension;
         sample.sampleTick = tick;
         sample.yaw = player.m_146908_();
         sample.pitch = player.m_146909_();
         // Since this branch already needs a multiple of 20, f_19797_ % 100 is one of 0, 20, 40,
         // 60 or 80; matching it to m_19879_ mod 5 times 20 sends each player once per 100 ticks
         // while spreading players over five slots.
         if (player.f_19797_ % 100 == Math.floorMod(player.m_19879_(), 5) * 20) {
            ProgressionNetwork.send(player, false);
         }
      }
   }

   @SubscribeEvent
   public static void login(PlayerEvent.PlayerLoggedInEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         // Dropping any leftover sample forces a new baseline, so no position from before this
         // login is compared.
         ONLINE.remove(player.m_20148_());
         ProgressionService.roleChanged(player);
         ProgressionNetwork.send(player, false);
      }
   }

   @SubscribeEvent
   public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         // The profile is settled before the sample and network state for the player are
         // discarded.
         ProgressionService.settle(player);
         ONLINE.remove(player.m_20148_());
         ProgressionNetwork.forget(player.m_20148_());
      }
   }

   @SubscribeEvent
   public static void save(LevelEvent.Save event) {
      if (event.getLevel() instanceof ServerLevel level) {
         for (ServerPlayer player : level.m_6907_()) ProgressionService.settle(player);
      }
   }

   @SubscribeEvent
   public static void stopping(ServerStoppingEvent event) {
      for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
         ProgressionService.settle(player);
      }
   }

   @SubscribeEvent
   public static void stopped(ServerStoppedEvent event) {
      // Static maps live for the whole process, so they are emptied when a server run ends.
      ONLINE.clear();
      ProgressionNetwork.clear();
      ProgressionSettings.clear(event.getServer());
   }

   @SubscribeEvent
   public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         // Removing the sample makes the jump from death point to spawn point a new baseline
         // instead of counted travel.
         ONLINE.remove(player.m_20148_());
         ProgressionNetwork.send(player, false);
      }
   }
}
