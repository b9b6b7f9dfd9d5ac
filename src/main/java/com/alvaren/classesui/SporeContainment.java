/*
 * When the staticSpore regional setting is on, suppresses spore ecosystem behaviour through event
 * listeners. join cancels new spawns of the listed ecosystem entities and strips infection effects
 * from living entities entering a level. effect denies infection effects as they are applied, and
 * grief denies mob griefing by infected entities. Static helpers let other code classify basic
 * infected entities, dormant spore blocks and infection effects, and check whether a basic
 * infected entity may melee.
 */
package com.alvaren.classesui;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class SporeContainment {
    /**
     * The setting is read on every call, so a change takes effect from the next event.
     */
    public static boolean enabled() { return RegionalSettings.get().staticSpore; }
    private static final Set<String> ECOSYSTEM = Set.of(
            "spore:proto", "spore:reconstructor", "spore:scamper", "spore:mound", "spore:hivetumor",
            "spore:scent", "spore:vigil", "spore:womb", "spore:verva", "spore:tendril");

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void join(EntityJoinLevelEvent e) {
        if (e.getLevel().f_46443_ || !enabled()) return;
        // Entities loaded from disk are kept, so only new spawns are cancelled; effect stripping
        // still runs when the join is cancelled.
        if (!e.loadedFromDisk() && ECOSYSTEM.contains(InfectedIdentity.id(e.getEntity()))) e.setCanceled(true);
        // Effects are removed from a copy of the list, so the live collection is never changed
        // mid-iteration.
        if (e.getEntity() instanceof LivingEntity living) for (MobEffectInstance effect : List.copyOf(living.m_21220_()))
            if (infectionEffect(effect.m_19544_())) living.m_21195_(effect.m_19544_());
    }
    public static boolean basic(Entity e) { String id = InfectedIdentity.id(e); return Set.of("spore:inf_human", "spore:inf_villager", "spore:inf_player", "spore:inf_husk", "spore:inf_drowned", "spore:inf_hazmat", "spore:inf_pillager", "spore:inf_wanderer", "spore:inf_witch", "spore:inf_diseased_villager").contains(id); }
    /**
     * A block counts only if it is registered under the spore namespace and its class's simple
     * name is listed, so a subclass with another name does not match.
     */
    public static boolean dormant(BlockState state) { return enabled() && BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).m_135827_().equals("spore") && Set.of("HiveSpawn", "BiomassLump", "OrganiteBlock", "FungalSaplings", "HangingPlant", "HangingPlantBub", "UnderWaterFungusTop", "RottenBush", "FungalClamp", "CorrosiveDrownedLump", "DrownedLump", "FallingAcidSack", "WallVocalsBlock", "Hand").contains(state.m_60734_().getClass().getSimpleName()); }
    /**
     * An effect with no registry id never counts.
     */
    public static boolean infectionEffect(MobEffect effect) { ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect); return id != null && id.m_135827_().equals("spore") && Set.of("mycelium_ef", "marker", "madness").contains(id.m_135815_()); }
    /**
     * Attackers that are not basic infected always pass. Basic ones must be within reach, compared
     * in squares (reach 3 means squared distance ≤ 9), and must pass the attacker's check on the
     * target.
     */
    public static boolean meleeAllowed(LivingEntity attacker, LivingEntity target) { double reach = RegionalSettings.get().basicInfectedMeleeReach; return !basic(attacker) || (attacker.m_20280_(target) <= reach * reach && attacker.m_142582_(target)); }

    /**
     * The lowest priority lets this deny stand over results set by earlier listeners.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void effect(MobEffectEvent.Applicable e) { if (enabled() && infectionEffect(e.getEffectInstance().m_19544_())) e.setResult(Event.Result.DENY); }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void grief(EntityMobGriefingEvent e) { if (enabled() && InfectedIdentity.infected(e.getEntity())) e.setResult(Event.Result.DENY); }
}
