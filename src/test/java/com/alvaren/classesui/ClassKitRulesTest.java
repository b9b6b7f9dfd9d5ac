/*
 * Tests kit and reset edge cases on a server whose boot is also stored in ClassesTest.boot,
 * because the helpers borrowed from ClassesTest (login, item, last, screen, click) read that
 * static field. Before any test runs, the kit config on disk is edited in place; that edit is what
 * later makes role 3's kit impossible to build. The local `login` wraps the shared one and can
 * seed an earlier kit revision, so each test can start from a new, older or current claim.
 */
package com.alvaren.classesui;

import static com.alvaren.classesui.ClassesTest.item;
import static com.alvaren.classesui.ClassesTest.last;
import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Kit rules: planning into armour and free slots, older claims, the login reminder, a kit that cannot be built; reset and picker edges. */
class ClassKitRulesTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() throws Exception {
        // The class tests' helpers run on this boot.
        boot = ClassesTest.boot = TestMod.start(dir);
        // Spec Ops (3) gets a scope its pistol does not take.
        Path kits = dir.resolve("config/alvaren-class-kits.json");
        String text = Files.readString(kits);
        // Finds role 3's entry first, then the first empty attachments map after it; if either is
        // missing, indexOf returns -1 and the substring call throws.
        int spec = text.indexOf("\"role\": 3,"), at = text.indexOf("\"attachments\": {}", spec);
        // 17 is the length of `"attachments": {}`, so exactly that text is replaced.
        Files.writeString(kits, text.substring(0, at) + "\"attachments\": {\"tacz:glock_17\": [\"tacz:scope_8x\"]}" + text.substring(at + 17));
    }

    /**
     * A claimed value of 0 or less leaves the revision unset; a positive value is written where
     * ClassKits.claimed reads it back.
     */
    static ServerPlayer login(String name, int role, int claimed) {
        ServerPlayer p = ClassesTest.login(name, role);
        if (claimed > 0) p.getPersistentData().m_128469_("PlayerPersisted").m_128405_("alvaren_kit_revision", claimed);
        return p;
    }

    @Test
    void armourTakesOnlyAFreeArmourSlotAndTheRestTopsUpStacksFirst() {
        // allowNewStarter makes revision 0 count as a new starter, so the whole kit is given.
        ServerPlayer p = login("Scout", 1, 0);
        ClassKits.allowNewStarter(p);
        p.m_150109_().m_6836_(0, new ItemStack(Items.f_42406_, 60));
        p.m_150109_().m_6836_(38, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("iron_chestplate"))));
        boot.command(p, "/classkit");
        // 8 bread splits into 4 that fill slot 0 from 60 to 64 and 4 in the free slot 6; the
        // occupied slot 38 makes the leather chestplate go to free slot 5, and the iron chestplate
        // stays.
        assertEquals(List.of("64 bread", "1 modern_kinetic_gun", "1 modern_kinetic_gun", "32 ammo", "1 spyglass", "1 leather_chestplate", "4 bread", "1 iron_chestplate"),
                List.of(item(p, 0), item(p, 1), item(p, 2), item(p, 3), item(p, 4), item(p, 5), item(p, 6), item(p, 38)));
        var awp = p.m_150109_().m_8020_(1).m_41783_();
        assertEquals("tacz:ai_awp", awp.m_128461_("GunId"));
        assertEquals("tacz:scope_8x", awp.m_128469_("Attachments").m_128461_("scope"));
    }

    @Test
    void olderClaimsGetOnlyWhatTheirRevisionLacks() {
        // Without allowNewStarter, revision 0 counts as an older claim, so only the later
        // additions arrive.
        ServerPlayer first = login("Rookie", 1, 0);
        boot.command(first, "/classkit");
        assertEquals("Your supplies have arrived. Check your pack.", last(first));
        assertEquals(List.of("8 bread", "1 attachment", ""), List.of(item(first, 0), item(first, 1), item(first, 2)));
        // The pilot's revision 3 lacks only the boat.
        ServerPlayer pilot = login("Flyer", 17, 3);
        boot.command(pilot, "/classkit");
        assertEquals(List.of("1 oak_boat", ""), List.of(item(pilot, 0), item(pilot, 1)));
        ServerPlayer veteran = login("Veteran", 2, 4);
        boot.command(veteran, "/classkit");
        assertEquals("You have all your class equipment.", last(veteran));
        // Both claims end at the current revision, whether items were given or not.
        assertEquals(List.of(ClassKits.REVISION, ClassKits.REVISION), List.of(ClassKits.claimed(pilot), ClassKits.claimed(veteran)));
    }

    @Test
    void loginRemindsOnlyWhileSuppliesWait() {
        ServerPlayer p = login("Nurse", 6, 0);
        MutableComponent reminder = (MutableComponent) p.chat.get(p.chat.size() - 1);
        // Only this reminder's text is checked here; its click action is checked below.
        assertEquals("Supplies are waiting for you. [Collect equipment]", reminder.getString());
        ClickEvent click = ((MutableComponent) reminder.siblings().get(0)).style().clickEvent();
        assertEquals(ClickEvent.Action.RUN_COMMAND, click.action);
        assertEquals("/classkit", click.value);
        boot.command(p, "/classkit");
        // After claiming, a player whose kit is complete and a player with no class both get no
        // new chat on login.
        for (ServerPlayer again : List.of(p, login("Retiree", 2, 4), login("Nobody", 0, 0))) {
            int before = again.chat.size();
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(again));
            assertEquals(before, again.chat.size(), again.m_6302_());
        }
    }

    @Test
    void aKitThatCannotBeBuiltGivesNothing() {
        ServerPlayer p = login("Ghost", 3, 0);
        ClassKits.allowNewStarter(p);
        boot.command(p, "/classkit");
        assertEquals("Equipment delivery could not be completed. Nothing was removed; please report the class name.", last(p));
        // Slots 0..40 cover the whole inventory, armour and offhand included, so nothing was given
        // in part.
        for (int i = 0; i < 41; i++) assertEquals("", item(p, i));
        assertEquals(0, ClassKits.claimed(p));
    }

    @Test
    void resetKeepsTheClassOfAClientWithoutTheChannel() {
        ServerPlayer op = boot.login("Steward");
        ServerPlayer p = login("Oldclient", 5, 0);
        // Removing the class_menu channel makes this player's client unable to open the picker.
        p.f_8906_.f_9742_.remoteChannels.remove(new ResourceLocation("alvaren", "class_menu"));
        // The reset counts no reopened pickers and keeps the class, so role 5 still reads back
        // afterwards.
        assertEquals(List.of("Class selection reopened for 0 player(s). Inventory and world progress were preserved."), boot.command(op, "/class reset Oldclient"));
        assertEquals("Update Core Integration to 2.9.2 to reopen class selection. Your current class was kept.", last(p));
        assertEquals(5, ClassRules.role(p));
    }

    @Test
    void backingOutOfTheConfirmationKeepsThePickerAndSendsNothing() {
        ServerPlayer op = boot.login("Usher");
        ServerPlayer p = login("Undecided", 0, 0);
        boot.command(op, "/class reset Undecided");
        var picker = ClassesTest.screen();
        ClassesTest.click("Rescue");
        ClassesTest.click("Choose class");
        ClassesTest.click("Back");
        // Backing out of the confirmation returns to the same picker object, not a new one, and
        // the choice made is still drawn on it.
        assertSame(picker, ClassesTest.screen());
        assertTrue(ProgressionClientTest.drawn().contains("Medic"));
        assertEquals(0, ClassRules.role(p));
    }
}
