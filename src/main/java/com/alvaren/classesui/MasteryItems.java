/*
 * Tags crafted items with a masterwork kind chosen from the crafter's role and the recipe's kind,
 * then applies each kind's bonus from event handlers and from hooks called by other code. eligible
 * decides the kind; upgrade and mark use it to test for or write the KEY tag; is checks both that
 * tag and a current SuperiorItems recipe match before any bonus applies. The timed bonuses store
 * an expiry game time in player or vehicle persistent data, so exertion and vehicleDamage only
 * read what consume and repairProtection wrote earlier. The trauma bonus instead stores a paid
 * flag on the healer's own stack.
 */
package com.alvaren.classesui;

import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPartHealer;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.common.util.CommonUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.BonemealEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Masterwork items: tagging on craft and the bonus effect of each kind. */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class MasteryItems {
    /**
     * Tag name whose string value is one of the kind names that eligible returns.
     */
    public static final String KEY = "iwh_masterwork";
    private MasteryItems() {}
    public static boolean is(ItemStack stack, String kind) {
        // A stack needs a tag, a KEY value equal to kind, and a recipe from SuperiorItems; a
        // tagged stack that no longer matches a recipe gets no bonus. The first check guards the
        // tag read that follows.
        return stack.m_41782_() && stack.m_41783_().m_128461_(KEY).equals(kind) && SuperiorItems.recipe(stack) != null;
    }
    /**
     * Returns "" when the player lacks the mastery signature, the output has no recipe, or the
     * recipe refuses the role. Otherwise the role id picks one kind, but only if the recipe kind
     * agrees: role 6 with a "medical" recipe gives "trauma", while role 6 with a "meal" recipe
     * gives "".
     */
    public static String eligible(Player player, ItemStack output) {
        if (!ProfessionSignatures.mastery(player)) return "";
        SuperiorCatalog.Recipe recipe = SuperiorItems.recipe(output);
        if (recipe == null || !recipe.allows(ClassRules.role(player))) return "";
        // role ids as returned by ClassRules.role
        return switch (ClassRules.role(player)) {
            case 14 -> recipe.kind().equals("assembly") ? "assembly" : "";
            case 6 -> recipe.kind().equals("medical") ? "trauma" : "";
            case 12 -> recipe.kind().equals("meal") ? "ration" : "";
            case 15 -> recipe.kind().equals("formula") ? "formula" : "";
            case 13 -> recipe.kind().equals("repair") ? "repair" : "";
            case 11 -> recipe.kind().equals("fertilizer") ? "fertilizer" : "";
            default -> "";
        };
    }
    /**
     * False for ineligible output and for output already tagged with that same kind, so a second
     * pass over a marked stack reports no upgrade.
     */
    public static boolean upgrade(Player player, ItemStack output) {
        String kind = eligible(player, output); return !kind.isEmpty() && !is(output, kind);
    }
    public static void mark(Player player, ItemStack output) {
        // Overwrites any earlier KEY value and leaves the stack untouched when the player is not
        // eligible.
        String kind = eligible(player, output); if (!kind.isEmpty()) output.m_41784_().m_128359_(KEY, kind);
    }
    /**
     * On a healing pulse from a trauma-tagged healer, heals the most injured other body part once
     * per healer stack.
     */
    public static void trauma(Player patient, AbstractPartHealer healer, AbstractDamageablePart treated, boolean heal) {
        if (patient.m_9236_().f_46443_ || !heal || !is(healer.stack, "trauma")) return;
        // The paid flag lives on the healer stack, so only the first effective pulse pays and
        // later pulses of the same stack stop here.
        if (healer.stack.m_41783_().m_128471_("iwh_trauma_paid")) return;
        AbstractPlayerDamageModel model = CommonUtils.getDamageModel(patient); if (model == null) return;
        AbstractDamageablePart target = null; float loss = 0F;
        // Skips the treated part and parts at zero health, then keeps the largest missing health,
        // with the first part winning ties. Example: other parts missing 3 and 5 pick the one
        // missing 5, which heals min(2, 5) = 2.
        for (AbstractDamageablePart part : model) if (part != treated && part.currentHealth > 0F) {
            float amount = part.getMaxHealth() - part.currentHealth; if (amount > loss) { loss = amount; target = part; }
        }
        // The flag is set before the heal even when no target was found, so a pulse with no second
        // injured part still uses up the bonus.
        healer.stack.m_41783_().m_128379_("iwh_trauma_paid", true);
        if (target != null) { target.heal(Math.min(2F, loss), patient, true); model.scheduleResync(); }
    }
    /**
     * Visits the eight neighbours of the hit block at the same height and grows at most four crops
     * with throwaway bone meal, never touching the player's stack.
     */
    public static void fertilize(ServerLevel level, BlockPos hit, ItemStack stack, Player player) {
        if (!is(stack, "fertilizer") || player == null) return;
        int grown = 0;
        // grown < 4 is tested for every cell, so once four crops have grown the remaining cells,
        // in x-then-z order, are skipped.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) if ((x != 0 || z != 0) && grown < 4) {
            BlockPos pos = hit.m_7918_(x, 0, z);
            // A cell is only tried when it passes both level checks for this player.
            if (level.m_46805_(pos) && level.m_7966_(player, pos)) {
                BlockState state = level.m_8055_(pos);
                // Only crops that can still grow are tried, and only a successful application
                // counts toward the limit of four.
                if (state.m_60734_() instanceof CropBlock crop && !crop.m_52307_(state)
                        && BoneMealItem.applyBonemeal(new ItemStack(Items.f_42499_), level, pos, player)) {
                    level.m_46796_(1505, pos, 0); grown++;
                }
            }
        }
    }
    /**
     * Server side, for bone meal on a crop that can still grow (a ripe crop uses none, so it gets
     * nothing extra). A superior fertilizer's own application and its extra ones all use throwaway
     * bone meal, the extras after it; ALLOW then uses up one item of the player's stack.
     */
    @SubscribeEvent public static void bonemeal(BonemealEvent event) {
        // Client levels and targets that cannot grow stop here before any bonus, which is why a
        // ripe crop gets nothing extra.
        if (!(event.getLevel() instanceof ServerLevel level) || !growing(level, event.getPos())) return;
        fertilize(level, event.getPos(), event.getStack(), event.getEntity());
        // The extra growth tests SuperiorItems.is, not the masterwork tag, so any superior
        // fertilizer gets it, while the neighbour growth above also needs the masterwork tag.
        if (!SuperiorItems.is(event.getStack(), "fertilizer")) return;
        // Runs up to EXTRA_CROP_GROWTH + 1 applications and stops early once the crop can no
        // longer grow; with EXTRA_CROP_GROWTH of 2 that is at most 3.
        for (int i = 0; i <= SuperiorBalance.EXTRA_CROP_GROWTH && growing(level, event.getPos()); i++)
            BoneMealItem.applyBonemeal(new ItemStack(Items.f_42499_), level, event.getPos(), event.getEntity());
        event.setResult(Event.Result.ALLOW);
    }
    private static boolean growing(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60734_() instanceof CropBlock crop && !crop.m_52307_(level.m_8055_(pos));
    }
    public static float exertion(Player player, float base) {
        // Returns base unchanged for zero or negative costs and once the meal expiry is not after
        // the current game time; otherwise it is cut by a quarter, so 4 becomes 3.
        if (base <= 0F || player.getPersistentData().m_128454_("iwh_expedition_meal_until") <= player.m_9236_().m_46467_()) return base;
        return base * 0.75F;
    }
    public static void repairProtection(Player player, Entity vehicle, ItemStack stack, double repaired) {
        // Only a repair that restored something counts. The expiry is set to now + 2400 ticks and
        // overwritten, so repeated repairs refresh the protection rather than add to it.
        if (!player.m_9236_().f_46443_ && repaired > 0 && is(stack, "repair"))
            vehicle.getPersistentData().m_128356_("iwh_reinforced_until", vehicle.m_9236_().m_46467_() + 2400L);
    }
    public static float vehicleDamage(Entity vehicle, float amount) {
        // Strictly greater, so from the expiry tick onward the full damage applies again.
        return vehicle.getPersistentData().m_128454_("iwh_reinforced_until") > vehicle.m_9236_().m_46467_() ? amount * 0.75F : amount;
    }
    @SubscribeEvent public static void consume(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) return;
        // The expiry is overwritten with now + 12000 ticks, which is why the meal does not stack.
        if (is(event.getItem(), "ration")) player.getPersistentData().m_128356_("iwh_expedition_meal_until", player.m_9236_().m_46467_() + 12000L);
        // Each effect on the drunk item is filtered to the beneficial, timed kind that the detail
        // text names.
        if (is(event.getItem(), "formula")) for (MobEffectInstance effect : PotionUtils.m_43547_(event.getItem()))
            if (effect.m_19544_().m_19486_() && !effect.m_19544_().m_8093_()) {
                MobEffectInstance active = player.m_21124_(effect.m_19544_());
                // 1.5 times the item's duration, capped at 48000: 3600 becomes 5400, and 40000
                // becomes 48000.
                int duration = (int) Math.min(48000, effect.m_19557_() * 1.5D);
                // Only replaces an active instance with the same amplifier and a shorter duration,
                // so an effect the player does not currently have is never added here.
                if (active != null && active.m_19564_() == effect.m_19564_() && active.m_19557_() < duration)
                    player.m_7292_(new MobEffectInstance(effect.m_19544_(), duration, effect.m_19564_()));
            }
    }
    /**
     * Unknown kinds, including the "" an untagged KEY yields, map to "", which the tooltip treats
     * as no masterwork.
     */
    public static String detail(String kind) {
        return switch (kind) {
            case "assembly" -> "Assisted assembly: sneak + right-click air for settings. Components in off hand; right-click to build.";
            case "trauma" -> "Trauma dressing: restores up to 2 HP to a second injured body part on its first effective pulse.";
            case "ration" -> "Expedition meal: 25% less travel hunger and thirst for 10 minutes. Does not stack.";
            case "formula" -> "Advanced formulation: beneficial timed effects last 50% longer, up to 40 minutes. Drink to apply.";
            case "repair" -> "Reinforced repair: successful repair grants the car 25% damage protection for 2 minutes.";
            case "fertilizer" -> "Precision fertilizer: also grows up to 4 neighbouring crops in a 3x3 plot.";
            default -> "";
        };
    }
    @SubscribeEvent public static void tooltip(ItemTooltipEvent event) {
        if (event.getItemStack().m_41782_()) {
            // Reads KEY without the recipe check that is makes, so the line shows whenever a known
            // kind is stored.
            String kind = event.getItemStack().m_41783_().m_128461_(KEY);
            if (!detail(kind).isEmpty()) event.getToolTip().add(Component.m_237113_(detail(kind)).m_130940_(ChatFormatting.GOLD));
        }
    }
}
