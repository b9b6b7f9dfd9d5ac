/*
 * Redirects loot table ids to themed tables under alvaren:logistics/sites/ based on where a
 * container sits. A resource reload reads the alvaren:routing JSON from the "logistics" folder
 * into three maps (building ids, structure ids, original loot table ids) and swaps them in as one
 * immutable Routes value; a rejected reload keeps the previous one. route() first checks the
 * generic map, takes a theme either from site() or from that map, may swap it for a seeded
 * per-position variant, and falls back to the original id when the themed table lookup gives
 * LootTable.f_79105_.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.TreeMap;

import mcjty.lostcities.LostCitiesImp;
import mcjty.lostcities.api.ILostCityInformation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ContextualLoot extends SimpleJsonResourceReloadListener {
    public record Routes(Map<String, String> buildings, Map<String, String> structures, Map<String, String> generic) {}

    /**
     * Replaced as a whole record on each successful reload, so a reader sees three maps from the
     * same reload; it starts empty, so route() returns ids unchanged until data loads.
     */
    private static volatile Routes routes = new Routes(Map.of(), Map.of(), Map.of());
    private static final LostCitiesImp CITIES = new LostCitiesImp();
    public ContextualLoot() { super(new Gson(), "logistics"); }
    @SubscribeEvent public static void reload(AddReloadListenerEvent e) { e.addListener(new ContextualLoot()); }

    /**
     * Builds one routing map from the named child object; a missing child or a non-string value
     * throws, which apply() catches. The result is an unmodifiable copy.
     */
    static Map<String, String> map(JsonObject o, String key) {
        TreeMap<String, String> m = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject(key).entrySet()) {
            // Rejects keys that are not valid resource locations.
            new ResourceLocation(e.getKey());
            String theme = e.getValue().getAsString();
            // Themes become part of a resource path, so only lowercase letters and underscores
            // pass; an empty theme fails because the pattern needs at least one character.
            if (!theme.matches("[a-z_]+")) throw new IllegalArgumentException("Invalid theme " + theme);
            m.put(e.getKey(), theme);
        }
        return Map.copyOf(m);
    }

    protected void apply(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler) {
      try {
        // A missing routing file makes data.get return null, so this line throws and lands in the
        // catch below like any parse error.
        JsonObject o = data.get(new ResourceLocation("alvaren:routing")).getAsJsonObject();
        // All three maps are built before the field is written, so one bad section rejects the
        // whole reload.
        routes = new Routes(map(o, "buildings"), map(o, "structures"), map(o, "generic"));
        LogUtils.getLogger().info("IWH loot routing: {} building IDs, {} structures", routes.buildings.size(), routes.structures.size());
      } catch (Exception ex) {
        LogUtils.getLogger().error("IWH loot routing reload rejected; previous routing retained", ex);
      }
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler) {
        apply(data, manager, profiler);
    }

    /**
     * Finds a theme for the block's own location, and the Lost Cities building in that chunk wins
     * over any structure. Returns null when the chunk is not loaded or nothing matches. Shifting a
     * block coordinate right by 4 gives its chunk column, e.g. 37 >> 4 = 2 and -1 >> 4 = -1.
     */
    public static String site(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (chunk == null) return null;
        ILostCityInformation info = CITIES.getLostInfo(level);
        if (info != null) {
            ResourceLocation building = info.getChunkInfo(pos.m_123341_() >> 4, pos.m_123343_() >> 4).getBuildingId();
            String theme = routes.buildings.get(String.valueOf(building)); if (theme != null) return theme;
        }
        // Only structures referenced by this chunk and listed in the structures map are checked
        // further.
        for (Structure s : chunk.m_62769_().keySet()) {
            ResourceLocation id = level.m_9598_().m_175515_(Registries.f_256944_).m_7981_(s);
            String theme = routes.structures.get(String.valueOf(id)); if (theme == null) continue;
            // References point at the chunk holding the structure start; only loaded chunks are checked.
            for (long ref : chunk.m_62769_().get(s)) {
                LevelChunk origin = level.m_7726_().m_7131_(ChunkPos.m_45592_(ref), ChunkPos.m_45602_(ref));
                if (origin == null) continue;
                StructureStart st = origin.m_213652_(s);
                // The theme applies only if the start passes m_73603_ and m_73601_().m_71051_
                // accepts pos, so a chunk that merely references a structure does not count.
                if (st != null && st.m_73603_() && st.m_73601_().m_71051_(pos)) return theme;
            }
        }
        return null;
    }

    /**
     * Null ids and ids absent from the generic map come back unchanged, so only configured tables
     * are ever rerouted.
     */
    public static ResourceLocation route(ServerLevel level, BlockPos pos, ResourceLocation original) {
        if (original == null || !routes.generic.containsKey(original.toString())) return original;

        // Tier chest tables (chests/tier_1 to chests/tier_8) and paths ending in /salvage take
        // their theme from the location. Other configured tables use their mapped theme directly,
        // which is also the fallback when site() finds nothing. For example, chests/tier_9 does
        // not match the pattern.
        boolean genericTier = original.m_135815_().matches("chests/tier_[1-8]") || original.m_135815_().endsWith("/salvage");
        String theme = genericTier ? site(level, pos) : routes.generic.get(original.toString());
        if (theme == null) theme = routes.generic.get(original.toString());

        // Deterministic per-position variant, seeded by the world seed.
        if (theme.equals("barracks")) {
            // choice is 0..99 from pos.m_121878_() XOR level.m_7328_(), so the same container
            // always gets the same variant. Shares are heavy_depot 4, specialist_armory 8, armory
            // 18, military_logistics 18 and barracks 52; e.g. choice 10 gives specialist_armory.
            int choice = Math.floorMod(Long.hashCode(pos.m_121878_() ^ level.m_7328_()), 100);
            theme = choice < 4 ? "heavy_depot" : choice < 12 ? "specialist_armory" : choice < 30 ? "armory" : choice < 48 ? "military_logistics" : "barracks";
        } else if (theme.equals("hospital")) {
            int choice = Math.floorMod(Long.hashCode(pos.m_121878_() ^ level.m_7328_()), 100);
            // Hospital split: surgery below 18, quarantine from 18 to 24, and hospital for the
            // other 75 values.
            theme = choice < 18 ? "surgery" : choice < 25 ? "quarantine" : "hospital";
        } else if (theme.equals("police") && Math.floorMod(Long.hashCode(pos.m_121878_() ^ level.m_7328_()), 100) < 18) {
            theme = "police_armory";
        }

        ResourceLocation target = new ResourceLocation("alvaren:logistics/sites/" + theme);
        // The themed id is returned only when its lookup gives something other than
        // LootTable.f_79105_; otherwise the original id stands.
        return level.m_7654_().m_278653_().m_278676_(target) == LootTable.f_79105_ ? original : target;
    }
}
