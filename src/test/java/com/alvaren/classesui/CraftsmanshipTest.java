/*
 * Checks superior craftsmanship and improvised gear against one test host booted by TestMod.start,
 * sharing a single server level. Most tests build item stacks, with superior ones marked through
 * SuperiorItems.mark. They then either post a Forge event on MinecraftForge.EVENT_BUS and read
 * back what the listeners left in the event, the tooltip list or the player, or call a mixin
 * handler directly through TestMod.hook with a hand-made callback. Player-facing messages are read
 * from the last entry of the player's shown list. The workbench tests place crafting tables in the
 * shared level, at (0,1,2) for the client path and (0,1,4) for the craft helper.
 */
package com.alvaren.classesui;

import static com.alvaren.classesui.TestMod.hook;
import static org.junit.jupiter.api.Assertions.*;

import com.alvaren.classesui.mixin.SuperiorMedicineMixin;
import com.alvaren.classesui.mixin.SuperiorNutritionMixin;
import com.alvaren.classesui.mixin.SuperiorSchematicMixin;
import com.alvaren.classesui.mixin.SuperiorWorkshopRemainderMixin;
import com.dannyandson.nutritionalbalance.api.IPlayerNutrient;
import com.google.common.collect.ImmutableMultimap;
import com.tacz.guns.api.GunProperties;
import com.tacz.guns.api.event.common.AttachmentPropertyEvent;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.pojo.data.gun.InaccuracyType;
import host.Boot;
import ichttt.mods.firstaid.api.damagesystem.AbstractPartHealer;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Superior craftsmanship: the workbench, the stat bonuses and the hooks into other mods; improvised gear. */
class CraftsmanshipTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;
    /**
     * These are registered under the ids that the expected messages and loot path refer to, such
     * as the andesite_alloy named in the workbench refusal and create:blocks/water_wheel in the
     * loot test.
     */
    static final Block WATER_WHEEL = Blocks.register("create:water_wheel", new Block());
    static final Block PRESS = Blocks.register("create:mechanical_press", new Block());
    static final Item ALLOY = Items.register("create:andesite_alloy", new Item());
    /**
     * A durability of 200 lets the knife test show the 25% longer life: 200 becomes 250.
     */
    static final Item KNIFE = Items.register("survival_instinct:hunt_knife", new Item().durability(200));
    /**
     * A durability of 100 makes damage 99 the last worn step, so the remainder test can show the
     * tool coming back at 99 and then breaking.
     */
    static final Item HAMMER = Items.register("survival_instinct:hand_hammer", new Item(1, null).durability(100));
    static final Item BANDAGE = Items.register("firstaid:bandage", new Item());
    static final Item WRENCH = Items.register("create:wrench", new Item(1, null));

    @BeforeAll
    static void start() {
        // Every test shares this boot and level, and nothing here resets them between tests.
        boot = TestMod.start(dir);
        level = boot.server.m_129783_();
    }

    /**
     * The role is a plain number; in these tests 14 is accepted for the engineer technique and 13
     * is refused with "Requires Engineer".
     */
    static ServerPlayer login(String name, int role) { return TestMod.login(boot, name, role); }

    /**
     * Returns a new single stack marked with the given kind; SuperiorItems.is and the listeners
     * later compare against the same kind string, such as "edge", "generator" or "tool".
     */
    static ItemStack superior(Item item, String kind) {
        ItemStack stack = new ItemStack(item);
        SuperiorItems.mark(stack, kind);
        return stack;
    }


    /**
     * The full client path: an engineer with level-35 XP sneak-clicks a crafting table holding a
     * water wheel and one alloy. Afterwards the main hand must hold a stack marked "generator",
     * the off hand must be empty and the tooltip must begin with the two superior lines.
     */
    @Test
    void learnedEngineerSneakClickingACraftingTableMakesASuperiorGenerator() {
        ServerPlayer p = login("Engineer", 14);
        // threshold(35) grants exactly the XP for level 35, the level named in the "Learn this
        // technique" refusal; without it the click is refused as unlearned.
        ProgressionService.adminXp(p, "iwh_prof_engenheiro", ProgressionMath.threshold(35), false);
        BlockPos table = new BlockPos(0, 1, 2);
        level.m_46597_(table, Blocks.f_50091_.m_49966_());
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(WATER_WHEEL));
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ALLOY));
        p.m_20260_(true);
        // The client player and the hit result mirror the server setup, so the mouse event sees a
        // sneaking player holding the wheel and aimed at the same table.
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(WATER_WHEEL));
        mc.f_91074_.m_20260_(true);
        mc.f_91077_ = new BlockHitResult(new Vec3(0.5, 1.5, 2), Direction.NORTH, table, false);
        // The right mouse button: the press crafts through the client's use, the release is swallowed.
        assertTrue(MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(1, 1)));
        // Both posts must report the event as cancelled; the press and the release are checked
        // separately.
        assertTrue(MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(1, 0)));
        assertTrue(SuperiorItems.is(p.m_21205_(), "generator"));
        assertTrue(p.m_21206_().m_41619_());
        // The last action-bar line is the success message, so the earlier message history does not
        // matter.
        assertEquals("[bar] Superior craftsmanship. Ready for the field.", p.shown.get(p.shown.size() - 1));
        List<Component> tooltip = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(p.m_21205_(), p, tooltip));
        assertEquals("Superior - Professional workmanship", tooltip.get(0).getString());
        assertEquals("+40% stress capacity; unchanged RPM and power requirements.", tooltip.get(1).getString());
    }

    /**
     * An edge knife with a flat 5 weapon modifier ends at 5.75, 15% more. The same kind also gets
     * 200 durability raised to 250. A gun marked "gun" has both inaccuracy entries cut by 15%: 2.0
     * becomes 1.7 and 0.2 becomes 0.17.
     */
    @Test
    void superiorEdgeGunAndToolsGetTheirStatBonuses() {
        ItemStack knife = superior(KNIFE, "edge");
        var weapon = new AttributeModifier("Weapon modifier", 5, AttributeModifier.Operation.ADDITION);
        var event = new ItemAttributeModifierEvent(knife, EquipmentSlot.MAINHAND, ImmutableMultimap.of(Attributes.f_22281_, weapon));
        MinecraftForge.EVENT_BUS.post(event);
        // The modifiers are summed rather than read one by one, so the test passes whether the
        // bonus replaces the modifier or is added as a separate one.
        assertEquals(5.75, event.getModifiers().get(Attributes.f_22281_).stream().mapToDouble(AttributeModifier::m_22218_).sum(), 1e-9);
        // Edge and tool kinds dig 20% faster and last 25% longer.
        assertTrue(SuperiorEquipment.efficient(knife));
        // 200 × 1.25 = 250.
        assertEquals(250, ImprovisedEquipment.maximum(knife, 200));
        ItemStack gun = GunItemBuilder.create().setId(new ResourceLocation("tacz", "m700")).build();
        SuperiorItems.mark(gun, "gun");
        AttachmentCacheProperty cache = new AttachmentCacheProperty();
        cache.setCache(GunProperties.INACCURACY, Map.of(InaccuracyType.STAND, 2.0F, InaccuracyType.AIM, 0.2F));
        // The gun bonus is applied to the attachment cache the event carries, so the new values
        // are read back from that same cache object.
        MinecraftForge.EVENT_BUS.post(new AttachmentPropertyEvent(gun, cache));
        assertEquals(1.7F, cache.getCache(GunProperties.INACCURACY).get(InaccuracyType.STAND), 1e-6);
        assertEquals(0.17F, cache.getCache(GunProperties.INACCURACY).get(InaccuracyType.AIM), 1e-6);
    }

    /**
     * Only a block entity whose persistent data carries the superior compound counts as a
     * generator. It is also not treated as a "machine", and an unmarked wheel at (6,1,5) is not a
     * generator.
     */
    @Test
    void placedSuperiorGeneratorIsRecognisedByItsBlockEntity() {
        ItemStack wheel = superior(WATER_WHEEL.m_5456_(), "generator");
        BlockEntity placed = new BlockEntity(new BlockPos(5, 1, 5), WATER_WHEEL.m_49966_());
        // Placing the item hands its BlockEntityTag's ForgeData to the block entity (Forge's part).
        placed.getPersistentData().m_128365_(SuperiorItems.KEY, wheel.m_41783_().m_128469_("BlockEntityTag").m_128469_("ForgeData").m_128469_(SuperiorItems.KEY).m_6426_());
        // isGenerator reads only the copied compound, so the block state alone, the same
        // WATER_WHEEL for both entities, does not decide the result.
        assertTrue(SuperiorItems.isGenerator(placed));
        assertFalse(SuperiorItems.isBlock(placed, "machine"));
        assertFalse(SuperiorItems.isGenerator(new BlockEntity(new BlockPos(6, 1, 5), WATER_WHEEL.m_49966_())));
    }

    /**
     * Loot modification re-marks the wheel's drop as a generator from the block entity's data and
     * leaves the second, unrelated drop without a tag. The schematic hook strips the superior key
     * from a copy of that data, so schematics cannot carry the bonus.
     */
    @Test
    void minedSuperiorGeneratorDropsMarkedAndSchematicsLoseTheMark() throws Exception {
        ItemStack wheel = superior(WATER_WHEEL.m_5456_(), "generator");
        BlockEntity placed = new BlockEntity(new BlockPos(7, 1, 5), WATER_WHEEL.m_49966_());
        placed.getPersistentData().m_128365_(SuperiorItems.KEY, wheel.m_41783_().m_128469_(SuperiorItems.KEY).m_6426_());
        LootContext context = new LootContext(new LootParams.Builder(level).m_287286_(LootContextParams.f_81462_, placed).m_287235_(LootContextParamSets.f_81411_));
        ObjectArrayList<ItemStack> drops = ObjectArrayList.of(new ItemStack(WATER_WHEEL), new ItemStack(Items.f_42398_, 2));
        // The boot loaded the modifier list and the mod's modifier through its registered codec.
        drops = ForgeHooks.modifyLoot(new ResourceLocation("create:blocks/water_wheel"), drops, context);
        // Only the first drop, the wheel, is checked as marked; the second stack of two stays
        // tagless.
        assertTrue(SuperiorItems.is(drops.get(0), "generator"));
        assertFalse(drops.get(1).m_41782_());
        CompoundTag schematic = new CompoundTag();
        schematic.m_128365_("ForgeData", placed.getPersistentData().m_6426_());
        // The handler is called directly with a CallbackInfo named after the writeSafe target, and
        // the compound is changed in place.
        hook(new SuperiorSchematicMixin() {}, "alvaren$noFreeCalibration", schematic, new CallbackInfo("writeSafe", false));
        assertFalse(schematic.m_128469_("ForgeData").m_128441_(SuperiorItems.KEY));
    }

    /**
     * The healer hook wraps a plain healer of 4 heals every 20 ticks into one of 7 heals every 15
     * ticks. The application-time hook turns 40 ticks into 26, 35% shorter.
     */
    @Test
    void superiorBandagesHealInMorePulsesMoreOftenAndApplyFaster() throws Exception {
        ItemStack bandage = superior(BANDAGE, "medical");
        AbstractPartHealer plain = new AbstractPartHealer(() -> 4, bandage, () -> 20) {
            // hasFinished is stubbed only because AbstractPartHealer is abstract; the test reads
            // maxHeal and ticksPerHeal, not the healing itself.
            @Override public boolean hasFinished() { return false; }
        };
        var healer = new CallbackInfoReturnable<AbstractPartHealer>("createNewHealer", true, plain);
        hook(new SuperiorMedicineMixin() {}, "alvaren$healing", bandage, healer);
        // Both values come from the replacement healer set as the callback's return value, not
        // from the plain healer passed in.
        assertEquals(7, healer.getReturnValue().maxHeal.getAsInt());
        assertEquals(15, healer.getReturnValue().ticksPerHeal.getAsInt());
        var time = new CallbackInfoReturnable<Integer>("getApplyTime", true, 40);
        hook(new SuperiorMedicineMixin() {}, "alvaren$application", bandage, time);
        assertEquals(26, time.getReturnValue());
    }

    /**
     * Every nutrient change the hook forwards is recorded, so the list shows what reached
     * changeValue for each of the three calls.
     */
    @Test
    void superiorMealScalesNutrientGainsTowardTheIdeal() throws Exception {
        List<Float> changes = new ArrayList<>();
        IPlayerNutrient low = new IPlayerNutrient() {
            public String getNutrientName() { return "protein"; }
            public float getValue() { return 25F; }
            public void changeValue(float units) { changes.add(units); }
        };
        // Targets 40..60 give an ideal of 50: a nutrient at 25 gains 75% more; losses pass unchanged.
        hook(new SuperiorNutritionMixin() {}, "alvaren$balancedMeal", low, 2F, superior(Items.f_42406_, "meal"), level);
        // A negative change from a superior meal passes as -2, and the plain steak in the next
        // call passes its +2 unchanged, so only superior gains are scaled.
        hook(new SuperiorNutritionMixin() {}, "alvaren$balancedMeal", low, -2F, superior(Items.f_42406_, "meal"), level);
        hook(new SuperiorNutritionMixin() {}, "alvaren$balancedMeal", low, 2F, new ItemStack(Items.f_42406_), level);
        assertEquals(List.of(3.5F, -2F, 2F), changes);
    }

    /**
     * A superior tool used in a recipe comes back one point more worn each time. At damage 98 of
     * 100 it returns at 99; at 99 the next step would reach 100 and the remainder is empty.
     */
    @Test
    void superiorWorkshopToolComesBackWornUntilItBreaks() throws Exception {
        ItemStack hammer = superior(HAMMER, "tool");
        hammer.m_41721_(98);
        // One callback object is reused for both calls; the second hook replaces its return value.
        var remainder = new CallbackInfoReturnable<ItemStack>("getCraftingRemainingItem", true);
        hook(new SuperiorWorkshopRemainderMixin() {}, "alvaren$keepWorkshopQuality", hammer, remainder);
        assertEquals(99, remainder.getReturnValue().m_41773_());
        hammer.m_41721_(99);
        hook(new SuperiorWorkshopRemainderMixin() {}, "alvaren$keepWorkshopQuality", hammer, remainder);
        assertTrue(remainder.getReturnValue().m_41619_());
    }

    /**
     * An unmarked iron sword counts as improvised: weaker, shorter-lived and labelled in the
     * tooltip.
     */
    @Test
    void improvisedIronSwordIsWeakerAndWearsFaster() {
        ItemStack sword = new ItemStack(Items.f_42383_);
        var event = new ItemAttributeModifierEvent(sword, EquipmentSlot.MAINHAND, ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier("Weapon modifier", 5, AttributeModifier.Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier("Weapon modifier", -2.4, AttributeModifier.Operation.ADDITION)));
        MinecraftForge.EVENT_BUS.post(event);
        // 1 + 5 damage at 60% and 4 - 2.4 speed at 85%.
        assertEquals(5 - 2.4, event.getModifiers().get(Attributes.f_22281_).stream().mapToDouble(AttributeModifier::m_22218_).sum(), 1e-9);
        // Speed: 4 - 2.4 = 1.6, times 0.85 = 1.36, and 1.36 - 4 = -2.64, i.e. -2.4 - 0.24. Damage
        // is traced the same way: (1 + 5) × 0.6 = 3.6, and 3.6 - 1 = 2.6 = 5 - 2.4.
        assertEquals(-2.4 - 0.24, event.getModifiers().get(Attributes.f_22283_).stream().mapToDouble(AttributeModifier::m_22218_).sum(), 1e-9);
        // 250 × 0.4 = 100.
        assertEquals(100, ImprovisedEquipment.maximum(sword, 250));
        List<Component> tooltip = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(sword, login("Smith", 0), tooltip));
        // Role 0 yields exactly one tooltip line, the improvised label, with no superior lines.
        assertEquals(List.of("Improvised • Primitive construction"), tooltip.stream().map(Component::getString).toList());
    }

    /**
     * A wrench carrying both the superior mark and the mastery key must not show the mastery
     * detail line twice, even though both systems add tooltip lines.
     */
    @Test
    void aMasterCraftedWrenchShowsItsEffectLineOnce() {
        ItemStack wrench = superior(WRENCH, "assembly");
        wrench.m_41784_().m_128359_(MasteryItems.KEY, "assembly");
        List<Component> tooltip = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(wrench, login("Fitter", 14), tooltip));
        assertEquals(1, tooltip.stream().filter(line -> line.getString().equals(MasteryItems.detail("assembly"))).count());
    }

    /** The stages grown around a crop, in the 5 x 3 plot of wheat the fertilizer test plants. */
    static int around(BlockPos hit) {
        // The loops below visit all 15 cells of the 5 × 3 plot, including the hit crop, so its age
        // is subtracted first to leave only the 14 neighbours. For example, a hit crop at 1 and
        // neighbours totalling 4 gives -1 + 5 = 4.
        int stages = -level.m_8055_(hit).age();
        for (int x = -2; x <= 2; x++) for (int z = -1; z <= 1; z++) stages += level.m_8055_(hit.m_7918_(x, 0, z)).age();
        return stages;
    }

    /**
     * Traced on a 5 × 3 wheat plot centred at (8,1,8). The masterwork raises the hit crop to 1 and
     * the neighbours to 4 in total, using one of two. The superior one lifts the hit crop from 1
     * to 4 with the neighbours still at 4, then from 6 only to 7. Plain bone meal on a neighbour
     * raises the total from 4 to 5, and a masterwork on the ripe crop fails and keeps its count.
     */
    @Test
    void masterworkFertilizerGrowsNeighboursAndASuperiorOneTheHitCropTwiceMore() {
        ServerPlayer p = login("Grower", 11);
        BlockPos hit = new BlockPos(8, 1, 8);
        level.m_7726_().load(0, 0);
        for (int x = -2; x <= 2; x++) for (int z = -1; z <= 1; z++) level.m_46597_(hit.m_7918_(x, 0, z), Blocks.f_50092_.m_49966_());
        ItemStack masterwork = new ItemStack(Items.f_42499_, 2);
        masterwork.m_41784_().m_128359_(MasteryItems.KEY, "fertilizer");
        assertTrue(BoneMealItem.applyBonemeal(masterwork, level, hit, p));
        assertEquals(List.of(1, 4, 1), List.of(level.m_8055_(hit).age(), around(hit), masterwork.m_41613_()));
        // A superior one: its own stage and two more, one item used, no neighbours; near ripeness it stops at the top.
        ItemStack superior = superior(Items.f_42499_, "fertilizer");
        // Set to two so the first use leaves one, and the capped second use at age 6 leaves zero.
        superior.m_41764_(2);
        assertTrue(BoneMealItem.applyBonemeal(superior, level, hit, p));
        assertEquals(List.of(4, 4, 1), List.of(level.m_8055_(hit).age(), around(hit), superior.m_41613_()));
        level.m_46597_(hit, ((CropBlock) Blocks.f_50092_).m_52289_(6));
        assertTrue(BoneMealItem.applyBonemeal(superior, level, hit, p));
        assertEquals(List.of(7, 0), List.of(level.m_8055_(hit).age(), superior.m_41613_()));
        // Plain bone meal grows one stage only; on a ripe crop a masterwork is not used and grows nothing around it.
        assertTrue(BoneMealItem.applyBonemeal(new ItemStack(Items.f_42499_), level, hit.m_7918_(-2, 0, 0), p));
        // The crop two blocks west is one of the 14 neighbours, so one plain stage moves the total
        // from 4 to 5.
        assertEquals(5, around(hit));
        assertFalse(BoneMealItem.applyBonemeal(masterwork, level, hit, p));
        assertEquals(List.of(5, 1), List.of(around(hit), masterwork.m_41613_()));
    }

    /** A sneaking right-click on a crafting table with these in the hands; what the action bar then says. */
    static String craft(ServerPlayer p, ItemStack main, ItemStack off) {
        // All craft calls reuse the table at (0,1,4), separate from the one at (0,1,2) in the
        // client test.
        BlockPos table = new BlockPos(0, 1, 4);
        level.m_46597_(table, Blocks.f_50091_.m_49966_());
        p.m_21008_(InteractionHand.MAIN_HAND, main);
        p.m_21008_(InteractionHand.OFF_HAND, off);
        p.m_20260_(true);
        // A handled sneak-click reports the event as cancelled; every call to this helper expects
        // that, refusals included.
        assertTrue(MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, table)));
        return p.shown.get(p.shown.size() - 1);
    }

    /**
     * Refusals come in order of the checks: a role-13 player is refused for class, a role-14
     * player without XP for the technique, a learned engineer with one alloy for material (a
     * machine needs two), and an already-superior press as a repeat.
     */
    @Test
    void workbenchRefusesOtherClassesUnlearnedTechniquesShortMaterialAndRepeats() {
        assertEquals("[bar] Requires Engineer. Any class can use the prepared item.", craft(login("Mechanic", 13), new ItemStack(WATER_WHEEL), new ItemStack(ALLOY)));
        assertEquals("[bar] Learn this technique at profession level 35. Once learned, it stays with you.", craft(login("Apprentice", 14), new ItemStack(WATER_WHEEL), new ItemStack(ALLOY)));
        ServerPlayer p = login("Millwright", 14);
        // threshold(50) is above the level-35 requirement, so the refusals that follow are not
        // about learning.
        ProgressionService.adminXp(p, "iwh_prof_engenheiro", ProgressionMath.threshold(50), false);
        // A machine costs two alloys: one is refused and kept.
        assertEquals("[bar] Hold the equipment in your main hand and 2 andesite_alloy in your off hand.", craft(p, new ItemStack(PRESS), new ItemStack(ALLOY)));
        // The refused alloy stays in the off hand, still one.
        assertEquals(1, p.m_21206_().m_41613_());
        assertEquals("[bar] This item already has Superior workmanship.", craft(p, superior(PRESS.m_5456_(), "machine"), new ItemStack(ALLOY, 2)));
        // A refusal for a repeat also keeps both alloys.
        assertEquals(2, p.m_21206_().m_41613_());
        // Without sneaking the table opens as usual, on the server and through the client's mouse.
        p.m_20260_(false);
        // Without sneaking neither the server event nor the client mouse press is cancelled, so
        // the table behaves normally.
        assertFalse(MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, new BlockPos(0, 1, 4))));
        Minecraft.m_91087_().f_91077_ = new BlockHitResult(new Vec3(0.5, 1.5, 4), Direction.NORTH, new BlockPos(0, 1, 4), false);
        Minecraft.m_91087_().f_91074_.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(PRESS));
        assertFalse(MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(1, 1)));
    }

    /**
     * Wear is rescaled: damage 125 of 250 becomes 50 of 100, the same 50%. A sword tagged as an
     * incendium forged blade is not improvised and keeps its 250.
     */
    @Test
    void improvisedWearKeepsItsFractionAndEnchantedIncendiumGearIsNotImprovised() {
        ItemStack sword = new ItemStack(Items.f_42383_);
        sword.m_41721_(125);
        // Besides returning 100, this call leaves the stack reading 50, so maximum also rescales
        // the stored value.
        assertEquals(100, ImprovisedEquipment.maximum(sword, 250));
        assertEquals(50, sword.m_41773_());
        ItemStack forged = new ItemStack(Items.f_42383_);
        forged.m_41698_("incendium").m_128359_("item", "incendium:forged_blade");
        assertFalse(ImprovisedEquipment.is(forged));
        assertEquals(250, ImprovisedEquipment.maximum(forged, 250));
        // A superior improvised axe: its edge bonus is 15% of the already weakened damage.
        ItemStack axe = superior(Items.f_42386_, "edge");
        // Traced: (1 + 8) × 0.6 = 5.4, so 8 becomes 4.4 after taking off 1, a cut of 3.6; 15% of
        // 4.4 adds 0.66, giving 8 - 3.6 + 0.66 = 5.06.
        var event = new ItemAttributeModifierEvent(axe, EquipmentSlot.MAINHAND, ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier("Weapon modifier", 8, AttributeModifier.Operation.ADDITION)));
        MinecraftForge.EVENT_BUS.post(event);
        assertEquals(8 - 3.6 + 0.15 * 4.4, event.getModifiers().get(Attributes.f_22281_).stream().mapToDouble(AttributeModifier::m_22218_).sum(), 1e-9);
    }
}
