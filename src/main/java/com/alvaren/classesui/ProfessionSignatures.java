/*
 * Applies per-role combat perks from Forge and TACZ events. All per-player timers, counters and
 * roll credit sit in one compound tag under KEY in the player's persistent data. Most perk
 * strengths are interpolated by scale from mastery. fire picks a gun shot's multiplier, bullet
 * copies it onto the bullet spawned in the same tick, and gun applies it to damage. Evasion is
 * checked from both gun hurts and generic attacks and decided once per shot. Other perks react to
 * hurt, shield blocks, melee swings and the player tick, with roles compared by their numeric ids
 * from ClassRules.role.
 */
package com.alvaren.classesui;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.entity.EntityKineticBullet;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ProfessionSignatures {
    static final String KEY = "iwh_signatures_v1";

    static CompoundTag state(Player player) { return ProgressionState.child(player.getPersistentData(), KEY); }
    /**
     * Every stored deadline and timestamp in the tag is a value of now for that player.
     */
    static long now(Player player) { return player.m_9236_().m_46467_(); }
    /**
     * Linear from base at mastery 10 to max at mastery 100, clamped outside that range. Example:
     * mastery 55 with base 0.6 and max 0.4 gives a factor of 0.5, so 0.5.
     */
    public static double scale(Player player, double base, double max) {
        return base + (max - base) * Math.max(0D, Math.min(1D, (ProgressionService.mastery(player) - 10) / 90D));
    }
    /**
     * False when the numeric role has no definition. Otherwise true only if the player learned
     * "<role id>.mastery_signature".
     */
    public static boolean mastery(Player player) {
        ProgressionDefinitions.Role role = ProgressionDefinitions.ROLES.get(ClassRules.role(player));
        return role != null && ProgressionService.learned(player, role.id() + ".mastery_signature");
    }
    /**
     * Keeps a running credit per key instead of rolling independently. The first call seeds the
     * credit with a random draw, each call adds chance, and success needs credit at or above 0.8
     * plus 0.4 times a second draw. Each success removes exactly 1 credit, so successes average
     * about chance per call. Example: credit 0.7 plus 0.15 gives 0.85; a draw of 0.1 sets the bar
     * at 0.84, so it succeeds and stores -0.15.
     */
    static boolean roll(Player player, String key, double chance) {
        CompoundTag data = state(player);
        double credit = data.m_128441_(key) ? data.m_128459_(key) : player.m_217043_().m_188500_();
        credit += chance;
        boolean success = credit >= 0.8 + player.m_217043_().m_188500_() * 0.4;
        data.m_128347_(key, credit - (success ? 1 : 0));
        return success;
    }

    /**
     * Role 3 gets 0 for pistols and 0.25 down to 0.15 for SMGs. Role 2 gets 0.6 down to 0.4 for
     * rifles and support guns. Everything else returns 1.
     */
    public static double recoil(Player player, String family) {
        int role = ClassRules.role(player);
        if (role == 3) return family.equals("pistols") ? 0 : family.equals("smgs") ? scale(player, 0.25, 0.15) : 1;
        if (role == 2 && (family.equals("rifles") || family.equals("support_guns"))) return scale(player, 0.6, 0.4);
        return 1;
    }

    /**
     * 60 ticks at mastery 10 or below, down to 30 at 100; mastery 55 gives 45.
     */
    public static int aimTicks(Player player) { return (int) Math.round(scale(player, 60, 30)); }

    /**
     * LOWEST priority and the canceled check mean only shots left standing by other listeners are
     * recorded. Aim is reset on every shot, whatever the role, so a prepared shot needs a fresh
     * hold each time.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void fire(GunFireEvent event) {
        if (event.getLogicalSide() != LogicalSide.SERVER || !(event.getShooter() instanceof Player player) || event.isCanceled()) return;
        String family = ProgressionFamilies.combat(event.getGunItemStack());
        CompoundTag data = state(player);
        double multiplier = 1;
        if (ClassRules.role(player) == 3 && Set.of("pistols", "smgs").contains(family)
                && roll(player, "critical", scale(player, 0.15, 0.25))) multiplier = 2;
        if (ClassRules.role(player) == 1 && family.equals("precision") && data.m_128451_("aim") >= aimTicks(player)) {
            multiplier = scale(player, 1.35, 1.55);
        }
        data.m_128347_("shotMultiplier", multiplier);
        data.m_128356_("shotAt", now(player));
        data.m_128362_("shotId", UUID.randomUUID());
        data.m_128405_("aim", 0);
    }

    @SubscribeEvent
    public static void bullet(EntityJoinLevelEvent event) {
        if (event.loadedFromDisk() || event.getLevel().f_46443_
                || !(event.getEntity() instanceof EntityKineticBullet bullet)
                || !(bullet.m_19749_() instanceof Player player)) return;
        CompoundTag data = state(player);
        if (data.m_128403_("shotId") && data.m_128454_("shotAt") == now(player)) {
            bullet.getPersistentData().m_128347_("iwh_signature_damage", data.m_128459_("shotMultiplier"));
            bullet.getPersistentData().m_128362_("iwh_shot_id", data.m_128342_("shotId"));
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void gun(EntityHurtByGunEvent.Pre event) {
        if (event.getLogicalSide() != LogicalSide.SERVER) return;
        if (event.getBullet() != null) {
            double signature = event.getBullet().getPersistentData().m_128459_("iwh_signature_damage");
            if (signature > 1) event.setBaseAmount((float) (event.getBaseAmount() * signature));
        }
        if (event.getHurtEntity() instanceof Player player && event.getAttacker() != null && evade(player, event.getBullet(), event.getAttacker()))
            event.setCanceled(true);
    }

    /**
     * Only role 2, and never against itself. A shot is identified by the bullet's iwh_shot_id,
     * else the direct entity's own UUID, else null. The same shot within 10 ticks reuses the
     * earlier outcome, so pellets and the two event paths get one decision. During the 20-tick
     * cooldown, roll is not called at all, so no credit builds up.
     */
    static boolean evade(Player player, Entity direct, Entity attacker) {
        if (ClassRules.role(player) != 2 || attacker == player || attacker == null) return false;
        CompoundTag data = state(player);
        long time = now(player);
        UUID shot = direct == null ? null : direct.getPersistentData().m_128403_("iwh_shot_id")
                ? direct.getPersistentData().m_128342_("iwh_shot_id") : direct.m_20148_();
        if (shot != null && data.m_128403_("evasionEntity") && data.m_128342_("evasionEntity").equals(shot)
                && time - data.m_128454_("evasionAt") < 10) return data.m_128471_("evaded");
        boolean yes = time >= data.m_128454_("evasionAfter") && roll(player, "evasion", scale(player, 0.1, 0.18));
        if (shot != null) data.m_128362_("evasionEntity", shot);
        data.m_128356_("evasionAt", time);
        data.m_128379_("evaded", yes);
        if (yes) {
            data.m_128356_("evasionAfter", time + 20);
            player.m_5661_(Component.m_237113_("Veteran reflexes"), true);
        }
        return yes;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void incoming(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_
                || event.getSource().m_269533_(DamageTypeTags.f_268630_)
                || event.getSource().m_269533_(DamageTypeTags.f_268415_)) return;
        if (event.getSource().m_7639_() != null
                && evade(player, event.getSource().m_7640_(), event.getSource().m_7639_())) event.setCanceled(true);
    }

    /**
     * Both sides count as allies when they are players for which m_5647_ returns null.
     */
    static boolean ally(Player player, Entity entity) {
        return player == entity || player.m_7307_(entity)
                || (entity instanceof Player other && player.m_5647_() == null && other.m_5647_() == null);
    }

    /**
     * The infected check wins over the namespace prefixes; anything else, or null, returns an
     * empty group.
     */
    static String threat(Entity entity) {
        if (entity == null) return "";
        String id = InfectedIdentity.id(entity);
        return InfectedIdentity.infected(entity) ? "infected"
                : id.startsWith("anomalies:") || id.startsWith("strangematter:") ? "anomaly" : "";
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || event.getSource().m_269533_(DamageTypeTags.f_268630_)) return;
        DamageSource source = event.getSource();
        // Damage of the f_268415_ tag caused by a role-5 player to an ally, including themself,
        // drops to 0.65 down to 0.45 of the amount.
        if (source.m_269533_(DamageTypeTags.f_268415_) && source.m_7639_() instanceof Player owner
                && ClassRules.role(owner) == 5 && ally(owner, event.getEntity()))
            event.setAmount(event.getAmount() * (float) scale(owner, 0.65, 0.45));
        if (event.getEntity() instanceof Player player) {
            CompoundTag data = state(player);
            long time = now(player);
            if (ClassRules.role(player) == 7 && data.m_128454_("rescueUntil") > time) event.setAmount(event.getAmount() * 0.7F);
            String group = threat(source.m_7639_());
            if (ClassRules.role(player) == 16 && !group.isEmpty()) {
                // The first hit from a group after adaptAfter only records the group for 160 ticks
                // and starts a 240-tick cooldown; later hits from that group inside the window are
                // reduced. A different group cannot take over until the cooldown ends.
                if (group.equals(data.m_128461_("adapted")) && data.m_128454_("adaptUntil") > time) {
                    event.setAmount(event.getAmount() * (float) scale(player, 0.8, 0.65));
                } else if (data.m_128454_("adaptAfter") <= time) {
                    data.m_128359_("adapted", group);
                    data.m_128356_("adaptUntil", time + 160);
                    data.m_128356_("adaptAfter", time + 240);
                }
            }
            if (ClassRules.role(player) == 16 && source.m_7639_() == null
                    && source.m_276093_(DamageTypes.f_268515_) && player.m_21023_(MobEffects.f_19614_)) {
                event.setAmount(event.getAmount() * 0.65F);
            }
        }
        if (!(source.m_7639_() instanceof ServerPlayer attacker)
                || source.m_7640_() != attacker
                || source.m_269533_(DamageTypeTags.f_268524_)
                || source.m_269533_(DamageTypeTags.f_268415_)) return;
        CompoundTag data = state(attacker);
        long time = now(attacker);
        // Uses up the counter window on this hit, applies f_19597_ for 60 ticks at amplifier 2,
        // and knocks the target back with strength 1.1 along the attacker-minus-target offset.
        if (ClassRules.role(attacker) == 4 && data.m_128454_("counterUntil") > time) {
            data.m_128356_("counterUntil", 0);
            event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));
            event.getEntity().m_147240_(1.1, attacker.m_20185_() - event.getEntity().m_20185_(),
                    attacker.m_20189_() - event.getEntity().m_20189_());
        }
        // Readiness comes from melee, within one tick of the swing. Each cleave sets a 30-tick
        // cooldown and clears readiness.
        if (ClassRules.role(attacker) == 8 && data.m_128454_("cleaveReady") >= time
                && data.m_128454_("cleaveAfter") <= time
                && ProgressionFamilies.combat(attacker.m_21205_()).equals("axes")) {
            data.m_128356_("cleaveAfter", time + 30);
            data.m_128356_("cleaveReady", 0);
            int hit = 0;
            for (LivingEntity other : attacker.m_9236_().m_6443_(LivingEntity.class, attacker.m_20191_().m_82400_(3.4),
                    x -> x != event.getEntity() && x != attacker && ProgressionCombat.eligible(x)
                            && !ProgressionCombat.wild(x) && attacker.m_142582_(x))) {
                // Only targets whose normalized offset has a dot product of at least 0.45 with
                // m_20154_ are hit. Each takes 40% of this event's amount, so 10 gives 4, and at
                // most two are hit.
                Vec3 d = other.m_20182_().m_82546_(attacker.m_20182_()).m_82541_();
                if (d.m_82526_(attacker.m_20154_()) < 0.45) continue;
                other.m_6469_(attacker.m_269291_().m_269075_(attacker), event.getAmount() * 0.4F);
                if (++hit >= 2) break;
            }
        }
    }

    /**
     * Arms the cleave for this tick and the next when m_36403_(0.5F) is at least 0.9.
     */
    public static void melee(Player player) { if (!player.m_9236_().f_46443_ && player.m_36403_(0.5F) >= 0.9F) state(player).m_128356_("cleaveReady", now(player) + 1); }
    @SubscribeEvent public static void attack(AttackEntityEvent event) { melee(event.getEntity()); }
    /**
     * A role-4 shield block that stops positive damage opens a 60-tick counter window.
     */
    @SubscribeEvent public static void block(ShieldBlockEvent event) { if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_ && ClassRules.role(player) == 4 && event.getBlockedDamage() > 0) state(player).m_128356_("counterUntil", now(player) + 60); }
    /**
     * Gives a role-7 player a 100-tick window in which incoming damage is cut to 70%.
     */
    public static void rescue(Player player, boolean active) { if (!player.m_9236_().f_46443_ && ClassRules.role(player) == 7 && active) state(player).m_128356_("rescueUntil", now(player) + 100); }

    /**
     * Stores the wild target's block position packed into a long, valid for 600 ticks.
     */
    public static void trail(ServerPlayer player, LivingEntity target) {
        if (ClassRules.role(player) != 9 || !ProgressionCombat.wild(target)) return;
        CompoundTag data = state(player);
        data.m_128356_("trail", target.m_20183_().m_121878_());
        data.m_128356_("trailUntil", now(player) + 600);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !player.m_6084_()) return;
        CompoundTag data = state(player);
        int role = ClassRules.role(player);
        long time = now(player);
        if (role == 1) {
            boolean stable = IGunOperator.fromLivingEntity(player).getSynIsAiming() && player.m_20096_()
                    && player.m_20184_().m_165925_() < 0.0001D && ProgressionFamilies.combat(player.m_21205_()).equals("precision");
            int ticks = stable ? Math.min(aimTicks(player), data.m_128451_("aim") + 1) : 0;
            data.m_128405_("aim", ticks);
            if (ticks == aimTicks(player) && time % 20 == 0) player.m_5661_(Component.m_237113_("Prepared shot"), true);
        }
        if (role == 9 && player.m_6144_() && data.m_128454_("trailUntil") > time && time % 40 == 0) {
            BlockPos pos = BlockPos.m_122022_(data.m_128454_("trail"));
            player.m_5661_(Component.m_237113_("Last blood trail: " + pos.m_123341_() + ", " + pos.m_123342_()
                    + ", " + pos.m_123343_() + " (last seen, not tracked)"), true);
        }
        boolean grounded = player.m_20096_(), riding = player.m_20159_();
        // Role 17 gets f_19596_ for 100 ticks on landing after at least 15 airborne ticks, or on
        // dismounting, then a 300-tick cooldown.
        if (role == 17 && time >= data.m_128454_("landingAfter") && (grounded && data.m_128451_("airTicks") >= 15
                || data.m_128471_("riding") && !riding)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 0));
            data.m_128356_("landingAfter", time + 300);
        }
        // airTicks and riding are written after the landing check, so that check sees the previous
        // tick's values; airTicks is capped at 200.
        data.m_128405_("airTicks", grounded || riding ? 0 : Math.min(200, data.m_128451_("airTicks") + 1));
        data.m_128379_("riding", riding);
    }

    private ProfessionSignatures() {
    }
}
