/*
 * Drives the practice sources of XP through Forge events and the mod's entry points on one booted
 * server. The sources are walking, active time settled by a level save, kills paid by weapon
 * family, finished treatment, crafting, mining, hunting drops, shield counters and tagged food.
 * Several sources take bracketed calls: before and after around a hit, begin and end around a
 * block break, stamp and completed around a treatment. The tests call these in the same order the
 * game would. Most expected XP figures are a base amount doubled, because the players start at
 * level 0, where the novice bonus applies.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import ichttt.mods.firstaid.api.damagesystem.AbstractPartHealer;
import host.Boot;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Practice that pays XP: travel, kills, medicine, crafting, block work, hides, signatures; saving. */
class ProgressionPracticeTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;
    /**
     * Registers a firstaid:bandage item once, so the medicine and crafting tests have a bandage
     * stack to use.
     */
    static final Item BANDAGE = Items.register("firstaid:bandage", new Item());

    @BeforeAll
    static void start() {
        boot = TestMod.start(dir);
        // All spawns and block edits go into this one server level.
        level = boot.server.m_129783_();
    }

    /**
     * Sets the role on the lw_class entry of the board, then logs in at op level 0.
     */
    static ServerPlayer login(String name, int role) {
        var board = boot.server.m_129896_();
        board.m_83471_(name, board.m_83477_("lw_class")).m_83402_(role);
        return boot.login(name, 0);
    }

    /**
     * Creates the mob in level and adds it there, so it exists in the world before any damage or
     * event reaches it.
     */
    static <T extends LivingEntity> T spawn(EntityType<T> type) {
        T mob = type.m_20615_(level);
        level.m_7967_(mob);
        return mob;
    }

    @Test
    void walkingWithMovementInputPaysAthleticsAndTheProfession() {
        ServerPlayer p = login("Walker", 9);
        // Holds the client movement key mapping for the whole walk and releases it afterwards, so
        // the walk counts as movement with input.
        Minecraft.m_91087_().f_91066_.f_92085_.m_7249_(true);
        p.m_6853_(true);
        // Each pass ticks a second and then moves 5 m, so the eighth move is never followed by a
        // tick: only 35 m are seen, one 32 m unit is paid and 3 m carry over in meters.
        for (int second = 0; second < 8; second++) {
            boot.tick(20);
            p.m_6034_(p.m_20185_() + 5, p.m_20186_(), p.m_20189_());
        }
        Minecraft.m_91087_().f_91066_.f_92085_.m_7249_(false);
        // 35 m walked: one 32 m unit, 8 athletics XP and the hunter's 4, each doubled by the novice bonus at level 0.
        assertEquals(16, ProgressionService.xp(p, "iwh_athletics"));
        assertEquals(8, ProgressionService.xp(p, "iwh_prof_cacador"));
        assertEquals(3, ProgressionService.profile(p).m_128459_("meters"), 1e-9);
    }

    @Test
    void levelSaveSettlesThePendingActiveTime() {
        ServerPlayer p = login("Saver", 0);
        // 400 active ticks stay pending until the level is saved.
        ProgressionService.activeTicks(p, 400);
        // The save folds pending into active, so pending is gone and active reads 400.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(level));
        assertFalse(ProgressionService.profile(p).m_128441_("pending"));
        assertEquals(400, ProgressionService.profile(p).m_128454_("active"));
    }

    @Test
    void killSharePaysTheWeaponFamilyAndItsDamageBonusApplies() {
        ServerPlayer p = login("Fencer", 0);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
        var zombie = spawn(EntityType.f_20501_);
        var source = p.m_269291_().m_269075_(p);
        // before records the hit and after reads it back once the damage lands; removed with
        // KILLED then pays the kill share.
        var hit = ProgressionCombat.before(zombie, source);
        zombie.m_6469_(source, 20);
        ProgressionCombat.after(zombie, hit);
        ProgressionCombat.removed(zombie, net.minecraft.world.entity.Entity.RemovalReason.KILLED);
        // killXp 12 for long blades, doubled by the novice bonus.
        assertEquals(24, ProgressionService.xp(p, "iwh_long_blades"));
        // 21800 XP takes long blades to level 100.
        ProgressionService.adminXp(p, "iwh_long_blades", 21800, false);
        var second = spawn(EntityType.f_20501_);
        // 8 damage raised by 20 % is 9.6, which leaves the zombie at 20 - 9.6 = 10.4 health.
        second.m_6469_(source, 8);
        // Level 100 long blades: +20 %.
        assertEquals(20 - 9.6F, second.m_21223_(), 1e-4);
        // A mob from a spawner never pays.
        var spawned = spawn(EntityType.f_20501_);
        // Posting FinalizeSpawn with SPAWNER is enough for eligible to return false.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.MobSpawnEvent.FinalizeSpawn(spawned, level, net.minecraft.world.entity.MobSpawnType.SPAWNER));
        assertFalse(ProgressionCombat.eligible(spawned));
    }

    @Test
    void finishedTreatmentOfAMobWoundPaysTheMedic() {
        ServerPlayer medic = login("Medic", 6);
        ServerPlayer patient = login("Patient", 0);
        var zombie = spawn(EntityType.f_20501_);
        // A hit from the zombie gives the patient a mob wound for the treatment to address.
        patient.m_6469_(zombie.m_269291_().m_269333_(zombie), 3);
        AbstractPartHealer healer = new AbstractPartHealer(new ItemStack(BANDAGE)) {
            @Override public boolean hasFinished() { return true; }
        };
        // stamp ties the healer to the medic before completion; the second completed call pays
        // nothing more, and the patient's iwh_medical_credit is 0 afterwards.
        ProgressionMedicine.stamp(medic, healer);
        ProgressionMedicine.completed(patient, healer, true);
        ProgressionMedicine.completed(patient, healer, true);
        // effective_treatment 30, once, doubled by the novice bonus.
        assertEquals(60, ProgressionService.xp(medic, "iwh_prof_socorrista"));
        assertEquals(0, patient.getPersistentData().m_128451_("iwh_medical_credit"));
    }

    @Test
    void craftingBandagesAtTripleProductionDeliversTheExtraCopies() {
        ServerPlayer medic = login("Crafter", 6);
        // 14240 XP brings the medic to the level whose bandage crafting this test expects to
        // triple.
        ProgressionService.adminXp(medic, "iwh_prof_socorrista", 14240, false);
        Container grid = new net.minecraft.world.entity.player.Inventory(medic);
        // Crafting 4 bandages, with the player's own inventory as the grid, leaves 8 in the
        // inventory: two extra copies of the 4.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(medic, new ItemStack(BANDAGE, 4), grid));
        assertEquals(8, medic.m_150109_().count(BANDAGE));
    }

    @Test
    void breakingNaturalStoneWithAPickaxePaysMiningButPlacedStoneDoesNot() {
        ServerPlayer p = login("Miner", 0);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42385_));
        BlockPos natural = new BlockPos(3, 60, 3), placed = new BlockPos(4, 60, 3);
        // Marks chunk 0,0 as loaded before the two stone blocks are set there.
        level.setChunkLoaded(0, 0, true);
        level.m_46597_(natural, Blocks.STONE.m_49966_());
        level.m_46597_(placed, Blocks.STONE.m_49966_());
        // The place event records the placed position as player-built before that block is broken.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent(
                new net.minecraftforge.common.util.BlockSnapshot(level, placed, Blocks.AIR.m_49966_()), Blocks.STONE.m_49966_(), p));
        for (BlockPos pos : List.of(natural, placed)) {
            // begin and end bracket each break, so the work hook knows the player and the
            // position.
            ProgressionWork.begin(p, pos);
            level.m_7471_(pos, false);
            ProgressionWork.end(true);
        }
        // stone pays 4, doubled by the novice bonus; the placed block pays nothing.
        assertEquals(8, ProgressionService.xp(p, "iwh_mining"));
    }

    @Test
    void learnedHunterDoublesHidesFromWildPrey() {
        ServerPlayer p = login("Tracker", 9);
        // threshold(20) puts the hunter at level 20.
        ProgressionService.adminXp(p, "iwh_prof_cacador", ProgressionMath.threshold(20), false);
        var rabbit = spawn(EntityType.f_20517_);
        List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(level, 0, 0, 0, new ItemStack(Items.f_42454_, 40))));
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(rabbit, p.m_269291_().m_269075_(p), drops));
        // 40 leather doubled to 80 comes back split into stacks of 64 and 16.
        assertEquals(List.of(64, 16), drops.stream().map(d -> d.m_32055_().m_41613_()).toList());
    }

    @Test
    void policeShieldBlockArmsACounterForTheNextHit() {
        ServerPlayer p = login("Officer", 4);
        var zombie = spawn(EntityType.f_20501_);
        // The zombie stands at x = 2 when the shield blocks its attack.
        zombie.m_6034_(2, 0, 0);
        MinecraftForge.EVENT_BUS.post(new ShieldBlockEvent(p, zombie.m_269291_().m_269333_(zombie), 4));
        zombie.m_6469_(p.m_269291_().m_269075_(p), 2);
        // The next hit applies the effect at amplifier 2 for 60 ticks and gives the zombie
        // positive x velocity.
        assertEquals(2, zombie.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(60, zombie.m_21124_(MobEffects.f_19597_).m_19557_());
        assertTrue(zombie.m_20184_().f_82479_ > 0);
        // Used once: the next hit does not renew it.
        zombie.m_21195_(MobEffects.f_19597_);
        zombie.m_6469_(p.m_269291_().m_269075_(p), 2);
        assertNull(zombie.m_21124_(MobEffects.f_19597_));
    }

    @Test
    void masterworkRationFeedsTheExpeditionAndShowsItsTooltip() {
        ServerPlayer p = login("Eater", 0);
        ItemStack ration = new ItemStack(Items.f_42406_);
        // Tags the stack with the value "ration" under MasteryItems.KEY.
        ration.m_41784_().m_128359_(MasteryItems.KEY, "ration");
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Finish(p, ration, ItemStack.f_41583_));
        // Eating sets the meal's end to the current game time plus 12000 ticks, which at 20 ticks
        // a second is the ten minutes the tooltip states.
        assertEquals(level.m_46467_() + 12000, p.getPersistentData().m_128454_("iwh_expedition_meal_until"));
        // While the meal lasts, exertion 1.0 becomes 0.75.
        assertEquals(0.75F, MasteryItems.exertion(p, 1.0F), 1e-6);
        List<net.minecraft.network.chat.Component> tooltip = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.ItemTooltipEvent(ration, p, tooltip));
        assertEquals("Expedition meal: 25% less travel hunger and thirst for 10 minutes. Does not stack.", tooltip.get(0).getString());
        // The same tag on an item outside the catalogue does nothing.
        ItemStack stick = new ItemStack(Items.f_42398_);
        stick.m_41784_().m_128359_(MasteryItems.KEY, "ration");
        assertFalse(MasteryItems.is(stick, "ration"));
    }
}
