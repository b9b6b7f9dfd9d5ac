/*
 * Mod entry point whose constructor, run by the mod loader, sets a default system property, calls
 * the static register hooks of the mod's network, command, assembly and backend classes, registers
 * a server config, and attaches two registries to the mod event bus.
 */
package com.alvaren.classesui;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("alvaren_classes_ui")
public final class AlvaRenClassesUi {
    public AlvaRenClassesUi() {
        // The default of 2 is applied only when the property is absent, so a value passed to the
        // JVM still takes precedence.
        if (System.getProperty("chunky.maxWorkingCount") == null) System.setProperty("chunky.maxWorkingCount", "2");
        EventButterflyNetwork.register();
        EventProfileNetwork.register();
        ClassSelectionCommand.register();
        ProgressionNetwork.register();
        FieldAssessmentNetwork.register();
        AssistedAssembly.register();
        ProgressionBackend.register();
        // The spec is registered as a server-type config and stored under the file name
        // iwh-survival.toml.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SurvivalMetabolism.SPEC, "iwh-survival.toml");
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        SuperiorLoot.REGISTRY.register(bus);
        ExpeditionAttributes.REGISTRY.register(bus);
    }
}
