/*
 * Applies class and progression rules to players through Forge event handlers that change jumping,
 * mining speed, gun damage, incoming damage, food, experience and effect immunity. role() reads
 * the client's synced copy of the role when it has one and otherwise reads the lw_class scoreboard
 * score. On the server, every fifth tick calls roleChanged and then applyAttributes, so attribute
 * modifiers follow the current progression. Fractions left over from the food and experience
 * scaling are kept in the player's persistent data between events.
 */
package com.alvaren.classesui;

import com.tacz.guns.api.event.common.EntityHurtByGunEvent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ClassRules {
    /**
     * On the logical client, once ProgressionClientState is initialized, the synced "role" value
     * is returned. Otherwise the player's score in the lw_class objective is used, and 0 comes
     * back when that objective is missing or the player has no score in it.
     */
    public static int role(Player player) {
        if (player.m_9236_().f_46443_ && ProgressionClientState.state.m_128471_("initialized")) {
            return ProgressionClientState.state.m_128451_("role");
        }
        Scoreboard board = player.m_36329_();
        Objective objective = board.m_83477_("lw_class");
        return objective != null && board.m_83461_(player.m_6302_(), objective)
                ? board.m_83471_(player.m_6302_(), objective).m_83400_() : 0;
    }

    /**
     * Returns the item's registry key as a namespace:path string.
     */
    public static String itemId(ItemStack stack) {
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
    }

    /**
     * Keeps exactly one modifier per id and is idempotent, so it can run every few ticks. A
     * name-based UUID built from "alvaren:" plus the id maps the same id to the same modifier
     * across calls and restarts. An amount of 0 removes the modifier.
     */
    private static void modifier(Player player, Attribute attribute,
            String id, double amount, boolean multiply) {
        AttributeInstance instance = player.m_21051_(attribute);
        // Players that lack this attribute instance are skipped.
        if (instance == null) return;
        UUID uuid = UUID.nameUUIDFromBytes(("alvaren:" + id).getBytes(StandardCharsets.UTF_8));
        AttributeModifier current = instance.m_22111_(uuid);
        if (amount == 0.0) {
            if (current != null) instance.m_22120_(uuid);
            return;
        }
        // With MULTIPLY_TOTAL an amount of 0.1 raises the final value by 10%. With ADDITION the
        // amount is added flat to the base.
        AttributeModifier.Operation operation = multiply
                ? AttributeModifier.Operation.MULTIPLY_TOTAL : AttributeModifier.Operation.ADDITION;
        // An identical existing modifier is left in place, so unchanged values cause no
        // remove-and-add churn.
        if (current != null && current.m_22218_() == amount && current.m_22217_() == operation) return;
        // The old modifier is removed first because an attribute instance rejects a second
        // modifier with the same UUID.
        if (current != null) instance.m_22120_(uuid);
        instance.m_22118_(new AttributeModifier(uuid, "Lost World " + id, amount, operation));
    }

    /**
     * class_melee is always given 0, which clears any modifier left under that id. Block reach is
     * the sum of two progression effects, so values of 1 and 0.5 add 1.5 blocks.
     */
    public static void applyAttributes(Player player) {
        modifier(player, Attributes.f_22279_, "class_movement", ProgressionBonuses.speed(player), true);
        modifier(player, Attributes.f_22281_, "class_melee", 0.0, true);
        modifier(player, Attributes.f_22283_, "class_attack_speed",
                ProgressionBonuses.meleeSpeed(player), true);
        modifier(player, ForgeMod.ENTITY_REACH.get(), "class_axe_reach", ProgressionBonuses.axeReach(player), false);
        modifier(player, ForgeMod.BLOCK_REACH.get(), "class_build_reach",
                ProgressionService.effect(player, "resourceful_reach") + ProgressionService.effect(player, "construction_reach"), false);
        modifier(player, ExpeditionAttributes.JUMP.get(), "class_jump", ProgressionBonuses.jump(player), false);
    }

    @SubscribeEvent
    public static void jump(LivingEvent.LivingJumpEvent event) {
        // A positive JUMP attribute value is added straight to vertical velocity when the jump
        // starts. For example, 0.1 adds 0.1 to the upward speed of a normal jump.
        if (!(event.getEntity() instanceof Player player) || player.m_6144_() || player.m_20072_() || player.m_20159_()) return;
        double boost = player.m_21133_(ExpeditionAttributes.JUMP.get());
        if (boost > 0.0) player.m_20256_(player.m_20184_().m_82520_(0.0, boost, 0.0));
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase and only on the server, so the work happens once per tick
        // after the player's own update.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        if (event.player.f_19797_ % 5 == 0) {
            // roleChanged runs before applyAttributes so a role switch is already seen when the
            // modifiers are recomputed.
            if (event.player instanceof ServerPlayer server) ProgressionService.roleChanged(server);
            applyAttributes(event.player);
            // Once per second, any effect that a learned technique guards against is cleared.
            // Effects already active are removed here, while effects() blocks new ones.
            if (event.player.f_19797_ % 20 == 0) {
                if (ProgressionService.learned(event.player, "cbrn.technique_1"))
                    event.player.m_21195_(MobEffects.f_19614_);
                if (ProgressionService.learned(event.player, "cbrn.technique_2"))
                    event.player.m_21195_(MobEffects.f_19615_);
            }
        }
    }

    @SubscribeEvent
    public static void mining(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        // An empty family means this tool and block pair earns no bonus. A bonus of 0.25
        // multiplies the break speed by 1.25.
        String family = ProgressionFamilies.work(player.m_21205_(), event.getState());
        if (!family.isEmpty()) event.setNewSpeed((float) (event.getNewSpeed() *
                (1.0 + ProgressionService.bonus(player, family))));
    }

    @SubscribeEvent
    public static void shot(EntityHurtByGunEvent.Pre event) {
        // Only the server side scales the base amount, by 1 plus the bonus of the gun's family.
        if (event.getLogicalSide() == LogicalSide.SERVER && event.getAttacker() instanceof Player player)
            event.setBaseAmount((float) (event.getBaseAmount() *
                    (1.0 + ProgressionService.bonus(player, ProgressionFamilies.gun(event.getGunId())))));
    }

    @SubscribeEvent
    public static void damage(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof Player player)) return;
        DamageSource source = event.getSource();
        // Damage sources in this tag pass through unchanged. All other sources are multiplied by
        // the factor that incoming() builds from three tag checks and whether the player is
        // riding.
        if (source.m_269533_(DamageTypeTags.f_268630_)) return;
        event.setAmount((float) (event.getAmount() * ProgressionBonuses.incoming(player,
                source.m_269533_(DamageTypeTags.f_268745_), source.m_269533_(DamageTypeTags.f_268415_),
                source.m_269533_(DamageTypeTags.f_268549_), player.m_20159_())));
    }

    @SubscribeEvent
    public static void food(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) return;
        double factor = ProgressionService.bonus(player, "provisioning");
        FoodProperties food = event.getItem().getFoodProperties(player);
        // A factor of 0 or an item without food properties leaves eating unchanged.
        if (factor == 0.0 || food == null) return;
        CompoundTag data = player.getPersistentData();
        // Fractional nutrition is carried over between meals so small bonuses still add up.
        double nutrition = food.m_38744_() * factor + data.m_128459_("alvaren_food_fraction");
        int whole = (int) nutrition;
        data.m_128347_("alvaren_food_fraction", nutrition - whole);
        FoodData hunger = player.m_36324_();
        // Food level is capped at 20.
        hunger.m_38705_(Math.min(20, hunger.m_38702_() + whole));
        // Extra saturation is nutrition × saturation modifier × 2 × factor, capped at the updated
        // food level.
        hunger.m_38717_(Math.min(hunger.m_38702_(), hunger.m_38722_() +
                (float) (food.m_38744_() * food.m_38745_() * 2.0f * factor)));
    }

    @SubscribeEvent
    public static void xp(PlayerXpEvent.XpChange event) {
        Player player = event.getEntity();
        // Only role 15 and only positive gains on the server are scaled.
        if (player.m_9236_().f_46443_ || role(player) != 15 || event.getAmount() <= 0) return;
        CompoundTag data = player.getPersistentData();
        // research_insight is read as a percentage. Example: 25 turns 3 XP into 3.75, so 3 is
        // granted and 0.75 carries over to the next gain.
        double amount = event.getAmount() * (1.0 + ProgressionService.effect(player, "research_insight") / 100.0)
                + data.m_128459_("lw_xp_fraction");
        // The result is capped at Integer.MAX_VALUE, and the carried fraction is dropped in that
        // case so it cannot grow past the cap.
        int whole = (int) Math.min(Integer.MAX_VALUE, amount);
        data.m_128347_("lw_xp_fraction", amount >= Integer.MAX_VALUE ? 0.0 : amount - whole);
        event.setAmount(whole);
    }

    @SubscribeEvent
    public static void effects(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;
        MobEffect effect = event.getEffectInstance().m_19544_();
        // New applications of each guarded effect are denied once the matching cbrn technique has
        // been learned.
        if ((effect == MobEffects.f_19614_ && ProgressionService.learned(player, "cbrn.technique_1")) ||
                (effect == MobEffects.f_19615_ && ProgressionService.learned(player, "cbrn.technique_2")))
            event.setResult(Event.Result.DENY);
    }
}
