/*
 * Loads a technique catalog from a bundled JSON resource into two maps, gun entries keyed by gun
 * id and other entries keyed by item id, each with an unlock level and perk ids per role. learned
 * and required look up an ItemStack's technique, with recipes of kind assembly, repair or formula
 * handled apart through ProfessionSignatures and SuperiorItems. learn marks every perk a role
 * reaches at a peak level, and completed records a role-specific crafting action for outputs found
 * in SuperiorCatalog.
 */
package com.alvaren.classesui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tacz.guns.api.item.IGun;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ProgressionCraftsmanship {
    /**
     * at is the level needed to unlock the technique, and perks maps a role number to the perk id
     * learned for that role.
     */
    private record Technique(int at, Map<Integer, String> perks) {}
    private static final Map<String, Technique> ITEMS = new HashMap<>();
    private static final Map<String, Technique> GUNS = new HashMap<>();

    static {
        try (var in = ProgressionCraftsmanship.class.getResourceAsStream("/assets/alvaren_classes_ui/progression/superior.json")) {
            if(in == null) throw new IllegalStateException("Missing Superior technique catalog");
            // Each element's dynamicGun flag picks the map, its proposedMasteryLevel becomes at,
            // and perkIdsByRole keys are parsed as integer roles; a non-numeric key throws out of
            // the initializer, and a repeated id overwrites the earlier entry.
            for(JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject r=e.getAsJsonObject(); var perks=new HashMap<Integer,String>();
                r.getAsJsonObject("perkIdsByRole").entrySet().forEach(v->perks.put(Integer.parseInt(v.getKey()), v.getValue().getAsString()));
                (r.get("dynamicGun").getAsBoolean()?GUNS:ITEMS).put(r.get("id").getAsString(), new Technique(r.get("proposedMasteryLevel").getAsInt(), Map.copyOf(perks)));
            }
        } catch(IOException error){ throw new ExceptionInInitializerError(error); }
        // The combined size must be exactly 139 after loading, so a repeated id, which shrinks the
        // count, also fails here.
        if(ITEMS.size()+GUNS.size()!=139) throw new IllegalStateException("Incomplete Superior technique catalog");
    }

    private ProgressionCraftsmanship() {}
    /**
     * Guns are looked up by gun id and other stacks by ClassRules.itemId; the result is null when
     * the catalog has no entry.
     */
    private static Technique technique(ItemStack stack) {
        var gun = IGun.getIGunOrNull(stack); return gun == null ? ITEMS.get(ClassRules.itemId(stack))
                : GUNS.get(gun.getGunId(stack).toString());
    }
    /**
     * Special recipes need mastery plus a recipe that allows the role; otherwise the role must own
     * a perk for the technique and have learned it, and a stack without a technique returns false.
     */
    public static boolean learned(Player player, ItemStack stack) {
        if (special(stack)) return ProfessionSignatures.mastery(player)
                && SuperiorItems.recipe(stack).allows(ClassRules.role(player));
        var t=technique(stack);return t!=null&&t.perks.containsKey(ClassRules.role(player))&&ProgressionService.learned(player,t.perks.get(ClassRules.role(player)));
    }
    private static boolean special(ItemStack stack){
        var recipe=SuperiorItems.recipe(stack);
        return recipe!=null&&Set.of("assembly","repair","formula").contains(recipe.kind());
    }
    /**
     * Special recipes need 90, stacks without a technique need 100, and catalog entries need their
     * at value.
     */
    public static int required(ItemStack stack) {
        if (special(stack)) return 90;
        var t=technique(stack); return t==null?100:t.at;
    }
    /**
     * Sets to true every perk for the role whose at is at most peak and never clears one; with
     * peak 40, a technique at 30 is learned and one at 50 is not.
     */
    static void learn(int role, int peak, CompoundTag learned) {
        for(var map:List.of(ITEMS,GUNS)) for(var t:map.values()) if(peak>=t.at&&t.perks.containsKey(role)) learned.m_128379_(t.perks.get(role),true);
    }

    public static void completed(ServerPlayer player, ItemStack output) {
        // Players passing m_7500_ or m_5833_ record nothing.
        if(player.m_7500_()||player.m_5833_()) return;
        String action=switch(ClassRules.role(player)){
        case 1->"first_valid_precision_tuning"; case 2->"first_valid_combat_armor_reinforcement";
        case 3->"first_valid_tactical_tuning"; case 5->"first_valid_sapper_servicing";
        case 6->"first_valid_medical_preparation"; case 7->"first_valid_rescue_servicing";
        case 8->"first_valid_axe_servicing"; case 9->"first_valid_hunting_tuning";
        case 10->"first_valid_salvage_servicing"; case 11->"first_valid_farm_tool_servicing";
        // Role 12 counts as basic meal preparation only when required is 10 or less; stacks
        // missing from the catalog need 100, so they count as ordinary meals.
        case 12->required(output)<=10?"first_valid_basic_meal_preparation":"first_valid_meal_preparation";
        case 13->"first_valid_mechanical_servicing"; case 14->"first_valid_engineering_upgrade";
        case 15->"first_valid_lab_preparation"; case 16->"first_valid_cbrn_preparation";
        case 17->"first_valid_expedition_servicing"; default->"";
        };
        // Outputs without a SuperiorCatalog recipe record nothing; roles without a case keep the
        // empty action and still reach the call below.
        var recipe=SuperiorCatalog.recipe(output);if(recipe==null)return;
        if(recipe.kind().equals("fertilizer")&&ClassRules.role(player)==11)action="fresh_concentrated_fertilizer";
        // Role 2 only counts "reinforced" recipes and role 14 only "generator" or "machine"; for
        // role 11, fertilizer recipes replace the action chosen above.
        if(ClassRules.role(player)==2&&!recipe.kind().equals("reinforced")
                ||ClassRules.role(player)==14&&!Set.of("generator","machine").contains(recipe.kind()))return;
        // Evidence is recorded before the action, which is passed with a weight of 1.0.
        ProgressionActivity.evidence(player);ProgressionService.action(player,action,1.0);
    }
}
