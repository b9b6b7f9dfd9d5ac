/*
 * Loads regional event definitions and pools from datapack JSON under "regional_events", checks
 * them, and publishes them as one immutable Catalog in a volatile static field. parse builds and
 * checks a candidate catalog. apply first reads NPC template names from a config file and only
 * then swaps in the new catalog, so a failed parse or file read keeps both the previous catalog
 * and the previous template set. weights merges the pool weights that match a dimension and
 * context and drops events that are unavailable. pick turns a unit random value into one chosen
 * key.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid="alvaren_classes_ui")
public final class RegionalCatalog extends SimpleJsonResourceReloadListener {
    /**
     * Definitions are keyed as "namespace:name", with the "definitions/" prefix removed from the
     * resource path.
     */
    public record Catalog(Map<String,Definition> definitions, List<Pool> pools){}
    public static final class Definition {
        /**
         * These initial values apply when a JSON key is absent; an explicit null survives
         * deserialization, and parse then rejects it.
         */
        public String kind="", template="", loot="", scenario="", family="";
        public int min=0, max=0; public List<String> entities=new ArrayList<>(); public boolean hostile,major;
        /**
         * Availability is checked at query time against mod presence, the current template set and
         * the registry, so it can change between reloads without a new parse. The
         * "caravan_military" scenario always returns false.
         */
        boolean available(){
            if(scenario.equals("caravan_military")) return false;
            if(kind.equals("airdrop") && !ModList.get().isLoaded("airdrop_supply_drops")) return false;
            if(kind.equals("weather") && !ModList.get().isLoaded("weather2")) return false;
            if(!template.isEmpty()&&(!ModList.get().isLoaded("tacznpcs")||!templates.contains(template))) return false;
            for(String e:entities) if(!BuiltInRegistries.f_256780_.m_7804_(new ResourceLocation(e))) return false;
            return true;
        }
    }
    /**
     * An empty dimension or context list matches any value; weights are keyed by definition id.
     */
    public static final class Pool { public List<String> dimensions=List.of(), contexts=List.of(); public Map<String,Double> weights=new LinkedHashMap<>(); boolean matches(String d,String c){return (dimensions.isEmpty()||dimensions.contains(d))&&(contexts.isEmpty()||contexts.contains(c));} }
    /**
     * Starts empty so get() before the first reload returns a catalog with no definitions and no
     * pools; each reload replaces the whole record at once.
     */
    private static volatile Catalog catalog=new Catalog(Map.of(),List.of());
    private static final Gson GSON=new Gson(); private static volatile Set<String> templates=Set.of();
    public static Catalog get(){return catalog;}
    public RegionalCatalog(){super(GSON,"regional_events");}
    /**
     * Adds a fresh listener on every reload event.
     */
    @SubscribeEvent public static void reload(AddReloadListenerEvent e){e.addListener(new RegionalCatalog());}
    /**
     * Entries are visited in sorted key order, so the pool order is deterministic. Any single
     * invalid file throws IllegalArgumentException and rejects the whole catalog.
     */
    static Catalog parse(Map<ResourceLocation,JsonElement> resources){
        TreeMap<String,Definition> definitions=new TreeMap<>(); ArrayList<Pool> pools=new ArrayList<>();
        for(var entry:new TreeMap<>(resources).entrySet()){String path=entry.getKey().m_135815_();
            // Rules: kind must be in the fixed set, and 0 <= min <= max <= 140. No string field or
            // the entity list may be null. npc needs a template and min >= 1; nether needs
            // entities and min >= 1; guarded_cache needs a template, a loot id and min >= 1.
            // Constructing a ResourceLocation from a non-empty loot value makes a malformed id
            // fail here. substring(12) removes "definitions/", so "mod:definitions/raid" becomes
            // "mod:raid".
            if(path.startsWith("definitions/")){ Definition d=GSON.fromJson(entry.getValue(),Definition.class); if(d==null||!Set.of("quiet","infected","npc","cache","guarded_cache","nether","airdrop","weather","hazard").contains(d.kind)||d.min<0||d.max<d.min||d.max>140||d.entities==null||d.template==null||d.loot==null||d.scenario==null||d.family==null||(d.kind.equals("npc")&&(d.template.isEmpty()||d.min<1))||(d.kind.equals("nether")&&(d.entities.isEmpty()||d.min<1))||(d.kind.equals("guarded_cache")&&(d.template.isEmpty()||d.loot.isEmpty()||d.min<1))) throw new IllegalArgumentException("Invalid definition "+entry.getKey());if(!d.loot.isEmpty())new ResourceLocation(d.loot);definitions.put(entry.getKey().m_135827_()+":"+path.substring(12),d);}
            else if(path.startsWith("pools/")){Pool p=GSON.fromJson(entry.getValue(),Pool.class);if(p==null||p.weights==null||p.dimensions==null||p.contexts==null)throw new IllegalArgumentException("Invalid pool");for(double w:p.weights.values())if(!Double.isFinite(w)||w<0||w>1_000_000)throw new IllegalArgumentException("Invalid weight");pools.add(p);}
        }
        // Both halves must be non-empty, and every pool key must name a parsed definition; weights
        // relies on that lookup never returning null.
        if(definitions.isEmpty()||pools.isEmpty())throw new IllegalArgumentException("Empty catalog");
        for(Pool pool:pools)for(String k:pool.weights.keySet())if(!definitions.containsKey(k))throw new IllegalArgumentException("Unknown event "+k);
        // The map and list are read-only, but the Definition and Pool objects inside them are
        // still mutable.
        return new Catalog(Collections.unmodifiableMap(definitions),List.copyOf(pools));
    }
    protected void apply(Map<ResourceLocation,JsonElement> resources,ResourceManager manager,ProfilerFiller profiler){
        try{Catalog next=parse(resources); HashSet<String> names=new HashSet<>(); Path path=FMLPaths.CONFIGDIR.get().resolve("tacznpc_loadouts.json"); if(Files.isRegularFile(path)) try(BufferedReader r=Files.newBufferedReader(path)){names.addAll(JsonParser.parseReader(r).getAsJsonObject().keySet());} templates=Set.copyOf(names); catalog=next; catalog.definitions.forEach((id,d)->{if(!d.available())LogUtils.getLogger().warn("IWH event disabled: missing content or NPC template for {}",id);}); LogUtils.getLogger().info("IWH regional catalog: {} definitions, {} pools, {} NPC templates",catalog.definitions.size(),catalog.pools.size(),templates.size());}
        catch(Exception e){LogUtils.getLogger().error("IWH catalog reload rejected; last valid catalog retained",e);}
    }
    /**
     * Delegates to apply, which catches every exception so a bad datapack never replaces the live
     * catalog.
     */
    @Override protected void m_5787_(Map<ResourceLocation,JsonElement> resources,ResourceManager manager,ProfilerFiller profiler){apply(resources,manager,profiler);}
    /**
     * Sums the weights for the same id across all matching pools, keeping the order of first
     * appearance. Example: pools {x:2} and {x:3, y:0} both match, giving x=5; y is dropped for
     * being <= 0, and unavailable events are dropped too.
     */
    public static Map<String,Double> weights(String dimension,String context){
        LinkedHashMap<String,Double> result=new LinkedHashMap<>();
        for(Pool p:catalog.pools)if(p.matches(dimension,context))p.weights.forEach((id,w)->result.merge(id,w,Double::sum));
        result.entrySet().removeIf(e->e.getValue()<=0||!catalog.definitions.get(e.getKey()).available());return result;
    }
    /**
     * unit is expected in [0,1). Returns null when the total is not positive or not finite.
     * Example: {a:1, b:3} with unit 0.5 gives total 4 and roll 2; after a the roll is 1, after b
     * it is -2, so b is chosen. last covers unit 1.0 or rounding that never goes negative.
     */
    static String pick(Map<String,Double> weights,double unit){
        double total=weights.values().stream().mapToDouble(Double::doubleValue).sum(), roll=unit*total; String last=null; if(total<=0||!Double.isFinite(total))return null;
        for(Map.Entry<String,Double>e:weights.entrySet()){last=e.getKey();roll-=e.getValue();if(roll<0)return last;}return last;
    }
}
