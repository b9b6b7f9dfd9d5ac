// Stand-in for FML's ModList  (part of the host; not served by any registry): the loaded mods; the stand-in mods are present.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        for (String id : new String[] {"pmmo", "tacz", "lrtactical", "firstaid", "cold_sweat", "thirst", "sona", "car", "mts", "superbwarfare", "create", "immersiveengineering", "nutritionalbalance"}) mods.put(id, new FMLModContainer(id));
        // What the stand-in mods register while they are constructed.
        mods.get("pmmo").addConfig(new ModConfig(ModConfig.Type.SERVER, harmonised.pmmo.config.Config.SERVER_CONFIG, "pmmo", "pmmo-server.toml"));
        mods.get("pmmo").addConfig(new ModConfig(ModConfig.Type.CLIENT, harmonised.pmmo.config.Config.CLIENT_CONFIG, "pmmo", "pmmo-client.toml"));
        mods.get("nutritionalbalance").addConfig(new ModConfig(ModConfig.Type.SERVER, com.dannyandson.nutritionalbalance.Config.SERVER_CONFIG, "nutritionalbalance", "nutritionalbalance-server.toml"));
        mods.get("nutritionalbalance").addConfig(new ModConfig(ModConfig.Type.CLIENT, com.dannyandson.nutritionalbalance.Config.CLIENT_CONFIG, "nutritionalbalance", "nutritionalbalance-client.toml"));
    }

    public static ModList get() { return INSTANCE; }
    public Optional<? extends ModContainer> getModContainerById(String id) { return Optional.ofNullable(mods.get(id)); }
    public List<ModContainer> containers() { return new ArrayList<>(mods.values()); }
    public boolean isLoaded(String id) { return mods.containsKey(id); }
    /** The host adds or removes a mod (FML's loading). */
    public void set(String id, ModContainer container) { if (container == null) mods.remove(id); else mods.put(id, container); }
}
