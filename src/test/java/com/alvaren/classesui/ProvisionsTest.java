/*
 * Checks how production earns credit and how produced items are handled: brewing and TaCZ optic
 * crafting for the scientist, crop harvests for the farmer, fresh cooked food, age-weighted mixing
 * of Spoiled food stacks, and delivery into a player's inventory. Mixin handlers are called
 * directly through TestMod.hook with hand-built callback objects. Other paths go through Forge
 * events, server ticks and ItemDelivery. All tests share one server and overworld, so recipes and
 * event listeners added in one test stay in place for the tests that run after it.
 */
package com.alvaren.classesui;

import static com.alvaren.classesui.TestMod.hook;
import static org.junit.jupiter.api.Assertions.*;

import com.alvaren.classesui.mixin.FeastServingMixin;
import com.alvaren.classesui.mixin.FoodFreshnessMixin;
import com.alvaren.classesui.mixin.FoodSpoilInitMixin;
import com.alvaren.classesui.mixin.ScientistBrewingMixin;
import com.alvaren.classesui.mixin.ScientistTaCZMixin;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.crafting.GunSmithTableRecipe;
import com.tacz.guns.init.ModItems;
import host.Boot;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.brewing.PlayerBrewedPotionEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Production credit: brews and optics, harvests, fresh food, Spoiled mixing and item delivery. */
class ProvisionsTest {
    @TempDir static Path dir;
    static Boot boot;
    /**
     * The overworld, taken once at start; every block, drop and hook call in this class uses it.
     */
    static ServerLevel level;

    /** Spoiled's stack-food recipe, as its SpoilHelper receives it. */
    public static final class SpoilRecipe {
        /**
         * The 100 returned here is where the MAX of 100 checked after initTaggedFood comes from.
         */
        public int getSpoilTime() { return 100; }
    }

    /** A crafting grid holding the given stacks. */
    record Grid(ItemStack... items) implements CraftingContainer {
        public int m_6643_() { return items.length; }
        public ItemStack m_8020_(int slot) { return items[slot]; }
        public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
        public void m_6596_() {}
    }

    @BeforeAll
    static void start() {
        boot = TestMod.start(dir);
        level = boot.server.m_129783_();
    }

    /**
     * Sets the role through TestMod before the player logs in.
     */
    static ServerPlayer login(String name, int role) { return TestMod.login(boot, name, role); }


    /**
     * A stack of Items.f_42589_ with the given potion set on it.
     */
    static ItemStack potion(net.minecraft.world.item.alchemy.Potion potion) { return PotionUtils.m_43549_(new ItemStack(Items.f_42589_), potion); }

    @Test
    void scientistCollectingAFreshBrewAndCraftingAnOpticEarnsScience() throws Exception {
        ServerPlayer p = login("Chemist", 15);
        // Three bottle slots for the brew hooks; only the first two are filled.
        NonNullList<ItemStack> slots = NonNullList.m_122780_(3, ItemStack.f_41583_);
        slots.set(0, potion(Potions.f_43599_));
        slots.set(1, potion(Potions.f_43599_));
        // The before hook sees the input potions and the after hook sees them changed; a brew is
        // detected from the difference between the two calls.
        hook(new ScientistBrewingMixin() {}, "alvaren$before", level, BlockPos.f_121853_, slots, new CallbackInfo("doBrew", false));
        slots.set(0, potion(Potions.f_43612_));
        slots.set(1, potion(Potions.f_43612_));
        hook(new ScientistBrewingMixin() {}, "alvaren$after", level, BlockPos.f_121853_, slots, new CallbackInfo("doBrew", false));
        // Both bottles of the same brew are collected, but only the first one claims it.
        MinecraftForge.EVENT_BUS.post(new PlayerBrewedPotionEvent(p, slots.get(0)));
        MinecraftForge.EVENT_BUS.post(new PlayerBrewedPotionEvent(p, slots.get(1)));
        // Only the first bottle of a brew carries the practice: fresh_beneficial_brew 20, doubled by the novice bonus.
        assertEquals(40, ProgressionService.xp(p, "iwh_prof_cientista"));
        // Claiming clears unclaimed in the bottle's BREW tag, so that bottle cannot pay again.
        assertFalse(slots.get(0).m_41783_().m_128469_(ScientistProduction.BREW).m_128471_("unclaimed"));
        ItemStack acog = new ItemStack(ModItems.ATTACHMENT);
        ((IAttachment) ModItems.ATTACHMENT).setAttachmentId(acog, new ResourceLocation("tacz", "scope_acog_ta31"));
        ItemEntity scope = new ItemEntity(level, 0, 1, 0, acog);
        // The hook reports true for this completed scope craft, which is handed over as a dropped
        // item entity with the player as crafter.
        assertTrue((Boolean) hook(new ScientistTaCZMixin() {}, "alvaren$completedCraft", level, scope, p, new GunSmithTableRecipe(new ResourceLocation("tacz:scope")), null));
        // fresh_advanced_science 25 and the novice bonus, fading at level 1.
        assertEquals(88, ProgressionService.xp(p, "iwh_prof_cientista"));
    }

