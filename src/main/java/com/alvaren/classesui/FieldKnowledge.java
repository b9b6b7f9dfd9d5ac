/*
 * Sorts items, blocks and entities into named knowledge domains and species, and checks them
 * against per-role data read once from field_knowledge.json into DATA. domain() reduces an item to
 * one domain string through an ordered chain of tag, namespace, block-type and path rules. knows()
 * tests that string against the role's list, and the recognizes methods join the two. Blocks
 * without a picked stack, and entities, skip the item rules and go straight to a namespace lookup.
 * species() and assesses() decide separately which roles may assess which entities.
 */
package com.alvaren.classesui;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SpyglassItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.TrapDoorBlock;

public final class FieldKnowledge {
    /**
     * Loaded when the class initializes and shared by every lookup. The code reads the "roles",
     * "namespaces" and "descriptions" objects and the "humanNamespaces", "monsterNamespaces" and
     * "monsterEntities" arrays from it.
     */
    public static final JsonObject DATA = ProgressionDefinitions.read("field_knowledge.json");

    private FieldKnowledge() {
    }

    /**
     * "common" passes for any role, even one with no entry. Otherwise the role number, as a string
     * key, selects an array under "roles" in which "*" grants every domain, so a role with no
     * entry knows only "common".
     */
    public static boolean knows(int role, String domain) {
        if (domain.equals("common")) return true;
        JsonObject roles = DATA.getAsJsonObject("roles");
        if (!roles.has(Integer.toString(role))) return false;
        for (var value : roles.getAsJsonArray(Integer.toString(role))) {
            String known = value.getAsString();
            if (known.equals("*") || known.equals(domain)) return true;
        }
        return false;
    }

    /**
     * The first matching rule returns, so the order of the checks below decides the result. For
     * example, a path "scrap_map" that passes the earlier rules reaches the salvage rule before
     * the navigation rule and gets "salvage". Anything unmatched falls to the namespace table: the
     * minecraft namespace gives "common", unknown namespaces give "unfamiliar".
     */
    public static String domain(ItemStack stack) {
        if (stack.m_41619_()) return "common";
        Item item = stack.m_41720_();
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        String path = id.m_135815_();
        String ns = id.m_135827_();

        // An explicit alvaren:knowledge/<domain> item tag overrides the heuristics below
        Optional<String> tagged = item.m_204114_().m_203616_()
                .filter(tag -> tag.f_203868_().m_135827_().equals("alvaren")
                        && tag.f_203868_().m_135815_().startsWith("knowledge/"))
                .map(tag -> tag.f_203868_().m_135815_().substring("knowledge/".length()))
                .sorted().findFirst();
        // Sorting makes several matching tags resolve to the alphabetically first domain, so tags
        // knowledge/medicine and knowledge/food give "food".
        if (tagged.isPresent()) return tagged.get();
        if (ns.equals("spore") || ns.equals("anomalies") || ns.equals("strangematter")) return "hazard";
        if (ns.equals("firstaid")) return "medicine";

        // Block items are judged by the block they place before any path rule, so a door,
        // trapdoor, bed or fence block item is "common" whatever its path contains.
        if (item instanceof BlockItem blockItem) {
            Block block = blockItem.m_40614_();
            if (block instanceof CropBlock || block instanceof StemBlock || block instanceof FarmBlock || block instanceof ComposterBlock) return "agriculture";
            if (block instanceof LeavesBlock || block instanceof SaplingBlock || block instanceof FlowerBlock) return "plants";
            if (block instanceof DoorBlock || block instanceof TrapDoorBlock || block instanceof BedBlock || block instanceof FenceBlock) return "common";
        }

        if (item.m_41472_()) return "food";
        // The path rules are plain substring tests, so an id containing "seed" anywhere in its
        // path qualifies.
        if (path.contains("seed") || path.contains("fertilizer") || item instanceof HoeItem)
            return "agriculture";
        if (path.contains("scope") || path.contains("optic") || item instanceof SpyglassItem) return "optics";
        if (path.contains("hazmat") || path.contains("respirator") || path.contains("gas_mask")) return "protection";
        if (path.contains("bandage") || path.contains("plaster") || path.contains("syringe")) return "medicine";
        if (path.contains("grenade") || path.contains("explosive") || path.equals("tnt")) return "explosives";
        if (item instanceof ArmorItem) return "armor";
        if (item instanceof SwordItem || item instanceof BowItem || item instanceof CrossbowItem
                || item instanceof TridentItem || item instanceof ShieldItem) return "weapons";
        if (item instanceof DiggerItem || item instanceof ShearsItem) return "tools";
        if (path.contains("_ore") || path.endsWith("_ingot") || path.endsWith("_nugget") || path.startsWith("raw_"))
            return "geology";
        if (path.contains("scrap") || path.contains("salvage")) return "salvage";
        // Items in the "create" and "immersiveengineering" namespaces skip the vehicle words, so
        // such an item with "wheel" in its path goes on to the navigation rule and the namespace
        // table instead.
        if (!ns.equals("create") && !ns.equals("immersiveengineering")
                && (path.contains("engine") || path.contains("fuel") || path.contains("vehicle") || path.contains("wheel")))
            return "vehicles";
        // "map" is also a substring test, so any path holding those letters counts as navigation
        // if nothing earlier matched.
        if (path.contains("compass") || path.contains("map") || path.contains("glider") || path.contains("parachute"))
            return "navigation";

        if (ns.equals("minecraft")) return "common";
        JsonObject namespaces = DATA.getAsJsonObject("namespaces");
        return namespaces.has(ns) ? namespaces.get(ns).getAsString() : "unfamiliar";
    }

