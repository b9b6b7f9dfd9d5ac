/*
 * Tags food outputs of server recipes as freshly prepared and turns them into progression rewards
 * once a player holds them. install reads each recipe's outputs and builds a graph of single-input
 * conversion recipes. It then flags qualifying food outputs with a tier, skipping outputs that can
 * be turned back into their own inputs. A tick handler passes held stacks to claim, which strips
 * the tags, reports actions and delivers bonus copies.
 */
package com.alvaren.classesui;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class FoodProduction {
    public static final String FRESH = "alvaren_prepared_food_v1";
    public static final String TIER = "iwh_food_practice_tier";
    /**
     * Recipe snapshot per server from the last full install; install compares against it to skip
     * rebuilding, and the weak keys let a stopped server be released.
     */
    private static final Map<MinecraftServer, Collection<Recipe<?>>> INSTALLED = new WeakHashMap<>();
    /**
     * Tagged outputs per recipe type id, sorted for the log line, shared by all servers and
     * cleared on each rebuild.
     */
    public static final Map<String, Integer> COVERAGE = new TreeMap<>();
    public static final List<String> EXCLUDED = new ArrayList<>();
    private FoodProduction() {}

    /**
     * Edible items count, and so do block items whose block is a cake block.
     */
    public static boolean food(ItemStack stack) { return stack.m_41614_() || stack.m_41720_() instanceof BlockItem b && b.m_40614_() instanceof CakeBlock; }
    static String type(Recipe<?> r){ ResourceLocation id = BuiltInRegistries.f_256990_.m_7981_(r.m_6671_()); return id == null ? r.m_6671_().toString() : id.toString(); }
    public static List<ItemStack> outputs(Recipe<?> recipe, RegistryAccess registry) {
        // The identity set skips only a repeat of the very same stack object, so equal but
        // separate stacks are both kept; empty stacks are never returned.
        Set<ItemStack> identity=Collections.newSetFromMap(new IdentityHashMap<>());List<ItemStack>result=new ArrayList<>();ItemStack first=recipe.m_8043_(registry);if(!first.m_41619_()&&identity.add(first))result.add(first);
        String name=recipe.getClass().getName();
        // Under the two package prefixes, chance-based results are read reflectively; a class
        // without getRollableResults yields only the primary result, while any other reflection
        // failure aborts and names the recipe.
        if(name.startsWith("com.simibubi.create.")||name.startsWith("vectorwing.farmersdelight.")) try{Method m=recipe.getClass().getMethod("getRollableResults");for(Object roll:(Iterable<?>)m.invoke(recipe)){ItemStack stack=(ItemStack)roll.getClass().getMethod("getStack").invoke(roll);if(!stack.m_41619_()&&identity.add(stack))result.add(stack);}}catch(NoSuchMethodException ignored){}catch(ReflectiveOperationException e){throw new IllegalStateException("Cannot inspect cooking output "+recipe.m_6423_(),e);}
        return result;
    }
    private static boolean conversion(Recipe<?> r){ if(r instanceof AbstractCookingRecipe)return false; String t=type(r); return t.equals("minecraft:crafting")||t.contains("cutting")||t.contains("slicing")||t.contains("combining")||t.equals("create:compacting"); }
    private static Set<Item> inputs(Recipe<?> r){ Set<Item> out=new HashSet<>(); for(var i:r.m_7527_()) for(var s:i.m_43908_()) out.add(s.m_41720_()); return out; }
    // breadth-first search over single-input conversion recipes
    private static boolean reaches(Item from, Set<Item> targets, Map<Item,Set<Item>> graph){ Set<Item>seen=new HashSet<>(); var q=new ArrayDeque<Item>(); q.add(from); while(!q.isEmpty()){var i=q.removeFirst(); if(!seen.add(i))continue; if(targets.contains(i))return true; q.addAll(graph.getOrDefault(i,Set.of()));} return false; }
    public static void install(MinecraftServer server) {
        Collection<Recipe<?>> recipes = server.m_129894_().m_44051_();
        Collection<Recipe<?>> previous = INSTALLED.get(server);
        // An unchanged recipe set skips the rebuild, so repeated datapack syncs cost only this
        // comparison.
        if (previous != null && previous.size()==recipes.size() && new HashSet<>(previous).equals(new HashSet<>(recipes))) return;
        Map<Recipe<?>,List<ItemStack>> all=new IdentityHashMap<>(); Map<Item,Set<Item>> graph=new HashMap<>(); COVERAGE.clear(); EXCLUDED.clear();
        // Edges come only from conversion recipes with exactly one distinct input item; cutting A
        // into B adds the edge A to B.
        for(Recipe<?>r:recipes){var out=outputs(r,server.m_206579_());all.put(r,out);var in=inputs(r);if(conversion(r)&&in.size()==1)for(var a:in)for(var b:out)graph.computeIfAbsent(a,k->new HashSet<>()).add(b.m_41720_());}
        int count=0;
        // Old tags go first so an output that is now excluded keeps nothing from an earlier
        // install. An output loops if it is one of its own inputs, or if a conversion's output
        // reaches one of its inputs through the graph: cutting A into B plus crafting B back into
        // A excludes B.
        for (Recipe<?> r:recipes){ var ins=inputs(r); for(var template:all.get(r)){if(!food(template))continue;boolean loop=ins.contains(template.m_41720_())||(conversion(r)&&reaches(template.m_41720_(),ins,graph));template.m_41749_(FRESH);template.m_41749_(TIER);if(loop||type(r).startsWith("spoiled:")){EXCLUDED.add(r.m_6423_()+" -> "+ClassRules.itemId(template));continue;}
            // Recipes without ingredients offer no inputs to judge, so they are excluded rather
            // than tagged.
            if(ins.isEmpty()){EXCLUDED.add(r.m_6423_() + " (dynamic/no ingredient recipe)"); continue;} template.m_41784_().m_128379_(FRESH,true); template.m_41784_().m_128359_(TIER,tier(r,template));count++;COVERAGE.merge(type(r),1,Integer::sum);}}
        INSTALLED.put(server,new ArrayList<>(recipes)); LogUtils.getLogger().info("[AlvaRen] Food production: {} output templates; {}",count,COVERAGE);
    }
    public static boolean fresh(ItemStack stack){ return !stack.m_41619_() && food(stack) && stack.m_41782_() && stack.m_41783_().m_128471_(FRESH); }
    /**
     * Each ingredient adds at most its first edible option. Nutrition of 2 or less means snack;
     * otherwise non-cooking recipes with 5 or more edible inputs are complex and those with 3 or
     * more are a meal, so a crafted dish from 3 foods with nutrition 8 is a meal.
     */
    private static String tier(Recipe<?>recipe,ItemStack out){Set<Item>inputs=new HashSet<>();for(Ingredient i:recipe.m_7527_())for(var s:i.m_43908_())if(s.m_41614_()){inputs.add(s.m_41720_());break;}FoodProperties food=out.m_41720_().m_41473_();if(food!=null&&food.m_38744_()<=2)return"snack";if(!(recipe instanceof AbstractCookingRecipe)&&inputs.size()>=5)return"complex";if(!(recipe instanceof AbstractCookingRecipe)&&inputs.size()>=3)return"meal";return"basic";}
    public static int claim(Player player, ItemStack stack) {
        // The bonus is stack size times one less than the production value, so 4 items at a value
        // of 3 give 8 extra; creative and spectator players get none, and an unknown tier counts
        // as basic.
        if(!(player instanceof ServerPlayer sp)||!fresh(stack))return 0;int amount=stack.m_41613_();String tier=stack.m_41783_().m_128461_(TIER);if(!Set.of("snack","basic","meal","complex").contains(tier))tier="basic";int extra=player.m_7500_()||player.m_5833_()?0:amount*(ProgressionService.production(player,"all_fresh_prepared_food")-1);
        // Tags come off before copying, so neither this stack nor its bonus copies are claimed
        // again.
        stack.m_41749_(FRESH);stack.m_41749_(TIER);
        if(!player.m_7500_()&&!player.m_5833_()){ProgressionActivity.evidence(sp);String action=switch(tier){case"snack"->"fresh_snack";case"meal"->"fresh_meal";case"complex"->"fresh_complex_meal";default->"fresh_basic_food";};ProgressionService.skillAction(sp,"provisioning",action,amount);ProgressionService.action(sp,"fresh_"+tier+"_portion",amount);}
        // The bonus goes out in stacks no larger than the item's maximum: 70 extra at a maximum of
        // 64 arrives as 64, then 6.
        ItemStack template=stack.m_41777_();int remaining=extra;while(remaining>0){int n=Math.min(remaining,template.m_41741_());var copy=template.m_41777_();copy.m_41764_(n);ItemDelivery.give(player,copy);remaining-=n;}
        player.m_150109_().m_6596_();return extra;
    }
    /**
     * Acts only on the server, at the end phase and every fifth tick, checking each inventory slot
     * and the stack carried on the cursor.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent e){if(e.phase!=TickEvent.Phase.END||e.player.m_9236_().f_46443_||e.player.f_19797_%5!=0)return;Player p=e.player;for(int i=0;i<p.m_150109_().m_6643_();i++)claim(p,p.m_150109_().m_8020_(i));claim(p,p.f_36096_.m_142621_());}
    /**
     * Stopping a server drops its snapshot, so the next start rebuilds in full.
     */
    @SubscribeEvent public static void started(ServerStartedEvent e){install(e.getServer());} @SubscribeEvent public static void sync(OnDatapackSyncEvent e){install(e.getPlayerList().m_7873_());} @SubscribeEvent public static void stopped(ServerStoppedEvent e){INSTALLED.remove(e.getServer());}
}