    @Test
    void matureWheatHarvestPaysProvisioningAndDoublesTheDrops() {
        ServerPlayer p = login("Farmer", 11);
        // Starts the farmer at level 40; before is read after that, so the later comparison
        // isolates the harvest's own XP.
        ProgressionService.adminXp(p, "iwh_prof_agricultor", ProgressionMath.threshold(40), false);
        long before = ProgressionService.xp(p, "iwh_prof_agricultor");
        BlockPos crop = new BlockPos(10, 1, 10);
        // Places wheat in the state this test treats as mature.
        level.m_46597_(crop, ((CropBlock) Blocks.f_50092_).m_52289_(7));
        // Between begin and end, the crop is removed and its drop is spawned; end then credits the
        // harvest and doubles that drop.
        FarmHarvest.begin(p, crop);
        level.m_7471_(crop, false);
        ItemEntity wheat = new ItemEntity(level, 10.5, 1, 10.5, new ItemStack(Items.f_42405_, 3));
        level.m_7967_(wheat);
        FarmHarvest.end(true);
        // The 3 wheat dropped becomes 6.
        assertEquals(6, wheat.m_32055_().m_41613_());
        // mature_food_harvest 4, x1.5 on the farmer's specialty, doubled by the novice bonus; the farmer's mature_harvest 4.
        assertEquals(12, ProgressionService.xp(p, "iwh_provisioning"));
        // The profession track gains exactly 4 on top of its level 40 amount.
        assertEquals(before + 4, ProgressionService.xp(p, "iwh_prof_agricultor"));
    }

