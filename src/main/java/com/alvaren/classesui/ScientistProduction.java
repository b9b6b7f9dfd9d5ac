/*
 * Awards production progress to role-15 players for optics, electronics and beneficial potions,
 * and tags brewed potions so that each batch pays out once. Brewing calls brewed, which either
 * carries an existing batch tag from input to output or stamps a new tag on a beneficial output
 * made from a Potions.f_43599_ input. When a player takes a brewed potion, Forge fires collected,
 * which claims every stack of that batch in the inventory and on the cursor and then calls award.
 * award sends optic and potion keys into one shared family and leaves the amount to
 * ProgressionProduction.extra.
 */
package com.alvaren.classesui;

import com.tacz.guns.api.item.IAttachment;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.event.brewing.PlayerBrewedPotionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ScientistProduction {
    /**
     * NBT key of the per-player compound that credits creates inside the persisted player data.
     */
    public static final String CREDITS = "alvaren_scientist_production_v1";
    /**
     * NBT key of the batch compound stamped on brewed potion stacks; it holds batch, unclaimed and
     * practice.
     */
    public static final String BREW = "alvaren_fresh_brew_v1";

    private ScientistProduction() {}

    public static final Set<String> CHEMICALS = ClassBalance.CHEMICALS;

    public static final Set<String> ELECTRONICS = Set.of(
            "immersiveengineering:circuit_board",
            "immersiveengineering:component_electronic",
            "immersiveengineering:component_electronic_adv");

    /**
     * The entries are bare attachment paths, and the stream prefixes each with tacz:, so scope_98k
     * becomes tacz:scope_98k and matches the attachment id string read in tacz.
     */
    public static final Set<String> OPTICS = Set.of(
            "scope_1873_6x", "scope_98k", "scope_acog_ta31", "scope_contender",
            "scope_elcan_4x", "scope_hamr", "scope_lpvo_1_6", "scope_mk5hd",
            "scope_qmk152", "scope_retro_2x", "scope_standard_8x", "scope_vudu",
            "sight_552", "sight_acro_pistol", "sight_acro_rifle", "sight_coyote",
            "sight_deltapoint_pistol", "sight_deltapoint_rifle", "sight_exp3",
            "sight_fastfire_pistol", "sight_fastfire_rifle", "sight_okp7",
            "sight_pk06_pistol", "sight_pk06_rifle", "sight_rmr_dot", "sight_sro_dot",
            "sight_srs_02", "sight_t1", "sight_t2", "sight_uh1").stream()
            .map(path -> "tacz:" + path).collect(Collectors.toUnmodifiableSet());

    /**
     * Base potion paths only; beneficial strips a long_ or strong_ prefix before looking a name up
     * here.
     */
    private static final Set<String> POTIONS = Set.of(
            "night_vision", "invisibility", "leaping", "fire_resistance", "swiftness",
            "water_breathing", "healing", "regeneration", "strength", "slow_falling");

    /**
     * True only when the level check passes, the second player check is false and the role is 15.
     * Both award and tacz start with this check.
     */
    public static boolean eligible(Player player) {
        return !player.m_9236_().f_46443_ && !player.m_7500_()
                && ClassRules.role(player) == 15;
    }

    /**
     * Creates the persisted compound, and then the CREDITS compound, when either is missing or is
     * not a compound (type 10). Callers therefore always get a tag that is attached to the player
     * and can be written to.
     */
    public static CompoundTag credits(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_(Player.PERSISTED_NBT_TAG, 10)) {
            data.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        CompoundTag persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
        if (!persisted.m_128425_(CREDITS, 10)) {
            persisted.m_128365_(CREDITS, new CompoundTag());
        }
        return persisted.m_128469_(CREDITS);
    }

    /**
     * Returns 0 for an ineligible player, an empty stack, or a targetProgress of zero or less.
     * Otherwise the family comes from the item id, except that keys starting with optic/ or
     * potion/ all share one family name. Only the key's prefix and the sign of targetProgress
     * affect the result.
     */
    public static int award(Player player, ItemStack output, String key, int targetProgress) {
        if (!eligible(player) || output.m_41619_() || targetProgress <= 0) return 0;
        String family = ProgressionProduction.family(ClassRules.itemId(output));
        if (key.startsWith("optic/") || key.startsWith("potion/")) {
            family = "selected_optics_electronics_beneficial_potions";
        }
        return ProgressionProduction.extra(player, output, family);
    }

    public static void tacz(Player player, ItemStack output) {
        if (!eligible(player) || !(output.m_41720_() instanceof IAttachment attachment)) return;
        String id = attachment.getAttachmentId(output).toString();
        // Only attachments in OPTICS count. A matching one awards production and also records
        // activity and the fresh_advanced_science action with weight 1.0.
        if (OPTICS.contains(id)) {
            award(player, output, "optic/" + id, 1);
            ServerPlayer sp = (ServerPlayer) player;
            ProgressionActivity.evidence(sp);
            ProgressionService.action(sp, "fresh_advanced_science", 1.0);
        }
    }

    public static void electronics(Player player, ItemStack output) {
        String id = ClassRules.itemId(output);
        // Only items in ELECTRONICS reach ProgressionProduction.completed, with an amount of 1.0.
        if (ELECTRONICS.contains(id)) {
            ProgressionProduction.completed(player, output, 1.0);
        }
    }

    public static boolean beneficial(ItemStack stack) {
        // Reads the potion id stored on the stack, and rejects any potion outside the minecraft
        // namespace.
        ResourceLocation id = BuiltInRegistries.f_256980_.m_7981_(PotionUtils.m_43579_(stack));
        if (!id.m_135827_().equals("minecraft")) return false;
        // Strips at most one leading long_ or strong_. For example, minecraft:strong_healing
        // becomes healing and passes, and minecraft:long_swiftness becomes swiftness.
        String path = id.m_135815_().replaceFirst("^(long_|strong_)", "");
        return POTIONS.contains(path);
    }

    public static void brewed(ItemStack before, ItemStack after) {
        // This form always marks a new batch as practice.
        brewed(before, after, true);
    }

    /**
     * Returns true only when it stamps a new batch, which needs a non-empty output, an input whose
     * potion is Potions.f_43599_ and a beneficial output. Each call stamps its own random batch
     * id.
     */
    public static boolean brewed(ItemStack before, ItemStack after, boolean rewardBearer) {
        if (after.m_41619_()) return false;
        // An input that already carries a batch passes the same batch on to its output.
        if (before.m_41782_() && before.m_41783_().m_128425_(BREW, 10)) {
            after.m_41784_().m_128365_(BREW, before.m_41783_().m_128469_(BREW).m_6426_());
            return false;
        }
        // A stamped input has already returned above, so brewing a tracked potion again never
        // starts a second batch.
        if (PotionUtils.m_43579_(before) != Potions.f_43599_ || !beneficial(after)) return false;
        CompoundTag data = new CompoundTag();
        data.m_128362_("batch", UUID.randomUUID());
        data.m_128379_("unclaimed", true);
        data.m_128379_("practice", rewardBearer);
        after.m_41784_().m_128365_(BREW, data);
        return true;
    }

    /**
     * Matches only a stack whose BREW compound holds a batch UUID equal to id. A stack with no tag
     * at all never matches.
     */
    private static boolean sameBrew(ItemStack item, UUID id) {
        if (!item.m_41782_()) return false;
        CompoundTag t = item.m_41783_().m_128469_(BREW);
        return t.m_128403_("batch") && t.m_128342_("batch").equals(id);
    }

    private static void consume(ItemStack stack) {
        // Clears unclaimed only where a BREW compound exists and leaves every other stack alone.
        if (stack.m_41783_() != null && stack.m_41783_().m_128425_(BREW, 10)) {
            stack.m_41783_().m_128469_(BREW).m_128379_("unclaimed", false);
        }
    }

    @SubscribeEvent
    public static void collected(PlayerBrewedPotionEvent event) {
        Player player = event.getEntity();
        ItemStack payload = event.getStack();
        // Stops on the level check or when the payload has no tag.
        if (player.m_9236_().f_46443_ || payload.m_41783_() == null) return;
        CompoundTag stamp = payload.m_41783_().m_128469_(BREW);
        // An already claimed batch, or a stamp with no batch id, ends here. This is what stops a
        // second payout when more stacks of the same batch are taken.
        if (!stamp.m_128471_("unclaimed") || !stamp.m_128403_("batch")) return;
        UUID id = stamp.m_128342_("batch");
        // The template is copied before the payload is claimed, so it keeps unclaimed set to true
        // until consume(template) below.
        ItemStack template = payload.m_41777_();
        boolean practice = stamp.m_128471_("practice");
        // Mark every stack of this batch as claimed so the batch pays out only once.
        consume(payload);
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack item = player.m_150109_().m_8020_(i);
            if (!sameBrew(item, id)) continue;
            // When the payload copy is empty, the first matching inventory stack supplies the
            // template, or else the cursor stack does.
            if (template.m_41619_()) template = item.m_41777_();
            consume(item);
        }
        ItemStack cursor = player.f_36096_.m_142621_();
        if (sameBrew(cursor, id)) {
            if (template.m_41619_()) template = cursor.m_41777_();
            consume(cursor);
        }
        consume(template);
        if (template.m_41619_() || !beneficial(template)) return;
        // The count is set to 1 so award gets a single potion whatever the stack size; a stack of
        // 3 is passed as 1.
        template.m_41764_(1);
        ResourceLocation brewed = BuiltInRegistries.f_256980_.m_7981_(PotionUtils.m_43579_(template));
        // The key is potion/ followed by the item id and the potion id, and its prefix sends award
        // into the shared family.
        award(player, template, "potion/" + ClassRules.itemId(template) + "/" + brewed, 1);
        // Only batches stamped with practice true add activity and the fresh_beneficial_brew
        // action, and the two-argument brewed always stamps practice as true.
        if (practice && player instanceof ServerPlayer sp) {
            ProgressionActivity.evidence(sp);
            ProgressionService.action(sp, "fresh_beneficial_brew", 1.0);
        }
    }
}