    public static boolean recognizes(int role, ItemStack item) {
        return knows(role, domain(item));
    }

    /**
     * A non-empty picked stack is classified as an item. Otherwise the block's registry namespace
     * goes through the same minecraft, namespaces and "unfamiliar" fallback that ends domain().
     */
    public static boolean recognizesBlock(int role, Block block, ItemStack picked) {
        if (!picked.m_41619_()) return recognizes(role, picked);
        String ns = BuiltInRegistries.f_256975_.m_7981_(block).m_135827_();
        JsonObject namespaces = DATA.getAsJsonObject("namespaces");
        return knows(role, ns.equals("minecraft") ? "common"
                : namespaces.has(ns) ? namespaces.get(ns).getAsString() : "unfamiliar");
    }

    /**
     * Entities are judged only by the namespace of their type, through that same fallback.
     */
    public static boolean recognizesEntity(int role, Entity entity) {
        String ns = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).m_135827_();
        JsonObject namespaces = DATA.getAsJsonObject("namespaces");
        return knows(role, ns.equals("minecraft") ? "common"
                : namespaces.has(ns) ? namespaces.get(ns).getAsString() : "unfamiliar");
    }

    /**
     * Besides boats and minecarts, matches fragments of the lowercased fully qualified class name,
     * which recognizes vehicle entities without referring to their classes.
     */
    public static boolean vehicle(Entity entity) {
        String name = entity.getClass().getName().toLowerCase(Locale.ROOT);
        return entity instanceof Boat || entity instanceof AbstractMinecart
                || name.contains(".entity.vehicle.") || name.contains(".entity.entitycar")
                || name.contains(".entities.instances.builderentityexisting");
    }

    /**
     * Linear scan of a DATA array for an exact string match. species() uses it for namespace lists
     * and full-id lists.
     */
    private static boolean listed(String group, String value) {
        for (var element : DATA.getAsJsonArray(group))
            if (element.getAsString().equals(value)) return true;
        return false;
    }

    /**
     * Any role without an entry under "descriptions" gets a fixed prompt.
     */
    public static String description(int role) {
        JsonObject descriptions = DATA.getAsJsonObject("descriptions");
        return descriptions.has(Integer.toString(role))
                ? descriptions.get(Integer.toString(role)).getAsString()
                : "Choose a profession to develop your field knowledge.";
    }

    /**
     * Checks run in priority order. Players and villagers are human, then the human namespace list
     * beats the monster lists, and both lists beat the type checks, so a listed monster id that is
     * also an Animal counts as "monster". Enemy is tested only after the animal types.
     */
    public static String species(Entity entity) {
        if (entity instanceof Player || entity instanceof AbstractVillager) return "human";
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        String ns = id.m_135827_();
        if (listed("humanNamespaces", ns)) return "human";
        if (listed("monsterNamespaces", ns) || listed("monsterEntities", id.toString())) return "monster";
        if (entity instanceof Animal || entity instanceof WaterAnimal || entity instanceof AmbientCreature
                || ns.equals("naturalist")) return "animal";
        if (entity instanceof Enemy) return "monster";
        return "other";
    }

    /**
     * Humans are assessable by roles 1 and 6, animals by 9 and monsters by 16; "other" by no role.
     */
    public static boolean assesses(int role, Entity target) {
        return switch (species(target)) {
            case "human" -> role == 1 || role == 6;
            case "animal" -> role == 9;
            case "monster" -> role == 16;
            default -> false;
        };
    }
}