    @Test
    void freshlyCookedFoodIsClaimedOnceWithExtraPortionsAndFeastServingsAreFresh() throws Exception {
        ItemStack bread = new ItemStack(Items.f_42406_);
        // Registers a recipe that always matches and makes bread from wheat, returning the same
        // bread instance each time.
        boot.server.m_129894_().add(new CraftingRecipe() {
            public boolean m_5818_(CraftingContainer c, Level l) { return true; }
            public ItemStack m_8043_(RegistryAccess a) { return bread; }
            public ResourceLocation m_6423_() { return new ResourceLocation("minecraft:bread"); }
            public NonNullList<Ingredient> m_7527_() { NonNullList<Ingredient> in = NonNullList.m_122779_(); in.add(new Ingredient(new ItemStack(Items.f_42405_))); return in; }
        });
        // The datapack sync event makes FoodProduction rebuild from the recipes, which now include
        // this bread recipe.
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(boot.server.m_6846_(), null));
        assertTrue(FoodProduction.fresh(bread));
        ServerPlayer cook = login("Cook", 12);
        ProgressionService.adminXp(cook, "iwh_prof_cozinheiro", ProgressionMath.threshold(40), false);
        // A copy of the loaf goes into the inventory; the five ticks give the server time to
        // process it.
        cook.m_150109_().m_36054_(bread.m_41777_());
        boot.tick(5);
        // The crafted loaf lost its fresh tags and the cook got a second one.
        assertEquals(2, cook.m_150109_().f_35974_.get(0).m_41613_());
        assertFalse(cook.m_150109_().f_35974_.get(0).m_41782_());
        var serving = new CallbackInfoReturnable<ItemStack>("getServingItem", false, new ItemStack(Items.f_42580_));
        // Runs the feast serving hook on a returned serving, which must come back tagged FRESH.
        hook(new FeastServingMixin() {}, "portion", Blocks.f_50091_.m_49966_(), serving);
        assertTrue(serving.getReturnValue().m_41783_().m_128471_(FoodProduction.FRESH));
    }

    @Test
    void spoiledStackingMixesOnlyLikeFoodAndAveragesItsAge() throws Exception {
        ItemStack old = new ItemStack(Items.f_42406_, 2), fresh = new ItemStack(Items.f_42406_, 6);
        // The older stack is at 50 of a 100 timer; the six other loaves carry no timers.
        old.m_41784_().m_128405_(FoodFreshness.TIMER, 50);
        old.m_41784_().m_128405_(FoodFreshness.MAX, 100);
        var matches = new CallbackInfoReturnable<Boolean>("matches", true, true);
        // The empty middle slot does not block the match between the two bread stacks.
        hook(new FoodFreshnessMixin() {}, "safeMatch", new Grid(old, ItemStack.f_41583_, fresh), level, matches);
        assertTrue(matches.getReturnValue());
        ItemStack result = new ItemStack(Items.f_42406_, 8);
        result.m_41784_().m_128405_(FoodFreshness.MAX, 100);
        var assembled = new CallbackInfoReturnable<ItemStack>("assemble", true, result);
        hook(new FoodFreshnessMixin() {}, "weightedAge", new Grid(old, fresh), null, assembled);
        // Two loaves at half age and six fresh: ceil(100 * 1 / 8).
        assertEquals(13, assembled.getReturnValue().m_41783_().m_128451_(FoodFreshness.TIMER));
        // A tagged loaf without timers gets them from the recipe and skips Spoiled's own update.
        ItemStack named = new ItemStack(Items.f_42406_);
        named.m_41784_().m_128359_("note", "rations");
        CallbackInfo ci = new CallbackInfo("updateSpoilingStack", true);
        // TIMER starts at 0, and MAX takes the recipe's spoil time of 100.
        hook(new FoodSpoilInitMixin() {}, "initTaggedFood", named, new SpoilRecipe(), ci);
        assertEquals(List.of(0, 100), Arrays.asList(named.m_41783_().m_128451_(FoodFreshness.TIMER), named.m_41783_().m_128451_(FoodFreshness.MAX)));
        // Cancelling stops the original updateSpoilingStack from running on this stack.
        assertTrue(ci.isCancelled());
    }

    @Test
    void deliveryFillsTheInventoryThenDropsTheRestAtThePlayer() {
        ServerPlayer p = login("Porter", 0);
        // Fills slots 1 to 35 with full stacks, leaving only slot 0 free.
        for (int i = 1; i < 36; i++) p.m_150109_().f_35974_.set(i, new ItemStack(Items.f_42398_, 64));
        // Of the 100 stone, 64 fit in slot 0 and the remaining 36 must be dropped.
        ItemDelivery.give(p, new ItemStack(Blocks.STONE, 100));
        assertEquals(64, p.m_150109_().f_35974_.get(0).m_41613_());
        // Searches a box grown by 2 around the player for stone item entities.
        List<ItemEntity> dropped = level.m_6443_(ItemEntity.class, p.m_20191_().m_82400_(2), e -> e.m_32055_().m_150930_(Blocks.STONE.m_5456_()));
        assertEquals(36, dropped.get(0).m_32055_().m_41613_());
        // The dropped stack records the player's id as its thrower.
        assertEquals(p.m_20148_(), dropped.get(0).thrower());
    }

    /** Breaks a block with one produce drop as the player's game mode does; the drop's count afterwards. */
    static int harvest(ServerPlayer p, BlockPos pos, ItemStack drop) {
        FarmHarvest.begin(p, pos);
        level.m_7471_(pos, false);
        // The drop is centred on the block, the way a block's own drop would be.
        ItemEntity entity = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, drop);
        level.m_7967_(entity);
        FarmHarvest.end(true);
        return entity.m_32055_().m_41613_();
    }

    @Test
    void harvestBonusNeedsAMatureNaturalCropAndASurvivalPlayer() {
        ServerPlayer p = login("Grower", 11);
        ProgressionService.adminXp(p, "iwh_prof_agricultor", ProgressionMath.threshold(40), false);
        // Marks chunk (0, 1) as loaded; the three test blocks at z 20 lie inside it.
        level.setChunkLoaded(0, 1, true);
        BlockPos young = new BlockPos(2, 1, 20), melon = new BlockPos(3, 1, 20), ripe = new BlockPos(4, 1, 20);
        level.m_46597_(young, ((CropBlock) Blocks.f_50092_).m_52289_(3));
        // The young crop, set with value 3, keeps its 3 drops.
        assertEquals(3, harvest(p, young, new ItemStack(Items.f_42405_, 3)));
        // A melon the player placed pays nothing when broken.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent(
                new net.minecraftforge.common.util.BlockSnapshot(level, melon, Blocks.AIR.m_49966_()), Blocks.f_50186_.m_49966_(), p));
        level.m_46597_(melon, Blocks.f_50186_.m_49966_());
        assertEquals(3, harvest(p, melon, new ItemStack(Items.f_42575_, 3)));
        // In creative mode even a mature crop gets no extra drops.
        p.m_143403_(net.minecraft.world.level.GameType.CREATIVE);
        level.m_46597_(ripe, ((CropBlock) Blocks.f_50092_).m_52289_(7));
        assertEquals(3, harvest(p, ripe, new ItemStack(Items.f_42405_, 3)));
        // Across all three harvests, XP has not moved from the level 40 amount.
        assertEquals(ProgressionMath.threshold(40), ProgressionService.xp(p, "iwh_prof_agricultor"));
    }

    @Test
    void freshFoodPaysOnceAndFoodThatLoopsBackToItsInputIsNeverFresh() {
        ItemStack loaf = new ItemStack(Items.f_42406_);
        // A recipe whose only ingredient is its own output, bread.
        boot.server.m_129894_().add(new CraftingRecipe() {
            public boolean m_5818_(CraftingContainer c, Level l) { return true; }
            public ItemStack m_8043_(RegistryAccess a) { return loaf; }
            public ResourceLocation m_6423_() { return new ResourceLocation("test:rebaked_bread"); }
            public NonNullList<Ingredient> m_7527_() { NonNullList<Ingredient> in = NonNullList.m_122779_(); in.add(new Ingredient(new ItemStack(Items.f_42406_))); return in; }
        });
        // install rebuilds the table, and a food that can be made back from itself does not count
        // as fresh.
        FoodProduction.install(boot.server);
        assertFalse(FoodProduction.fresh(loaf));
        ServerPlayer cook = login("Baker", 12);
        ItemStack fresh = new ItemStack(Items.f_42580_);
        // Marks the stack as fresh basic food by hand, without a recipe.
        fresh.m_41784_().m_128379_(FoodProduction.FRESH, true);
        fresh.m_41784_().m_128359_(FoodProduction.TIER, "basic");
        // claim returns 0 for this cook both times, and only the first call pays XP.
        assertEquals(0, FoodProduction.claim(cook, fresh));
        assertEquals(0, FoodProduction.claim(cook, fresh));
        // fresh_basic_portion 4, doubled by the novice bonus, once.
        assertEquals(8, ProgressionService.xp(cook, "iwh_prof_cozinheiro"));
    }

    @Test
    void aBrewPaysOnceAndHarmfulBrewsAreNotStamped() {
        ServerPlayer p = login("Alchemist", 15);
        ItemStack swift = potion(Potions.f_43612_), poison = potion(Potions.f_43582_);
        // brewed returns true and stamps BREW only for a potion that is not harmful; the poison
        // result is left untagged.
        assertTrue(ScientistProduction.brewed(potion(Potions.f_43599_), swift, true));
        assertFalse(ScientistProduction.brewed(potion(Potions.f_43599_), poison, true));
        assertFalse(poison.m_41783_().m_128441_(ScientistProduction.BREW));
        // The same stack is collected twice, but it pays 20, doubled to 40, only once.
        MinecraftForge.EVENT_BUS.post(new PlayerBrewedPotionEvent(p, swift));
        MinecraftForge.EVENT_BUS.post(new PlayerBrewedPotionEvent(p, swift));
        assertEquals(40, ProgressionService.xp(p, "iwh_prof_cientista"));
    }

    @Test
    void spoiledRefusesToMixFoodThatDiffersBeyondItsAge() throws Exception {
        ItemStack plain = new ItemStack(Items.f_42406_), named = new ItemStack(Items.f_42406_);
        named.m_41784_().m_128359_("note", "rations");
        var matches = new CallbackInfoReturnable<Boolean>("matches", true, true);
        // The note tag makes the two loaves differ beyond their age, so the match fails.
        hook(new FoodFreshnessMixin() {}, "safeMatch", new Grid(plain, named), level, matches);
        assertFalse(matches.getReturnValue());
        var assembled = new CallbackInfoReturnable<ItemStack>("assemble", true, new ItemStack(Items.f_42406_, 2));
        hook(new FoodFreshnessMixin() {}, "weightedAge", new Grid(plain, named), null, assembled);
        // For the same pair, weightedAge replaces the result with an empty stack.
        assertTrue(assembled.getReturnValue().m_41619_());
    }

    /**
     * Read by the listener below. That listener stays on the global bus after the test, so this
     * flag is what switches it on and off.
     */
    static boolean refuseDrops;

    @Test
    void deliveryThatCannotBeDroppedWaitsAndFollowsThePlayerThroughRespawn() {
        // Cancels every item entity joining a level while refuseDrops is set, so delivery has no
        // way to drop anything.
        MinecraftForge.EVENT_BUS.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false, net.minecraftforge.event.entity.EntityJoinLevelEvent.class,
                e -> { if (refuseDrops && e.getEntity() instanceof ItemEntity) e.setCanceled(true); });
        ServerPlayer p = login("Hauler", 0);
        // With all 36 slots full and dropping refused, the 5 items have nowhere to go and must
        // wait.
        for (int i = 0; i < 36; i++) p.m_150109_().f_35974_.set(i, new ItemStack(Items.f_42398_, 64));
        refuseDrops = true;
        ItemDelivery.give(p, new ItemStack(Items.f_42416_, 5));
        refuseDrops = false;
        // Logs Hauler in again as a new player object; the Clone event passes the waiting delivery
        // over from the old one.
        ServerPlayer respawned = login("Hauler", 0);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.Clone(respawned, p, true));
        // Frees slot 0 for the waiting items; the 100 ticks give the delivery time to try again.
        respawned.m_150109_().f_35974_.set(0, ItemStack.f_41583_);
        boot.tick(100);
        assertEquals(5, respawned.m_150109_().f_35974_.get(0).m_41613_());
        assertTrue(respawned.m_150109_().f_35974_.get(0).m_150930_(Items.f_42416_));
    }
}
