/*
 * Client-side handlers that take over the use input when context() holds. context() requires no
 * screen open, a living non-spectator player aiming at a Blocks.f_50091_ block within reach,
 * either sneaking or holding one key mapping, and holding an item with a superior recipe. The
 * input is then cancelled and prepare() sends a single block use for the main hand instead. The
 * static flags are shared by both input paths and cleared by tick and logout.
 */
package com.alvaren.classesui;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui", value = Dist.CLIENT)
public final class SuperiorInput {
	/**
	 * Set when a right-button press is intercepted, so that only its matching release is cancelled
	 * too.
	 */
	private static boolean captured;
	private static boolean useCaptured;
	/**
	 * Long.MIN_VALUE makes sure the first prepare() call never matches a game time.
	 */
	private static long lastUse = Long.MIN_VALUE;
	private SuperiorInput() {}

	public static boolean context() {
		Minecraft mc = Minecraft.m_91087_();
		// The null checks come before any dereference, and the BlockHitResult pattern binds hit
		// for the reach and block-state checks that follow.
		return mc.f_91080_ == null && mc.f_91074_ != null && mc.f_91072_ != null
			&& mc.f_91073_ != null && mc.f_91074_.m_6084_() && !mc.f_91074_.m_5833_()
			&& (mc.f_91074_.m_6144_() || mc.f_91066_.f_92090_.m_90857_())
			&& mc.f_91077_ instanceof BlockHitResult hit
			&& hit.m_6662_() == HitResult.Type.BLOCK
			&& mc.f_91074_.m_146892_().m_82554_(hit.m_82450_()) <= mc.f_91072_.m_105286_()
			&& mc.f_91073_.m_8055_(hit.m_82425_()).m_60713_(Blocks.f_50091_)
			&& SuperiorItems.recipe(mc.f_91074_.m_21205_()) != null;
	}

	// Uses the targeted block at most once per game tick
	private static void prepare() {
		// Called only after context() passed, which guarantees the level and hit result are
		// present and that the cast holds.
		Minecraft mc = Minecraft.m_91087_();
		long now = mc.f_91073_.m_46467_();
		if (lastUse == now) return;
		lastUse = now;
		mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND,
			(BlockHitResult) mc.f_91077_);
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void mouse(InputEvent.MouseButton.Pre e) {
		// Button 1 is GLFW's right button, with action 1 as press and 0 as release.
		if (e.getButton() != 1) return;
		if (e.getAction() == 0 && captured) { captured = false; e.setCanceled(true); }
		else if (e.getAction() == 1 && context()) {
			captured = true; e.setCanceled(true); prepare();
		}
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void use(InputEvent.InteractionKeyMappingTriggered e) {
		// Cancels the vanilla use and its swing for either hand whenever context holds. Only the
		// main hand triggers prepare, and only if the mouse path has not captured and no use fired
		// while the key stayed held.
		if (e.isUseItem() && context()) {
			e.setCanceled(true);
			e.setSwingHand(false);
			if (e.getHand() == InteractionHand.MAIN_HAND && !captured
					&& !useCaptured) { useCaptured = true; prepare(); }
		}
	}

	@SubscribeEvent
	public static void tick(TickEvent.ClientTickEvent e) {
		// Once the key mapping f_92095_ is no longer down, the key path may trigger again.
		if (!Minecraft.m_91087_().f_91066_.f_92095_.m_90857_()) useCaptured = false;
	}

	@SubscribeEvent
	public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
		// Clears all input state so none of it carries into the next world, whose game time could
		// match a stale lastUse.
		useCaptured = false; captured = false; lastUse = Long.MIN_VALUE;
	}
}
