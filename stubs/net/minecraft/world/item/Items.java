// Stand-in for Minecraft's Items  (the host; not served by any registry): vanilla items the mod and its tests name, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;

public final class Items {
    public static final Item f_41852_ = register("air", new Item()); // AIR
    public static final Item f_42499_ = register("bone_meal", new BoneMealItem()); // BONE_MEAL
    public static final Item f_42589_ = register("potion", new Item(1, null)); // POTION
    public static final Item f_42454_ = register("leather", new Item()); // LEATHER
    public static final Item f_42649_ = register("rabbit_hide", new Item()); // RABBIT_HIDE
    public static final Item f_42406_ = register("bread", new Item(64, new FoodProperties(5, 0.6F))); // BREAD
    public static final Item f_42580_ = register("cooked_beef", new Item(64, new FoodProperties(8, 0.8F))); // COOKED_BEEF
    public static final Item f_42383_ = register("iron_sword", new SwordItem()); // IRON_SWORD
    public static final Item f_42386_ = register("iron_axe", axe()); // IRON_AXE
    public static final Item f_42385_ = register("iron_pickaxe", new PickaxeItem()); // IRON_PICKAXE
    public static final Item f_42384_ = register("iron_shovel", new ShovelItem()); // IRON_SHOVEL
    public static final Item f_42387_ = register("iron_hoe", new HoeItem()); // IRON_HOE
    public static final Item f_42411_ = register("bow", new BowItem()); // BOW
    public static final Item f_42398_ = register("stick", new Item()); // STICK
    public static final Item f_42416_ = register("iron_ingot", new Item()); // IRON_INGOT
    public static final Item f_42516_ = register("paper", new Item()); // PAPER
    public static final Item f_42405_ = register("wheat", new Item()); // WHEAT
    public static final Item f_42575_ = register("melon_slice", new Item(64, new FoodProperties(2, 0.3F))); // MELON_SLICE
    public static final Item f_41910_ = register("kelp", new Item()); // KELP

    static {
        // The other vanilla items the mod's loot tables name.
        for (String id : "spectral_arrow gold_nugget iron_nugget honey_bottle golden_carrot iron_block".split(" ")) register(id, new Item());
        // The loop above makes golden carrot and honey bottle inedible 64-stacks; in Minecraft
        // both are food and honey bottles stack to 16.
        register("crossbow", new CrossbowItem());
        register("shears", new ShearsItem());
        net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256913_, new ResourceLocation("forge", "crops/wheat")).bind(f_42405_);
    }

    static {
        // The other vanilla items the example's class kits name (by id only).
        for (String id : "arrow torch tnt golden_apple oak_sapling wheat_seeds compass anvil blaze_powder brewing_stand glass_bottle piston pumpkin_pie redstone smoker".split(" ")) register(id, new Item());
        // The loop above leaves golden apple and pumpkin pie inedible, though Minecraft makes both
        // food.
        for (String id : "water_bucket milk_bucket oak_boat".split(" ")) register(id, new Item(1, null));
        register("spyglass", new SpyglassItem());
        register("shield", new ShieldItem());
        for (String material : new String[] {"leather", "chainmail", "iron"}) {
            register(material + "_helmet", new ArmorItem(EquipmentSlot.HEAD));
            register(material + "_chestplate", new ArmorItem(EquipmentSlot.CHEST));
            register(material + "_boots", new ArmorItem(EquipmentSlot.FEET));
        }
    }

    private Items() {}

    private static Item axe() { AxeItem axe = new AxeItem(); ItemTags.f_271207_.bind(axe); return axe; }
    /** Registers an item under an id (the game's bootstrap, or another mod's registration). */
    public static <T extends Item> T register(String id, T item) { return BuiltInRegistries.f_257033_.register(new ResourceLocation(id), item); }
}
