// Stand-in for FML's ModContainer (Forge is the host; not served by any registry): a loaded mod, its configs and bus.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();
    private final IEventBus bus = new EventBus();

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }
    public void addConfig(ModConfig config) { configs.add(config); }
    public List<ModConfig> configs() { return configs; }
    /** The mod's own event bus (FMLJavaModLoadingContext.getModEventBus for the mod itself). */
    public IEventBus modBus() { return bus; }
}
