/*
 * Registers which items and guns can be made superior, by which roles, with what material and
 * cost, and answers lookups against that registry. The static block fills two insertion-ordered
 * maps through add, which rejects any id registered twice, so a duplicate fails class
 * initialisation. recipe(stack) picks the map: gun stacks are looked up by gun id in GUNS, other
 * stacks by item id in ITEMS. kind, count and detail read the filled maps, and role numbers are
 * positions in NAMES.
 */
package com.alvaren.classesui;

import com.tacz.guns.api.item.IGun;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;

public final class SuperiorCatalog {
	/**
	 * Roles holds indices into NAMES, and kind groups entries for kind() and detail(). One Recipe
	 * instance is shared by every id passed in the same registration call.
	 */
	public record Recipe(Set<Integer> roles, String kind, String material, int cost) {
		public boolean allows(int role) {
			return roles.contains(role);
		}

		/**
		 * Sorts the role indices and joins their names with " / ", so roles {11, 15} give "Farmer
		 * / Scientist". An empty role set gives "".
		 */
		public String professions() {
			return roles.stream().sorted()
				.map(SuperiorCatalog::name).reduce((a, b) -> a + " / " + b).orElse("");
		}
	}

	/**
	 * Both maps keep registration order, which kind() passes on to its result.
	 */
	public static final Map<String, Recipe> ITEMS = new LinkedHashMap<>();
	public static final Map<String, Recipe> GUNS = new LinkedHashMap<>();
	/**
	 * A role number is an index here: 0 is "Unassigned" and 17 is "Pilot". Role numbers used below
	 * must stay within 0 to 17, or name() shows them as "Unknown".
	 */
	public static final String[] NAMES = {"Unassigned", "Marksman", "Soldier", "Spec Ops",
		"Police Officer", "Combat Engineer", "Medic", "Firefighter", "Lumberjack", "Hunter",
		"Scavenger", "Farmer", "Cook", "Mechanic", "Engineer", "Scientist", "CBRN Specialist",
		"Pilot"};
	static {
		// Each call gives all of its ids one shared recipe. Because add throws on an existing id,
		// an id may appear only once in this whole block, across both maps.
		items("assembly", "create:precision_mechanism", 1, new int[]{14}, "create:wrench");
		items("repair", "immersiveengineering:plate_steel", 2, new int[]{13}, "car:repair_kit");
		items("formula", "minecraft:glowstone_dust", 2, new int[]{15}, "minecraft:potion");
		items("generator", "create:andesite_alloy", 1, new int[]{14}, "create:water_wheel", "create:large_water_wheel", "create:windmill_bearing", "create:steam_engine");
		items("machine", "create:andesite_alloy", 2, new int[]{14}, "create:mechanical_press", "create:mechanical_mixer", "create:millstone", "create:encased_fan", "create:mechanical_saw", "create:mechanical_drill");
		items("medical", "minecraft:paper", 1, new int[]{6}, "firstaid:bandage", "firstaid:plaster");
		items("fertilizer", "minecraft:bone_meal", 1, new int[]{11, 15}, "minecraft:bone_meal", "immersiveengineering:fertilizer");
		items("meal", "minecraft:bowl", 1, new int[]{12},
			"minecraft:bread", "minecraft:cookie", "minecraft:pumpkin_pie",
			"minecraft:beetroot_soup", "minecraft:mushroom_stew", "minecraft:rabbit_stew",
			"farmersdelight:vegetable_soup", "farmersdelight:beef_stew",
			"farmersdelight:chicken_soup", "farmersdelight:fish_stew",
			"farmersdelight:fried_rice", "farmersdelight:pasta_with_meatballs",
			"farmersdelight:pasta_with_mutton_chop", "farmersdelight:vegetable_noodles",
			"farmersdelight:ratatouille", "farmersdelight:steak_and_potatoes",
			"croptopia:hamburger", "croptopia:pizza", "croptopia:cheeseburger", "croptopia:blt",
			"farmersdelight:bacon_and_eggs", "farmersdelight:bacon_sandwich",
			"farmersdelight:baked_cod_stew", "farmersdelight:barbecue_stick",
			"farmersdelight:bone_broth", "farmersdelight:cabbage_rolls",
			"farmersdelight:chicken_sandwich", "farmersdelight:dumplings",
			"farmersdelight:egg_sandwich", "farmersdelight:fruit_salad",
			"farmersdelight:grilled_salmon", "farmersdelight:hamburger",
			"farmersdelight:mixed_salad", "farmersdelight:mushroom_rice",
			"farmersdelight:mutton_wrap", "farmersdelight:noodle_soup",
			"farmersdelight:onion_soup", "farmersdelight:pumpkin_soup",
			"farmersdelight:roasted_mutton_chops", "farmersdelight:squid_ink_pasta",
			"farmersdelight:stuffed_potato", "croptopia:anchovy_pizza", "croptopia:beef_stew",
			"croptopia:beetroot_salad", "croptopia:caesar_salad", "croptopia:cheese_pizza",
			"croptopia:cucumber_salad", "croptopia:fruit_salad", "croptopia:ham_sandwich",
			"croptopia:leafy_salad", "croptopia:leek_soup", "croptopia:potato_soup",
			"croptopia:pumpkin_soup", "croptopia:shepherds_pie", "croptopia:supreme_pizza",
			"croptopia:tuna_sandwich", "croptopia:veggie_salad");
		// The "edge" entries are split over several calls only so that each group can get its own
		// role set. Kind, material and cost are the same in every one of them.
		items("edge", "minecraft:flint", 1, new int[]{7, 8}, "minecraft:iron_axe", "survival_instinct:hand_axe", "survival_instinct:fire_axe", "zombiekit:fire_axe");
		items("edge", "minecraft:flint", 1, new int[]{8}, "minecraft:diamond_axe", "survival_instinct:saw_axe", "survival_instinct:aluminium_axe", "survival_instinct:stellium_axe");
		items("edge", "minecraft:flint", 1, new int[]{9, 12}, "survival_instinct:hunt_knife", "zombiekit:knife");
		items("edge", "minecraft:flint", 1, new int[]{11, 12}, "farmersdelight:iron_knife", "farmersdelight:diamond_knife", "survival_instinct:kitchen_knife");
		items("edge", "minecraft:flint", 1, new int[]{3, 9}, "survival_instinct:tactical_knife", "survival_instinct:machete");
		items("edge", "minecraft:flint", 1, new int[]{11}, "survival_instinct:sickle");
		items("tool", "minecraft:flint", 1, new int[]{11}, "minecraft:iron_hoe", "minecraft:diamond_hoe", "survival_instinct:aluminium_hoe", "survival_instinct:stellium_hoe");
		items("tool", "minecraft:iron_ingot", 1, new int[]{6, 8, 11}, "minecraft:shears");
		items("tool", "minecraft:iron_ingot", 1, new int[]{5, 10, 13, 14}, "immersiveengineering:wirecutter", "immersiveengineering:hammer");
		items("tool", "minecraft:iron_ingot", 1, new int[]{10, 13, 14}, "survival_instinct:screwdriver_rapier");
		items("tool", "minecraft:iron_ingot", 1, new int[]{4, 5, 7, 10}, "zombiekit:crowbar");
		items("tool", "minecraft:iron_ingot", 1, new int[]{5, 10, 14}, "minecraft:iron_pickaxe", "minecraft:diamond_pickaxe");
		items("tool", "minecraft:iron_ingot", 1, new int[]{5, 11}, "minecraft:iron_shovel", "minecraft:diamond_shovel");
		items("tool", "minecraft:iron_ingot", 1, new int[]{13, 17}, "car:wrench", "car:hammer");
		items("tool", "minecraft:iron_ingot", 1, new int[]{13}, "survival_instinct:wrench_mace", "survival_instinct:pipe_wrench_mace", "survival_instinct:hand_hammer");
		items("reinforced", "minecraft:iron_ingot", 2, new int[]{4}, "survival_instinct:police_baton_mace", "survival_instinct:swat_shield");
		items("reinforced", "survival_instinct:cloth", 4, new int[]{2, 3}, "superbwarfare:us_helmet_pasgt", "superbwarfare:us_chest_iotv", "superbwarfare:ru_chest_6b43");
		// Each outfit call registers four armour pieces. For example, "zombiekit:bomb" becomes
		// zombiekit:bomb_helmet, _chestplate, _leggings and _boots, all "reinforced" with cloth at
		// cost 4.
		outfit(new int[]{5}, "zombiekit:bomb");
		outfit(new int[]{7}, "survival_instinct:fire_fighter");
		outfit(new int[]{15, 16}, "survival_instinct:hazmat");
		items("reinforced", "survival_instinct:cloth", 4, new int[]{15, 16}, "survival_instinct:gas_mask_helmet");
		items("reinforced", "survival_instinct:cloth", 4, new int[]{17}, "survival_instinct:motorcycle_helmet");
		// Gun ids go into GUNS and are matched against the gun id that IGun reports, not the item
		// id. Their kind is "gun".
		add(GUNS, "gun", "minecraft:iron_ingot", 2, new int[]{1}, "tacz:ai_awp", "tacz:m95");
		add(GUNS, "gun", "minecraft:iron_ingot", 2, new int[]{1, 9}, "tacz:m700", "tacz:sks_tactical");
		add(GUNS, "gun", "minecraft:iron_ingot", 2, new int[]{2}, "tacz:ak47", "tacz:aug", "tacz:scar_l", "tacz:scar_h");
		add(GUNS, "gun", "minecraft:iron_ingot", 2, new int[]{2, 3}, "tacz:m4a1", "tacz:hk416d");
		add(GUNS, "gun", "minecraft:iron_ingot", 2, new int[]{3, 4}, "tacz:glock_17", "tacz:p320", "tacz:ump45", "tacz:hk_mp5a5");
		add(GUNS, "gun", "minecraft:iron_ingot", 2, new int[]{4, 9}, "tacz:m870");
	}
	private SuperiorCatalog() {}
	/**
	 * Out-of-range roles, negative or 18 and above, map to "Unknown" instead of throwing.
	 */
	public static String name(int role) { return role >= 0 && role < NAMES.length ? NAMES[role] : "Unknown"; }
	private static void add(Map<String, Recipe> map, String kind, String material, int cost,
			int[] roles, String... ids) {
		// The TreeSet drops repeated role numbers before Set.copyOf makes the set immutable. Since
		// the copy's iteration order is unspecified, professions() sorts again.
		Set<Integer> allowed = new TreeSet<>();
		for (int r : roles) allowed.add(r);
		Recipe recipe = new Recipe(Set.copyOf(allowed), kind, material, cost);
		// putIfAbsent returns the earlier recipe when the id is already present. Ids placed before
		// the duplicate in the same call stay registered.
		for (String id : ids) if (map.putIfAbsent(id, recipe) != null)
			throw new IllegalStateException("Duplicate superior entry " + id);
	}
	private static void items(String kind, String material, int cost, int[] roles, String... ids) {
		add(ITEMS, kind, material, cost, roles, ids);
	}
	private static void outfit(int[] roles, String prefix) {
		items("reinforced", "survival_instinct:cloth", 4, roles,
			prefix + "_helmet", prefix + "_chestplate", prefix + "_leggings", prefix + "_boots");
	}
	public static Recipe recipe(ItemStack stack) {
		if (stack.m_41619_()) return null;
		// Potions qualify only if beneficial and carrying a lasting beneficial effect
		if (stack.m_150930_(Items.f_42589_) && (!ScientistProduction.beneficial(stack)
				|| PotionUtils.m_43547_(stack).stream().noneMatch(e ->
				e.m_19544_().m_19486_() && !e.m_19544_().m_8093_())))
			return null;
		IGun gun = IGun.getIGunOrNull(stack);
		return gun != null ? GUNS.get(gun.getGunId(stack).toString()) : ITEMS.get(ClassRules.itemId(stack));
	}
	/**
	 * Only ITEMS is scanned, so kind("gun") and unknown kinds both give an empty set. Ids come
	 * back in registration order.
	 */
	public static Set<String> kind(String kind) {
		Set<String> ids = new LinkedHashSet<>();
		ITEMS.forEach((id, r) -> { if (r.kind.equals(kind)) ids.add(id); });
		// Returns an unmodifiable view, so callers cannot change the catalog through it.
		return Collections.unmodifiableSet(ids);
	}
	/**
	 * Counts registered ids, not distinct recipes, across both maps. For example, count(17) is 3:
	 * car:wrench, car:hammer and survival_instinct:motorcycle_helmet.
	 */
	public static int count(int role) {
		return (int) Stream.concat(ITEMS.values().stream(), GUNS.values().stream())
			.filter(r -> r.allows(role)).count();
	}
	/**
	 * Every kind used in the static block needs a case here, because any other string throws
	 * IllegalArgumentException.
	 */
	public static String detail(String kind) {
		return switch (kind) {
			case "assembly", "repair", "formula" -> MasteryItems.detail(kind);
			case "medical" -> "+75% healing pulses; 25% shorter intervals; 35% shorter application time.";
			case "generator" -> "+40% stress capacity; unchanged RPM and power requirements.";
			case "machine" -> "30% less stress demand; unchanged RPM, recipes and yield.";
			case "gun" -> "15% tighter shot dispersion; unchanged damage, recoil and ammunition.";
			case "edge" -> "+15% tool attack damage; +20% effective mining speed; +25% durability.";
			case "tool" -> "+25% durability; +20% effective mining speed (when applicable).";
			case "reinforced" -> "+25% durability; armor protection unchanged.";
			case "fertilizer" -> "Concentrated fertilizer: up to two extra growth applications on suitable crops.";
			case "meal" -> "Adaptive nutrients: 25-175%; sugar unchanged.";
			default -> throw new IllegalArgumentException(kind);
		};
	}
}
