/*
 * Marks equipment with a versioned Superior workmanship tag, and turns a sneaking right-click on a
 * crafting table into the upgrade step. workbench screens the click, reports why it is refused,
 * and hands the work to prepare. prepare checks role, learned technique and off-hand material,
 * then spends them and delivers a marked copy. mark writes the tag that is and valid read back on
 * items; for generators and machines it also writes it into the block-entity data that isBlock
 * reads after placement. tooltip uses the same checks to show either the earned bonuses or the
 * crafting instructions.
 */
package com.alvaren.classesui;

import com.tacz.guns.resource.modifier.AttachmentPropertyManager;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class SuperiorItems {
	/**
	 * Compound key holding the marker; the marker stores version 1 and the recipe kind, and valid
	 * accepts nothing else.
	 */
	public static final String KEY = "alvaren:superior";
	public static final Set<String> GENERATORS = SuperiorCatalog.kind("generator");
	public static final Set<String> MEDICINE = SuperiorCatalog.kind("medical");
	public static final Set<String> MEALS = SuperiorCatalog.kind("meal");
	private SuperiorItems() {
	}

	public static SuperiorCatalog.Recipe recipe(ItemStack stack) {
		return SuperiorCatalog.recipe(stack);
	}

	private static String materialName(SuperiorCatalog.Recipe recipe) {
		return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(recipe.material()))).m_41786_()
				.getString();
	}

	/**
	 * A missing compound reads as version 0 with an empty kind, so unmarked data fails here rather
	 * than throwing.
	 */
	public static boolean valid(CompoundTag data, String kind) {
		return data.m_128451_("version") == 1 && data.m_128461_("kind").equals(kind);
	}

	public static boolean is(ItemStack stack, String kind) {
		SuperiorCatalog.Recipe recipe = recipe(stack);
		// The tag check comes first so reading the tag never meets a stack without one.
		return recipe != null && recipe.kind().equals(kind) && stack.m_41782_()
				&& valid(stack.m_41783_().m_128469_(KEY), kind);
	}

	public static boolean isGenerator(BlockEntity be) {
		return isBlock(be, "generator");
	}

	public static boolean isBlock(BlockEntity be, String kind) {
		if (be == null) {
			return false;
		}
		// Catalog entries are keyed by registry id string, so a block counts only if its id
		// matches an entry of the given kind and its persistent data carries a valid marker.
		SuperiorCatalog.Recipe recipe = SuperiorCatalog.ITEMS
				.get(BuiltInRegistries.f_256975_.m_7981_(be.m_58900_().m_60734_()).toString());
		return recipe != null && recipe.kind().equals(kind) && valid(be.getPersistentData().m_128469_(KEY), kind);
	}

	public static void mark(ItemStack stack, String kind) {
		SuperiorCatalog.Recipe recipe = recipe(stack);
		// Refuses to stamp a stack whose catalog kind differs, so a marker's kind always matches
		// the item's recipe.
		if (recipe == null || !recipe.kind().equals(kind)) {
			throw new IllegalArgumentException("Unsupported workmanship");
		}
		CompoundTag quality = new CompoundTag();
		quality.m_128405_("version", 1);
		quality.m_128359_("kind", kind);
		stack.m_41784_().m_128365_(KEY, quality);
		if (kind.equals("generator") || kind.equals("machine")) {
			// Machines and generators also get the marker inside BlockEntityTag.ForgeData, which
			// Forge loads into the placed block entity's persistent data; a copy is stored so the
			// item and block tags don't share one compound.
			CompoundTag block = stack.m_41698_("BlockEntityTag");
			CompoundTag forge = block.m_128469_("ForgeData");
			forge.m_128365_(KEY, quality.m_6426_());
			// ForgeData is put back because reading a missing compound yields a fresh one that is
			// not attached to the parent.
			block.m_128365_("ForgeData", forge);
		}
	}

	public static boolean prepare(Player player) {
		// Runs only on the server for a living, non-spectator player; other calls return false
		// with no change.
		if (player.m_9236_().f_46443_ || player.m_5833_() || !player.m_6084_()) {
			return false;
		}
		ItemStack input = player.m_21205_();
		ItemStack cost = player.m_21206_();
		SuperiorCatalog.Recipe recipe = recipe(input);
		// An item that is already Superior can go on only if MasteryItems.upgrade accepts it.
		if (recipe == null || !recipe.allows(ClassRules.role(player))
				|| (is(input, recipe.kind()) && !MasteryItems.upgrade(player, input))) {
			return false;
		}
		if (player instanceof ServerPlayer server) {
			ProgressionService.roleChanged(server);
		}
		if (!ProgressionCraftsmanship.learned(player, input)) {
			return false;
		}
		// The off hand must hold exactly the recipe material with at least recipe.cost items; e.g.
		// cost 3 with 5 held leaves 2 afterwards.
		if (!ClassRules.itemId(cost).equals(recipe.material()) || cost.m_41613_() < recipe.cost()) {
			return false;
		}
		// The product is a one-item copy of the main-hand stack, marked before anything is
		// consumed, so an exception from mark leaves the inventory untouched.
		ItemStack output = input.m_41777_();
		output.m_41764_(1);
		mark(output, recipe.kind());
		MasteryItems.mark(player, output);
		input.m_41774_(1);
		cost.m_41774_(recipe.cost());
		// A held stack of one is replaced by the product in the main hand; from a stack of 2, one
		// stays held and the product goes through ItemDelivery.
		if (input.m_41619_()) {
			player.m_21008_(InteractionHand.MAIN_HAND, output);
		} else {
			ItemDelivery.give(player, output);
		}
		// Inventory and the open menu are flagged so the client sees the swapped and shrunk
		// stacks.
		player.m_150109_().m_6596_();
		player.f_36096_.m_38946_();
		if (recipe.kind().equals("gun")) {
			AttachmentPropertyManager.postChangeEvent(player, output);
		}
		if (player instanceof ServerPlayer server) {
			ProgressionCraftsmanship.completed(server, output);
		}
		return true;
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void workbench(PlayerInteractEvent.RightClickBlock event) {
		Player player = event.getEntity();
		// Only sneaking main-hand clicks on a crafting table with a catalog item held are taken
		// over; everything else keeps vanilla behaviour.
		if (event.getHand() != InteractionHand.MAIN_HAND || !player.m_6144_()
				|| !event.getLevel().m_8055_(event.getPos()).m_60713_(Blocks.f_50091_)) {
			return;
		}
		SuperiorCatalog.Recipe recipe = recipe(player.m_21205_());
		if (recipe == null) {
			return;
		}
		// Cancelled on both sides so the table's menu does not open; the client stops here and the
		// server does the checks and messaging.
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.SUCCESS);
		if (event.getLevel().f_46443_) {
			return;
		}
		// Each refusal below names its reason on the action bar before prepare runs; prepare
		// repeats these checks itself.
		if (is(player.m_21205_(), recipe.kind()) && !MasteryItems.upgrade(player, player.m_21205_())) {
			player.m_5661_(Component.m_237113_("This item already has Superior workmanship."), true);
			return;
		}
		if (!recipe.allows(ClassRules.role(player))) {
			player.m_5661_(
					Component.m_237113_("Requires " + recipe.professions() + ". Any class can use the prepared item."),
					true);
			return;
		}
		if (!ProgressionCraftsmanship.learned(player, player.m_21205_())) {
			player.m_5661_(
					Component.m_237113_("Learn this technique at profession level "
							+ ProgressionCraftsmanship.required(player.m_21205_())
							+ ". Once learned, it stays with you."),
					true);
			return;
		}
		// A false result is reported as a material problem, naming recipe.cost and the material's
		// display name.
		boolean made = prepare(player);
		player.m_5661_(
				Component.m_237113_(made ? "Superior craftsmanship. Ready for the field."
						: "Hold the equipment in your main hand and " + recipe.cost() + " "
								+ materialName(recipe) + " in your off hand."),
				true);
	}

	@SubscribeEvent
	public static void tooltip(ItemTooltipEvent event) {
		ItemStack stack = event.getItemStack();
		SuperiorCatalog.Recipe recipe = recipe(stack);
		if (recipe == null) {
			return;
		}
		// Marked items list their bonuses; unmarked catalog items list how to prepare them.
		if (is(stack, recipe.kind())) {
			event.getToolTip()
					.add(Component.m_237113_("Superior - Professional workmanship").m_130940_(ChatFormatting.AQUA));
			// A masterwork of the kind already shows this line through MasteryItems.tooltip.
			String detail = SuperiorCatalog.detail(recipe.kind());
			// The tag is present because is returned true; the kind's detail line is skipped when
			// it equals the masterwork detail already shown.
			if (!detail.equals(MasteryItems.detail(stack.m_41783_().m_128461_(MasteryItems.KEY)))) {
				event.getToolTip().add(Component.m_237113_(detail).m_130940_(ChatFormatting.GRAY));
			}
			event.getToolTip()
					.add(Component.m_237113_("Usable by any class. Workmanship bonuses do not stack.")
							.m_130940_(ChatFormatting.GRAY));
		} else {
			event.getToolTip().add(Component.m_237113_(recipe.professions() + ": sneak + right-click a crafting table.")
					.m_130940_(ChatFormatting.GRAY));
			event.getToolTip()
					.add(Component.m_237113_("Technique unlocked at profession level "
							+ ProgressionCraftsmanship.required(stack) + ".").m_130940_(ChatFormatting.GRAY));
			event.getToolTip().add(Component.m_237113_("Materials: " + recipe.cost() + " "
					+ materialName(recipe) + " in your off hand.").m_130940_(ChatFormatting.GRAY));
		}
	}
}
