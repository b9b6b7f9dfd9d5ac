/*
 * Credits player damage on non-player living entities to a ledger kept in each target's persistent
 * data, then pays skill and profession experience once the target is killed. The before method
 * takes a snapshot of a hit before damage lands, and after records the health lost per attacker.
 * When a killed target is removed, removed pays each recent contributor by their share of the
 * ledger and marks it paid. Melee weapon families travel through a per-thread stack that
 * beginMelee pushes, endMelee pops and each server tick end clears. Event handlers scale player
 * damage by a family bonus, tag launched projectiles with a family, and flag mobs from spawners,
 * eggs, commands, breeding, summoning and births as rewardless.
 */
package com.alvaren.classesui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tacz.guns.entity.EntityKineticBullet;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ProgressionCombat {
    /**
     * LEDGER names the child tag holding "health", "total", "paid" and "players". NO_REWARD is a
     * boolean flag that blocks rewards. PROJECTILE stores a family string on a launched
     * projectile.
     */
    public static final String LEDGER = "iwh_combat_v3", NO_REWARD = "iwh_no_practice", PROJECTILE = "iwh_weapon_family";
    private record Melee(Player player, String family) {}
    /**
     * The stack allows nested melee contexts, and family and meleeActor read only the innermost
     * one through peek.
     */
    private static final ThreadLocal<Deque<Melee>> MELEE = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * The snapshot is taken before the hit lands. health is the pre-hit health, initialMax seeds
     * the ledger denominator, and profession is the attacking player's role, or 0 for a non-player
     * attacker.
     */
    public record Hit(float health, float initialMax, DamageSource source, String family, int profession) {}
    /**
     * Membership here sets the kill factor in threat: bosses 20, elites 5, special 2, anything
     * else 1.
     */
    private static final Set<String> BOSSES = Set.of("minecraft:wither", "minecraft:ender_dragon", "minecraft:warden",
            "mutantmonsters:mutant_enderman", "cataclysm:ignis", "cataclysm:the_harbinger",
            "cataclysm:netherite_monstrosity", "cataclysm:the_leviathan", "cataclysm:ancient_remnant",
            "cataclysm:maledictus", "cataclysm:ender_guardian");
    private static final Set<String> ELITES = Set.of("mutantmonsters:mutant_zombie", "mutantmonsters:mutant_skeleton",
            "mutantmonsters:mutant_creeper", "spore:hevoker", "spore:brute", "spore:griefer", "spore:sieger",
            "spore:hvindicator");
    private static final Set<String> SPECIAL = Set.of("spore:stalker", "spore:slasher", "spore:volatile",
            "spore:howler", "spore:scamper", "spore:busser", "rottencreatures:brute", "rottencreatures:frostbitten",
            "rottencreatures:immortal", "minecraft:ravager", "minecraft:evoker", "minecraft:piglin_brute");
    /**
     * Ids in WILD or ADDITIONAL_WILD count as wild prey, which pays a flat 0.20 factor and the
     * wild_prey_kill action instead of threat-based kill shares.
     */
    private static final Set<String> WILD = Set.of("minecraft:rabbit", "minecraft:fox", "minecraft:polar_bear",
            "minecraft:cod", "minecraft:salmon", "minecraft:tropical_fish", "minecraft:squid", "minecraft:glow_squid",
            "minecraft:goat", "alexsmobs:grizzly_bear", "alexsmobs:moose", "alexsmobs:emu", "alexsmobs:kangaroo",
            "alexsmobs:alligator_snapping_turtle", "alexsmobs:boar", "naturalist:deer", "naturalist:bear",
            "naturalist:boar", "naturalist:duck", "naturalist:catfish", "naturalist:bass", "naturalist:alligator",
            "naturalist:lion", "naturalist:zebra", "naturalist:elephant", "naturalist:giraffe", "naturalist:rhino",
            "naturalist:hippo");
    private ProgressionCombat() {}
    /**
     * Every call must be matched by endMelee. The family is resolved from the held stack at swing
     * time, so a weapon swap mid-hit does not change the credited family.
     */
    public static void beginMelee(Player player, ItemStack stack) {
        ProfessionSignatures.melee(player);
        MELEE.get().push(new Melee(player, ProgressionFamilies.combat(stack)));
    }
    /**
     * The ThreadLocal is removed once the stack empties, so an idle thread keeps no stack.
     */
    public static void endMelee() {
        var stack = MELEE.get(); if (!stack.isEmpty()) stack.pop(); if (stack.isEmpty()) MELEE.remove();
    }
    /**
     * Checks run in a fixed order, and the first match wins: bullet gun id, a tagged projectile
     * family, trident, arrow, explosion tag, then direct player melee. Melee prefers the pushed
     * context only when it belongs to the same player, and otherwise uses the main-hand item.
     * Melee returns a family only if it is in the melee set. Anything else returns "", which means
     * no family.
     */
    public static String family(DamageSource source) {
        var direct = source.m_7640_();
        if (direct instanceof EntityKineticBullet bullet) return ProgressionFamilies.gun(bullet.getGunId());
        if (direct != null && direct.getPersistentData().m_128441_(PROJECTILE))
            return direct.getPersistentData().m_128461_(PROJECTILE);
        if (direct instanceof ThrownTrident) return "polearms";
        if (direct instanceof AbstractArrow) return "archery";
        if (source.m_269533_(DamageTypeTags.f_268415_)) return "explosives";
        if (direct instanceof Player player && !source.m_269533_(DamageTypeTags.f_268524_)) {
            Melee context = MELEE.get().peek();
            String family = context != null && context.player == player
                    ? context.family : ProgressionFamilies.combat(player.m_21205_());
            return ProgressionFamilies.MELEE.contains(family) ? family : "";
        }
        return "";
    }
    public static Player meleeActor() { var context = MELEE.get().peek(); return context == null ? null : context.player; }
    /**
     * Must run before damage is applied, because it reads the target's current health as the
     * pre-hit value.
     */
    public static Hit before(LivingEntity target, DamageSource source) {
        return new Hit(target.m_21223_(), target.m_21233_(), source, family(source),
                source.m_7639_() instanceof Player player ? ClassRules.role(player) : 0);
    }
    public static void after(LivingEntity target, Hit hit) {
        // Clients and player targets are never ledgered.
        if (!(target.m_9236_() instanceof ServerLevel) || target instanceof Player) return;
        // Loss is clamped to between 0 and the pre-hit health. For example, 8 health before and 2
        // after gives 6. If health went from 5 to -3, the loss is still capped at 5.
        double loss = Math.min(hit.health, Math.max(0, hit.health - target.m_21223_()));
        if (loss <= 0 || !Double.isFinite(loss)) return;
        CompoundTag data = ProgressionState.child(target.getPersistentData(), LEDGER);
        // Once a kill has been paid, further damage is ignored.
        if (data.m_128471_("paid")) return;
        // Health is seeded only on the first recorded hit, using the max health at that moment.
        if (!data.m_128441_("health")) data.m_128347_("health", hit.initialMax);
        // The total includes damage from every source, including non-player sources, so
        // environmental damage dilutes the players' shares.
        data.m_128347_("total", data.m_128459_("total") + loss);
        // Per-player credit needs a server player attacker who passes both player checks and whose
        // family has a skill definition. The total above was already updated either way.
        if (!(hit.source.m_7639_() instanceof ServerPlayer player) || player.m_7500_() || player.m_5833_()
                || hit.family.isEmpty() || !ProgressionDefinitions.SKILLS.containsKey(hit.family)) return;
        // trail runs before the eligibility check, so it also fires for ineligible targets.
        ProfessionSignatures.trail(player, target);
        if (!eligible(target)) return;
        ProgressionActivity.evidence(player);
        CompoundTag players = ProgressionState.child(data, "players");
        String uuid = player.m_20148_().toString();
        // at most 16 distinct players are tracked per target
        if (!players.m_128441_(uuid) && players.m_128440_() >= 16) return;
        CompoundTag actor = ProgressionState.child(players, uuid);
        // Entries are keyed as profession/family, for example "2/archery", and removed splits this
        // key back into its two parts.
        CompoundTag entry = ProgressionState.child(actor, hit.profession + "/" + hit.family);
        entry.m_128347_("damage", entry.m_128459_("damage") + loss);
        // Records the level game time of the latest hit, which removed compares against its
        // 6000-tick window.
        entry.m_128356_("at", target.m_9236_().m_46467_());
    }
    /**
     * All four checks must hold: a listed id, no NO_REWARD flag, the TamableAnimal check false,
     * and the AgeableMob check false.
     */
    public static boolean wild(LivingEntity entity) {
        return (WILD.contains(InfectedIdentity.id(entity)) || ADDITIONAL_WILD.contains(InfectedIdentity.id(entity)))
                && !entity.getPersistentData().m_128471_(NO_REWARD)
                && !(entity instanceof TamableAnimal tamed && tamed.m_21824_())
                && !(entity instanceof AgeableMob baby && baby.m_6162_());
    }
    public static boolean eligible(LivingEntity entity) {
        if (entity instanceof Player || entity.getPersistentData().m_128471_(NO_REWARD)
                || entity instanceof TamableAnimal tamed && tamed.m_21824_()) return false;
        var id = InfectedIdentity.id(entity);
        // An NPC counts only if it is a Mob holding a non-empty main-hand item, and it is either
        // not friendly or currently targeting a player.
        if (id.equals("tacznpcs:npc")) return entity instanceof Mob mob
                && (!NpcAiBridge.friendlyToPmc(entity) || mob.m_5448_() instanceof Player)
                && !entity.m_21205_().m_41619_();
        return entity instanceof Enemy || BOSSES.contains(id) || ELITES.contains(id) || SPECIAL.contains(id)
                || wild(entity) || id.startsWith("tacz_hostiles:") || id.startsWith("simpleenemymod:");
    }
    public static int threat(LivingEntity entity) {
        var id = InfectedIdentity.id(entity);
        return BOSSES.contains(id) ? 20 : ELITES.contains(id) ? 5 : SPECIAL.contains(id) ? 2 : 1;
    }
    public static void removed(Entity entity, Entity.RemovalReason reason) {
        // Pays only on a KILLED removal, on the server, with health at or below zero.
        if (reason != Entity.RemovalReason.KILLED || !(entity instanceof LivingEntity target)
                || !(target.m_9236_() instanceof ServerLevel level) || target.m_21223_() > 0) return;
        var data = target.getPersistentData().m_128469_(LEDGER);
        if (data.m_128456_() || data.m_128471_("paid")) return;
        // paid is set before the eligibility check, so an ineligible kill still closes its ledger
        // and can never pay later.
        data.m_128379_("paid", true);
        if (!eligible(target)) return;
        // Using the larger of initial health and total keeps shares fair when the target healed.
        // For example, initial 20 and total 30 gives a denominator of 30, so a player who dealt 15
        // gets a share of 0.5.
        double denominator = Math.max(data.m_128459_("health"), data.m_128459_("total")); if (denominator <= 0) return;
        var players = data.m_128469_("players");
        for (String id : players.m_128431_()) {
            ServerPlayer player;
            try { player = level.m_7654_().m_6846_().m_11259_(UUID.fromString(id)); }
            catch (IllegalArgumentException ignored) { continue; } if (player == null) continue;
            var actor = players.m_128469_(id);
            for (String key : actor.m_128431_()) {
                var entry = actor.m_128469_(key);
                // damage older than 6000 ticks no longer counts toward the kill
                if (level.m_46467_() - entry.m_128454_("at") > 6000) continue;
                // A key without a slash cannot be parsed, so it is skipped.
                var parts = key.split("/", 2); if (parts.length != 2) continue;
                var family = parts[1]; var skill = ProgressionDefinitions.SKILLS.get(family);
                if (skill == null || !skill.rate().has("killXp")) continue;
                // The share is capped at 1, so one entry can never earn more than a full kill.
                double share = Math.min(1, entry.m_128459_("damage") / denominator);
                double factor = wild(target) ? 0.20 : threat(target);
                // Skill XP is killXp × share × factor. For example, killXp 10 with share 0.5 on a
                // boss (factor 20) gives 100.
                ProgressionService.skill(player, family, skill.rate().get("killXp").getAsDouble() * share * factor);
                // Profession XP is paid only if the role recorded at hit time matches the player's
                // current role.
                if (!parts[0].equals(Integer.toString(ClassRules.role(player)))) continue;
                profession(player, target, family, share, factor);
            }
        }
    }
    /**
     * Wild prey returns early with a single wild_prey_kill action scaled by share. Otherwise, each
     * role action whose id ends in kill_share may award XP to the role's pool.
     */
    private static void profession(ServerPlayer player, LivingEntity target, String family, double share, double factor) {
        var role = ProgressionDefinitions.ROLES.get(ClassRules.role(player)); if (role == null) return;
        if (wild(target)) { ProgressionService.action(player, "wild_prey_kill", share); return; }
        for (JsonElement element : role.rate().getAsJsonArray("actions")) {
            JsonObject action = element.getAsJsonObject(); var id = action.get("id").getAsString();
            if (!id.endsWith("kill_share")) continue;
            // Hazard shares apply only to targets whose registry namespace is in this fixed set.
            if (id.equals("hazard_kill_share") && !Set.of("spore", "strangematter", "anomalies", "mutantmonsters")
                    .contains(BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()).m_135827_())) continue;
            // An explicit eligibleWeaponFamilies list takes precedence. Without one, the id prefix
            // must match the family, so precision_ goes with precision and axe_ goes with axes.
            boolean good = false; if (action.has("eligibleWeaponFamilies")) for (var item : action.getAsJsonArray("eligibleWeaponFamilies")) if (item.getAsString().equals(family)) good = true;
            if (!action.has("eligibleWeaponFamilies")) good = (id.startsWith("precision_") && family.equals("precision"))
                    || (id.startsWith("blunt_") && family.equals("blunt"))
                    || (id.startsWith("axe_") && family.equals("axes"))
                    || (id.startsWith("explosive_") && family.equals("explosives"));
            if (!good) continue;
            // weaponRateFactor scales the family's killXp, and otherwise the flat xp value is
            // used. Either base is then multiplied by share, factor and xpScale, which defaults to
            // 1.0.
            double base = action.has("weaponRateFactor")
                    ? action.get("weaponRateFactor").getAsDouble() * ProgressionDefinitions.SKILLS.get(family).rate().get("killXp").getAsDouble()
                    : action.get("xp").getAsDouble();
            ProgressionService.award(player, ProgressionDefinitions.profession(role.id()),
                    base * share * factor * ProgressionDefinitions.number(action, "xpScale", 1.0),
                    role.rate().get("pool").getAsString());
        }
    }
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void damage(LivingHurtEvent event) {
        // Bullet damage and client-side events are skipped here, and the bonus applies only when a
        // player is the attacker.
        if (event.getEntity().m_9236_().f_46443_ || !(event.getSource().m_7639_() instanceof Player player)
                || event.getSource().m_7640_() instanceof EntityKineticBullet) return;
        var family = family(event.getSource());
        // The amount is scaled by one plus the bonus. For example, a bonus of 0.25 turns 8 damage
        // into 10.
        if (!family.isEmpty()) event.setAmount((float) (event.getAmount() * (1 + ProgressionService.bonus(player, family))));
    }
    @SubscribeEvent public static void origin(MobSpawnEvent.FinalizeSpawn event) {
        // Mobs from these spawn types are flagged NO_REWARD, which makes both eligible and wild
        // false.
        if (Set.of(MobSpawnType.SPAWNER, MobSpawnType.SPAWN_EGG, MobSpawnType.COMMAND, MobSpawnType.BREEDING,
                MobSpawnType.MOB_SUMMONED).contains(event.getSpawnType())) event.getEntity().getPersistentData().m_128379_(NO_REWARD,true);
    }
    @SubscribeEvent public static void offspring(BabyEntitySpawnEvent event) {
        // Bred offspring are flagged as well, so breeding animals cannot be farmed for rewards.
        if (event.getChild() != null) event.getChild().getPersistentData().m_128379_(NO_REWARD,true);
    }
    @SubscribeEvent public static void projectile(EntityJoinLevelEvent event) {
        // Only fresh launches are tagged, and reloading from disk keeps the stored tag.
        if (event.loadedFromDisk() || event.getLevel().f_46443_
                || !(event.getEntity() instanceof Projectile shot)
                || !(shot.m_19749_() instanceof Player player) || shot instanceof EntityKineticBullet) return;
        // Projectiles other than tridents and arrows take the family of the player's main-hand
        // item at launch.
        var family = shot instanceof ThrownTrident ? "polearms"
                : shot instanceof AbstractArrow ? "archery" : ProgressionFamilies.combat(player.m_21205_());
        if (!family.isEmpty()) shot.getPersistentData().m_128359_(PROJECTILE, family);
    }
    @SubscribeEvent public static void clear(TickEvent.ServerTickEvent event) {
        // Clearing at tick end drops any stack left behind by a beginMelee that had no matching
        // endMelee.
        if (event.phase == TickEvent.Phase.END) MELEE.remove();
    }

    /**
     * This set is checked together with WILD in wild.
     */
    private static final Set<String> ADDITIONAL_WILD = Set.of(
            "alexsmobs:gazelle", "alexsmobs:bison", "alexsmobs:elephant", "alexsmobs:crocodile",
            "alexsmobs:seal", "alexsmobs:komodo_dragon", "alexsmobs:snow_leopard", "alexsmobs:tiger",
            "alexsmobs:anaconda", "alexsmobs:caiman", "alexsmobs:raccoon", "alexsmobs:roadrunner",
            "alexsmobs:lobster", "alexsmobs:flying_fish", "alexsmobs:hammerhead_shark",
            "alexsmobs:frilled_shark", "alexsmobs:blobfish");
}
