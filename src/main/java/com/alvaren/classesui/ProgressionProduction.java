/*
 * Rewards crafting with bonus items and progression actions, based on the crafted item's id. The
 * crafted event handler filters crafts, works out how many recipe operations the output stands
 * for, and passes that to completed. completed records activity, grants bonus copies through
 * extra, and awards one action per matching item category. CATALOG is read from production.json
 * once, when the class loads, and supplies the mechanical_parts and fortifications id lists.
 */
package com.alvaren.classesui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ProgressionProduction {
    private static final JsonObject CATALOG = ProgressionDefinitions.read("production.json");

    private ProgressionProduction() {
    }

    /**
     * Checks run in a fixed order and the first match wins. An id that matches none returns an
     * empty string. fortifications items have no family here.
     */
    public static String family(String item) {
        if (ClassBalance.MEDICAL.contains(item)) return "firstaid_bandages_plasters";
        if (ClassBalance.INJECTORS.contains(item)) return "firstaid_morphine_adrenaline_injectors";
        if (ClassBalance.CHEMICALS.contains(item)) return "approved_medical_chemistry";
        if (ClassBalance.CIRCUITS.contains(item)) return "repeaters_comparators_levers";
        if (item.equals("superbwarfare:armor_plate")) return "superbwarfare_armor_plates";
        if (selected("mechanical_parts", item)) return "selected_mechanical_parts";
        if (ScientistProduction.ELECTRONICS.contains(item)) return "selected_optics_electronics_beneficial_potions";
        return "";
    }

    private static boolean selected(String array, String id) {
        for (JsonElement value : CATALOG.getAsJsonArray(array)) {
            if (value.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives goal − 1 extra copies per crafted item: 4 crafted with goal 3 delivers 8. A goal of 1
     * gives nothing, and a goal of 0 returns a negative count with nothing delivered.
     */
    public static int extra(Player player, ItemStack original, String profession) {
        if (player.m_9236_().f_46443_ || player.m_7500_() || player.m_5833_() || original.m_41619_()) {
            return 0;
        }
        int goal = ProgressionService.production(player, profession);
        int bonus = original.m_41613_() * (goal - 1);
        if (bonus > 0) {
            ItemStack copy = original.m_41777_();
            copy.m_41764_(bonus);
            ItemDelivery.give(player, copy);
        }
        return bonus;
    }

    public static void completed(Player player, ItemStack output, double operations) {
        if (!(player instanceof ServerPlayer server) || player.m_7500_() || player.m_5833_() || output.m_41619_() || operations <= 0.0) {
            return;
        }
        String item = ClassRules.itemId(output);
        String profession = family(item);
        // Activity evidence is recorded before the bonus and the actions, and for any item, even
        // one that earns no action.
        ProgressionActivity.evidence(server);
        extra(player, output, profession);
        if (ClassBalance.MEDICAL.contains(item)) ProgressionService.action(server, "fresh_dressing_batch", operations);
        // Only the first of these three chained categories fires, but an electronics item also
        // earns the electrical component action below. Medical items are checked on their own.
        if (ClassBalance.INJECTORS.contains(item)) ProgressionService.action(server, "fresh_advanced_science", operations);
        else if (ClassBalance.CHEMICALS.contains(item)) ProgressionService.action(server, "fresh_basic_chemistry", operations);
        else if (ScientistProduction.ELECTRONICS.contains(item)) ProgressionService.action(server, "fresh_advanced_science", operations);
        if (item.equals("superbwarfare:armor_plate")) ProgressionService.action(server, "fresh_armor_plate_batch", operations);
        if (selected("mechanical_parts", item)) ProgressionService.action(server, "fresh_mechanical_part_batch", operations);
        if (selected("fortifications", item)) ProgressionService.action(server, "fresh_fortification_batch", operations);
        // Levers count for 5% each, so an action worth 20 lever operations yields 1.0.
        if (ClassBalance.CIRCUITS.contains(item)) ProgressionService.action(server, "fresh_electrical_component_batch", operations * (item.equals("minecraft:lever") ? 0.05 : 1.0));
        if (ScientistProduction.ELECTRONICS.contains(item)) ProgressionService.action(server, "fresh_electrical_component_batch", operations);
        SuperiorCatalog.Recipe superior = SuperiorCatalog.ITEMS.get(item);
        // Catalogued generators and machines earn a machine craft. Reinforced items earn the
        // protection action only when allows(16) holds.
        if (superior != null && Set.of("generator", "machine").contains(superior.kind())) {
            ProgressionService.action(server, "fresh_machine_craft", operations);
        }
        if (superior != null && superior.kind().equals("reinforced") && superior.allows(16)) {
            ProgressionService.action(server, "fresh_protection_or_decon_batch", operations);
        }
    }

    @SubscribeEvent
    public static void crafted(PlayerEvent.ItemCraftedEvent event) {
        Player player = event.getEntity();
        ItemStack output = event.getCrafting();
        if (player.m_9236_().f_46443_ || output.m_41619_() || FoodProduction.food(output)) {
            return;
        }
        // Crafts that use the output item as an ingredient earn nothing
        for (int slot = 0; slot < event.getInventory().m_6643_(); slot++) {
            if (event.getInventory().m_8020_(slot).m_150930_(output.m_41720_())) {
                return;
            }
        }
        // unit is the number of items one recipe run yields: a recipe making 4 with 8 items
        // crafted gives 2.0 operations. It stays 1 when no crafting recipe matches, and the
        // Math.max keeps an empty result from causing a division by zero.
        int unit = 1;
        if (event.getInventory() instanceof CraftingContainer craftingContainer) {
            Optional<CraftingRecipe> recipe = player.m_9236_().m_7465_()
                    .m_44015_(RecipeType.f_44107_, craftingContainer, player.m_9236_());
            if (recipe.isPresent()) {
                unit = Math.max(1, recipe.get().m_8043_(player.m_9236_().m_9598_()).m_41613_());
            }
        }
        completed(player, output, (double) output.m_41613_() / unit);
    }
}
