/*
 * Links survival systems: heavy-weapon ammo use, mob sound attraction and encounter groups.
 * consumeHeavyAmmo spends one 50 BMG round from the main inventory. firstTick moves Sona's sound
 * attraction goal to priority 1 on each mob's first tick. heard sends encounter groups toward a
 * sound when a loaded member is in range, with a per-group cooldown kept in nextHearing.
 */
package com.alvaren.classesui;

import com.scarasol.sona.event.server.SonaSoundEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class SurvivalExpansion {
	/**
	 * Game time before which a group ignores new sounds, keyed by group id; entries for groups no
	 * longer in the history are dropped on each sound.
	 */
	private static final Map<UUID, Long> nextHearing = new HashMap<>();

	public static boolean consumeHeavyAmmo(Player player) {
		// Creative players always succeed without spending ammo.
		if (player.m_7500_()) {
			return true;
		}
		for (ItemStack stack : player.m_150109_().f_35974_) {
			// Matches the TaCZ ammo item whose AmmoId tag names the 50 BMG round; the first match
			// pays.
			if (!stack.m_41619_()
					&& BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString().equals("tacz:ammo")
					&& stack.m_41782_() && stack.m_41783_().m_128461_("AmmoId").equals("tacz:50bmg")) {
				// Only the server shrinks the stack, but the client still gets true so both sides
				// agree the shot was paid for.
				if (!player.m_9236_().f_46443_) {
					stack.m_41774_(1);
				}
				return true;
			}
		}
		return false;
	}

	@SubscribeEvent
	public static void firstTick(LivingEvent.LivingTickEvent event) {
		// Runs once per mob on the server, on the tick where its tick count is 1.
		if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_ || mob.f_19797_ != 1) {
			return;
		}
		// Iterates a copy because removing and re-adding goals changes the set being walked.
		for (WrappedGoal wrapped : new ArrayList<>(mob.f_21345_.m_148105_())) {
			Goal goal = wrapped.m_26015_();
			// The goal is matched by class name, so Sona's goal class is never referenced
			// directly.
			if (goal.getClass().getName().equals("com.scarasol.sona.entity.ai.goal.SoundAttractionGoal")) {
				mob.f_21345_.m_25363_(goal);
				// Re-add Sona's sound attraction goal at priority 1.
				mob.f_21345_.m_25352_(1, goal);
			}
		}
	}

	@SubscribeEvent
	public static void heard(SonaSoundEvent event) {
		ServerLevel level = event.getServerLevel();
		long now = level.m_46467_();
		EncounterDirector.History history = EncounterDirector.history(level);
		nextHearing.keySet().removeIf(id -> !history.groups.containsKey(id));
		for (EncounterDirector.Group group : history.groups.values()) {
			// Groups still cooling down skip this sound.
			if (nextHearing.getOrDefault(group.id, 0L) > now) {
				continue;
			}
			// A loaded member hears the sound within 30% of its follow range per amplifier step.
			boolean heard = EncounterDirector.loaded(level, group).stream().anyMatch(candidate -> {
				// E.g. a follow range of 32 and amplifier 1 gives 32 × 0.3 × 2 = 19.2 blocks,
				// compared squared against the distance to the block's centre.
				double range = candidate.m_21133_(Attributes.f_22277_)
						* 0.3 * (event.getAmplifier() + 1);
				return candidate.m_20275_(event.getBlockPos().m_123341_() + 0.5,
						event.getBlockPos().m_123342_(), event.getBlockPos().m_123343_() + 0.5) <= range * range;
			});
			if (heard) {
				// A group that hears targets the sound position, keeps that route for 400 ticks,
				// marks the history dirty so it is saved, and ignores sounds for the next 40
				// ticks.
				group.target = event.getBlockPos();
				group.nextRoute = now + 400L;
				history.m_77762_();
				nextHearing.put(group.id, now + 40L);
			}
		}
	}
}
