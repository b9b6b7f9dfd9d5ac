/*
 * Tests class selection, /class reset, /classkit, /lostworldkit and class attributes, damage
 * multipliers and perks on one server shared by all tests. A player's class is its score in the
 * lw_class objective; the local `login` writes that score before logging the player in, and the
 * player then acts as the local client. The picker is driven through ProgressionClientTest's
 * screen and widget lookups. The static helpers here (login, item, last, screen, click) are also
 * used by ClassKitRulesTest, which sets `boot` to its own server before calling them.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The class jobs: picker screen, /class reset, /classkit, /lostworldkit, role lookup, attributes, multipliers and perks. */
class ClassesTest {
    @TempDir static Path dir;
    static Boot boot;
    /**
     * nameUUIDFromBytes always turns the same string into the same UUID, so the movement modifier
     * can be looked up by a fixed id.
     */
    static final UUID MOVEMENT = UUID.nameUUIDFromBytes("alvaren:class_movement".getBytes());

    @BeforeAll
    static void start() { boot = TestMod.start(dir); }

    /** A player of a class (0 = none) logs in without op; it becomes the local client. */
    static ServerPlayer login(String name, int role) {
        var board = boot.server.m_129896_();
        // With role 0 no score is written, so ClassRules.role reads 0.
        if (role > 0) board.m_83471_(name, board.m_83477_("lw_class")).m_83402_(role);
        return boot.login(name, 0);
    }

    static int score(ServerPlayer p, String objective) {
        var board = boot.server.m_129896_();
        return board.m_83471_(p.m_6302_(), board.m_83477_(objective)).m_83400_();
    }

