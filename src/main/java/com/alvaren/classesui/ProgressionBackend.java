/*
 * Takes over PMMO's behaviour: every XpEvent is cancelled at the highest priority, and whenever
 * PMMO's configs load, server and client values are overwritten to switch off requirements,
 * treasure, brewing tracking, veining, tooltips and displays. register() attaches the config
 * listener to PMMO's own mod event bus and throws if PMMO is not present or is not loaded through
 * an FMLModContainer.
 */
package com.alvaren.classesui;

import harmonised.pmmo.api.enums.EventType;
import harmonised.pmmo.api.enums.ModifierDataType;
import harmonised.pmmo.api.enums.ReqType;
import harmonised.pmmo.api.events.XpEvent;
import harmonised.pmmo.config.Config;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ProgressionBackend {
   private ProgressionBackend() {}

   public static void register() {
      // orElseThrow throws NoSuchElementException when no mod with id pmmo is loaded.
      ModContainer pmmo = ModList.get().getModContainerById("pmmo").orElseThrow();
      if (!(pmmo instanceof FMLModContainer forge))
         throw new IllegalStateException("Unsupported PMMO mod container");
      // ModConfigEvent is posted on the bus of the mod that owns the config, so PMMO's config
      // loads reach this listener only through PMMO's bus.
      forge.getEventBus().addListener(Configuration::config);
   }

   @SubscribeEvent(priority = EventPriority.HIGHEST)
   public static void nativeAward(XpEvent event) {
      // The event is cancelled before any lower-priority listener runs; listeners that do not
      // receive cancelled events never see it.
      event.setCanceled(true);
   }

   @Mod.EventBusSubscriber(modid = "alvaren_classes_ui", bus = Mod.EventBusSubscriber.Bus.MOD)
   public static final class Configuration {
      @SubscribeEvent
      public static void config(ModConfigEvent event) {
         // Configs of other mods are ignored, and the spec comparison separates PMMO's server
         // config from its client config; values are rewritten on every load or reload event.
         if (!event.getConfig().getModId().equals("pmmo")) return;
         if (event.getConfig().getSpec() == Config.SERVER_CONFIG) {
            // Every requirement type is switched off, not a chosen subset.
            for (ReqType type : ReqType.values()) Config.reqEnabled(type).set(false);
            Config.TREASURE_ENABLED.set(false);
            Config.BREWING_TRACKED.set(false);
            Config.SALVAGE_BLOCK.set("minecraft:air");
            Config.GLOBAL_MODIFIER.set(0.0);
            Config.LOSS_ON_DEATH.set(0.0);
            Config.PARTY_RANGE.set(0);
            Config.MOB_SCALING_ENABLED.set(false);
            Config.VEIN_ENABLED.set(false);
            Config.CREATIVE_REACH.set(5.0);
         }
         if (event.getConfig().getSpec() == Config.CLIENT_CONFIG) {
            Config.SKILL_LIST_DISPLAY.set(false);
            Config.GAIN_LIST_DISPLAY.set(false);
            Config.VEIN_GAUGE_DISPLAY.set(false);
            Config.HIDE_SKILL_BUTTON.set(true);
            Config.SKILLUP_UNLOCKS.set(false);
            Config.BREAK_NERF_HIGHLIGHTS.set(false);
            Config.BLOCK_OWNER_HIGHLIGHTS.set(false);
            Config.SALVAGE_HIGHLIGHTS.set(false);
            // Every requirement, XP and bonus type loses its tooltip line, covering all values of
            // the three enums.
            for (ReqType type : ReqType.values()) Config.tooltipReqEnabled(type).set(false);
            for (EventType type : EventType.values()) Config.tooltipXpEnabled(type).set(false);
            for (ModifierDataType type : ModifierDataType.values())
               Config.tooltipBonusEnabled(type).set(false);
         }
      }
   }
}
