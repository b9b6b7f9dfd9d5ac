// Stand-in for FML's ModLoadingContext (Forge is the host; not served by any registry): the mod being constructed
// and the configs it registers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ThreadLocal<ModLoadingContext> CURRENT = ThreadLocal.withInitial(() -> null);

    private final ModContainer container;

    public ModLoadingContext(ModContainer container) { this.container = container; }

    public static ModLoadingContext get() {
        ModLoadingContext c = CURRENT.get();
        // Throws when no mod is loading; FML's get() never throws here.
        if (c == null) throw new IllegalStateException("No mod is being loaded");
        return c;
    }

    /** Runs work as FML does while a mod is constructed: inside its loading context. */
    public static void within(ModContainer container, Runnable work) {
        ModLoadingContext previous = CURRENT.get();
        CURRENT.set(new ModLoadingContext(container));
        try {
            work.run();
        } finally {
            CURRENT.set(previous);
        }
    }

    public ModContainer getActiveContainer() { return container; }
    public String getActiveNamespace() { return container.getModId(); }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        container.addConfig(new ModConfig(type, spec, container.getModId(), fileName));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, container.getModId() + "-" + type.name().toLowerCase() + ".toml");
    }

    public static List<ModConfig> configs(ModContainer container) { return new ArrayList<>(container.configs()); }
}