    static String item(ServerPlayer p, int slot) {
        ItemStack s = p.m_150109_().m_8020_(slot);
        // An empty slot is "", otherwise the count and the item id's path without its namespace,
        // such as "64 bread".
        return s.m_41619_() ? "" : s.m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).m_135815_();
    }

    /**
     * Returns the latest message shown to the player; it throws if none has been shown.
     */
    static String last(ServerPlayer p) { return p.shown.get(p.shown.size() - 1); }

    static Screen screen() { return ProgressionClientTest.screen(); }

    static void click(String label) { ProgressionClientTest.widget(label).click(); }

    @Test
    void choosingAClassOnThePickerMakesThePlayerThatClassWithItsStarterKit() {
        ServerPlayer op = boot.login("Warden");
        ServerPlayer p = login("Newcomer", 0);
        boot.command(op, "/class reset Newcomer");
        assertInstanceOf(ClassScreen.class, screen());
        click("Technical");
        // Picking a category lists its classes as widgets, so the test checks their labels before
        // choosing Pilot.
        assertTrue(screen().widgets().stream().map(w -> w.m_6035_().getString()).toList().containsAll(List.of("Mechanic", "Engineer", "Scientist", "Pilot")));
        click("Pilot");
        click("Gear");
        assertTrue(ProgressionClientTest.drawn().containsAll(List.of("Pilot", "STARTING GEAR", "FIELD NOTES")));
        click("Choose class");
        click("Confirm class");
        // Confirming closes the screen, sets role 17, adds the class tag and hands over the
        // starter kit.
        assertNull(screen());
        assertEquals(17, ClassRules.role(p));
        assertTrue(p.m_19880_().contains("lw_piloto"));
        assertEquals(List.of("1 modern_kinetic_gun", "16 ammo", "1 compass", "1 spyglass", "8 bread", "1 oak_boat"),
                List.of(item(p, 0), item(p, 1), item(p, 2), item(p, 3), item(p, 4), item(p, 5)));
        assertEquals("Your equipment is ready. Stay sharp out there.", last(p));
    }

    @Test
    void classResetClearsTheClassAndReopensThePicker() {
        ServerPlayer op = boot.login("Overseer");
        ServerPlayer p = login("Sapper", 5);
        p.m_20049_("lw_sapador");
        // Granting a kit first makes the reset's clearing of the claimed revision visible.
        ClassKits.grant(p, true);
        assertEquals(List.of("Class selection reopened for 1 player(s). Inventory and world progress were preserved."), boot.command(op, "/class reset Sapper"));
        for (String o : List.of("lw_class", "lw_choice", "lw_intro", "lw_menu", "lw_page")) assertEquals(0, score(p, o), o);
        assertFalse(p.m_19880_().contains("lw_sapador"));
        assertEquals(0, ClassKits.claimed(p));
        assertTrue(p.getPersistentData().m_128469_("PlayerPersisted").m_128471_("alvaren_starter_pending"));
        // The last packet on the connection is the one that opens the picker.
        assertInstanceOf(ClassSelectionCommand.Open.class, p.f_8906_.f_9742_.received.get(p.f_8906_.f_9742_.received.size() - 1));
        assertInstanceOf(ClassScreen.class, screen());
    }

    @Test
    void classkitHandsOverTheKitOnceAndAFullPackChangesNothing() {
        ServerPlayer p = login("Soldier", 2);
        ClassKits.allowNewStarter(p);
        // Slots 0..33 are filled with full stacks; the kit is then refused as a whole, so slots 34
        // and 38 stay empty and nothing is claimed.
        for (int i = 0; i < 34; i++) p.m_150109_().m_6836_(i, new ItemStack(Items.f_42398_, 64));
        boot.command(p, "/classkit");
        assertEquals("Your pack is full. Make room, then collect your equipment with /classkit.", last(p));
        assertEquals("", item(p, 34));
        assertEquals("", item(p, 38));
        assertEquals(0, ClassKits.claimed(p));
        p.m_150109_().m_6836_(0, ItemStack.f_41583_);
        boot.command(p, "/classkit");
        assertEquals("Your equipment is ready. Stay sharp out there.", last(p));
        // With slot 0 free, the gun goes there, ammo and sword go to 34 and 35, and armour goes to
        // 38 and 39.
        assertEquals(List.of("1 modern_kinetic_gun", "60 ammo", "1 iron_sword", "1 iron_chestplate", "1 iron_helmet"),
                List.of(item(p, 0), item(p, 34), item(p, 35), item(p, 38), item(p, 39)));
        assertEquals("tacz:m4a1", p.m_150109_().m_8020_(0).m_41783_().m_128461_("GunId"));
        assertEquals(30, p.m_150109_().m_8020_(0).m_41783_().m_128451_("GunCurrentAmmoCount"));
        // Claiming records the current revision, so a third attempt is refused.
        assertEquals(ClassKits.REVISION, ClassKits.claimed(p));
        boot.command(p, "/classkit");
        assertEquals("You have already collected your equipment.", last(p));
    }

    @Test
    void lostworldkitStarterGivesTheKitOnlyForThePlayersOwnRole() {
        ServerPlayer p = login("Officer", 4);
        p.setPermissionLevel(2);
        var commands = boot.server.m_129892_();
        // A return of 0 and an empty slot 0 show that another role's starter kit is refused.
        assertEquals(0, commands.m_230957_(CommandSourceStack.of(p), "lostworldkit starter 5"));
        assertEquals("", item(p, 0));
        assertEquals(1, commands.m_230957_(CommandSourceStack.of(p), "lostworldkit starter 4"));
        assertEquals(List.of("1 modern_kinetic_gun", "32 ammo", "1 shield", "1 chainmail_chestplate", "1 chainmail_helmet"),
                List.of(item(p, 0), item(p, 1), item(p, 2), item(p, 38), item(p, 39)));
    }

    @Test
    void aPlayersRoleIsItsClassScore() {
        ServerPlayer p = login("Drifter", 0);
        assertEquals(0, ClassRules.role(p));
        boot.command(p, "/classkit");
        assertEquals("Choose a class before claiming equipment.", last(p));
        // Writing the score directly changes the role at once, without logging in again.
        boot.server.m_129896_().m_83471_("Drifter", boot.server.m_129896_().m_83477_("lw_class")).m_83402_(9);
        assertEquals(9, ClassRules.role(p));
    }

    @Test
    void classAttributesApplyEveryFiveTicksAndGoWithAReset() {
        ServerPlayer op = boot.login("Marshal");
        ServerPlayer p = login("Digger", 5);
        var speed = p.m_21051_(Attributes.f_22279_);
        assertNull(speed.m_22111_(MOVEMENT));
        // Setting the tick count to 4 means the next tick brings it to 5, a multiple of five, so
        // the attributes are applied then.
        p.f_19797_ = 4;
        boot.tick(1);
        // The role 5 modifier is -0.08, and the reset removes it.
        assertEquals(-0.08, speed.m_22111_(MOVEMENT).m_22218_(), 1e-9);
        boot.command(op, "/class reset Digger");
        assertNull(speed.m_22111_(MOVEMENT));
    }

    @Test
    void anUntrainedMedicTakesFivePercentMoreDamage() {
        ServerPlayer p = login("Medic", 6);
        p.m_6469_(p.m_269291_().m_269264_(), 10);
        // 10 damage costs 10.5 health, which is 5% more.
        assertEquals(p.m_21233_() - 10.5F, p.m_21223_(), 1e-4);
    }

    @Test
    void aTrainedCbrnSpecialistCannotBePoisoned() {
        ServerPlayer p = login("Hazmat", 16);
        // 21800 XP in the cbrn profession gives the trained perk, so poison is refused and never
        // applied.
        ProgressionService.adminXp(p, ProgressionDefinitions.profession("cbrn"), 21800, false);
        assertFalse(p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200)));
        assertFalse(p.m_21023_(MobEffects.f_19614_));
    }
}
