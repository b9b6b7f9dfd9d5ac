// Stand-in for Forge's LootModifierManager (Forge is the host; not served by any registry): loads the modifiers listed in
// forge:global_loot_modifiers through their registered codecs; an invalid list keeps none.
package net.minecraftforge.common.loot;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class LootModifierManager extends SimpleJsonResourceReloadListener {
    private static List<IGlobalLootModifier> modifiers = List.of();

    public LootModifierManager() { super(new Gson(), "loot_modifiers"); }

    public static List<IGlobalLootModifier> getAllLootMods() { return modifiers; }

    @Override protected void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler) {
        List<IGlobalLootModifier> out = new ArrayList<>();
        JsonElement list = data.get(new ResourceLocation("forge", "global_loot_modifiers"));
        // Only the entries array of this one merged file is read; Forge also gathers the list from
        // each pack and honours its replace flag.
        if (list != null) for (JsonElement entry : list.getAsJsonObject().getAsJsonArray("entries")) {
            JsonElement json = data.get(new ResourceLocation(entry.getAsString()));
            Codec<? extends IGlobalLootModifier> codec = ForgeRegistry.of(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)
                    .m_7745_(new ResourceLocation(json.getAsJsonObject().get("type").getAsString()));
            // A missing file or unknown type throws here and the earlier list stays; Forge logs
            // the bad entry and skips it.
            out.add(codec.decode(json));
        }
        modifiers = List.copyOf(out);
    }
}
