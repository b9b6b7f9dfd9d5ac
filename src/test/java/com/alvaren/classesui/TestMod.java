package com.alvaren.classesui;

import host.Boot;
import java.nio.file.Path;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Boots the mod with the stand-in host and starts its server. */
public final class TestMod {
    private TestMod() {}

    public static Boot start(Path dir) {
        // The lines of AlvaRenClassesUi's constructor whose classes are in the build, until that class is.
        Boot boot = Boot.load(dir, () -> {
            ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SurvivalMetabolism.SPEC, "iwh-survival.toml");
            ProgressionNetwork.register();
            FieldAssessmentNetwork.register();
            AssistedAssembly.register();
            ProgressionBackend.register();
            SuperiorLoot.REGISTRY.register(FMLJavaModLoadingContext.get().getModEventBus());
            ExpeditionAttributes.REGISTRY.register(FMLJavaModLoadingContext.get().getModEventBus());
        });
        boot.startServer();
        return boot;
    }
}
