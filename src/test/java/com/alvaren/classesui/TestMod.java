package com.alvaren.classesui;

import host.Boot;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Boots the mod with the stand-in host and starts its server. */
public final class TestMod {
    private TestMod() {}

    public static Boot start(Path dir) {
        // The game's config directory holds the class kit catalog, as the example's run/config does.
        try {
            Files.createDirectories(dir.resolve("config"));
            Files.copy(Path.of("../run/config/alvaren-class-kits.json"), dir.resolve("config/alvaren-class-kits.json"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The lines of AlvaRenClassesUi's constructor whose classes are in the build, until that class is.
        Boot boot = Boot.load(dir, () -> {
            EventButterflyNetwork.register();
            EventProfileNetwork.register();
            ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SurvivalMetabolism.SPEC, "iwh-survival.toml");
            ClassSelectionCommand.register();
            ProgressionNetwork.register();
            ProgressionBackend.register();
            ExpeditionAttributes.REGISTRY.register(FMLJavaModLoadingContext.get().getModEventBus());
        });
        boot.startServer();
        return boot;
    }
}
