/*
 * Exercises three features on one server with a shared client player. The first is assisted
 * assembly with the masterwork wrench: its settings screen, the preview outlines, and placing a
 * line of blocks from the off hand. The second is field assessment of mobs and players, answered
 * over FieldAssessmentNetwork and drawn on the HUD. The third is the Jade tooltip filter, which
 * keeps only what a role recognises. Each test logs in its own player with a role number and
 * stands it at its own x, 20 blocks apart. Helpers move the server and client players together and
 * capture HUD text by posting a render event.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import host.Boot;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import ichttt.mods.firstaid.common.util.CommonUtils;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.impl.WailaClientRegistration;

/** Assisted assembly with the masterwork wrench; the field assessment HUD and the Jade knowledge filter. */
class FieldAssemblyTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;
    /**
     * Registered once for the class; a wrench counts for assembly only when its tag holds
     * MasteryItems.KEY set to assembly.
     */
    static final Item WRENCH = Items.register("create:wrench", new Item(1, null));
    static final Block SHAFT = Blocks.register("create:shaft", new Block());
    static final Block GROWTH = Blocks.register("spore:growth", new Block());

    @BeforeAll
    static void start() {
        boot = TestMod.start(dir);
        level = boot.server.m_129783_();
        // Chunks -1..9 at chunk z 0 cover block x -16..159 and z 0..15, which takes in every spot
        // where these tests stand or spawn.
        for (int x = -1; x <= 9; x++) level.setChunkLoaded(x, 0, true);
    }

    static ServerPlayer login(String name, int role) { return TestMod.login(boot, name, role); }

    /** The player, on both sides, stands at x, 1, 0 looking along +z. */
    static void stand(ServerPlayer p, double x) {
        // Both sides are moved because the tests read the HUD and preview on the client and the
        // results on the server for the same player.
        for (Player side : List.of(p, Minecraft.m_91087_().f_91074_)) side.m_6034_(x, 1, 0);
    }

    static <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.m_20615_(level);
        mob.m_6034_(x, 1, z);
        level.m_7967_(mob);
        return mob;
    }

    static List<String> hud() {
        GuiGraphics graphics = new GuiGraphics();
        // Every HUD handler draws into this fresh GuiGraphics, so its text list holds only this
        // frame.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return graphics.text;
    }

    @Test
    void wrenchSettingsThenARightClickInstallsALineFromTheOffHand() {
        ServerPlayer p = login("Builder", 14);
        stand(p, 20);
        Minecraft mc = Minecraft.m_91087_();
        ItemStack wrench = new ItemStack(WRENCH);
        wrench.m_41784_().m_128359_(MasteryItems.KEY, "assembly");
        p.m_21008_(InteractionHand.MAIN_HAND, wrench);
        // The client gets its own copy of the wrench rather than sharing the server's stack.
        mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, wrench.m_41777_());
        // Sneak + right-click in the air opens the settings; mode on, length 2 -> 8, apply.
        mc.f_91074_.m_20260_(true);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(mc.f_91074_, InteractionHand.MAIN_HAND));
        assertEquals("Assisted Assembly", mc.f_91080_.m_96636_().getString());
        var buttons = mc.f_91080_.widgets();
        buttons.get(0).click();
        // Each click on button 1 adds one to the length, so six clicks give 8.
        for (int i = 0; i < 6; i++) buttons.get(1).click();
        assertEquals("Length: 8", buttons.get(1).m_6035_().getString());
        buttons.get(2).click();
        // Applying closes the screen, and the settings show up on the server-side wrench in p's
        // main hand.
        assertNull(mc.f_91080_);
        assertTrue(AssistedAssembly.enabled(p.m_21205_()));
        assertEquals(8, AssistedAssembly.length(p.m_21205_()));
        // The inventory sync brings the settings to the client; three shafts in the off hand.
        mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, p.m_21205_().m_41777_());
        mc.f_91074_.m_21008_(InteractionHand.OFF_HAND, new ItemStack(SHAFT, 3));
        mc.f_91074_.m_20260_(false);
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(SHAFT, 3));
        BlockPos base = new BlockPos(20, 1, 2);
        level.m_46597_(base, Blocks.STONE.m_49966_());
        BlockHitResult hit = new BlockHitResult(new Vec3(20.5, 2, 2.5), Direction.UP, base, false);
        // The client's hit result is what the preview aims at: the top face of the stone at 20, 1,
        // 2.
        mc.f_91077_ = hit;
        // The preview outlines the eight cells: green while the off hand lasts, red past it.
        LevelRenderer.LINE_BOXES.clear();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), new Camera(Vec3.f_82478_)));
        // Green channel of each outline: 1 for the three cells the three shafts cover, 0.2 for the
        // five cells past them.
        assertEquals(List.of(1F, 1F, 1F, 0.2F, 0.2F, 0.2F, 0.2F, 0.2F), LevelRenderer.LINE_BOXES.stream().map(LevelRenderer.LineBox::g).toList());
        // The server-side click builds upward from the top face of the base.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, base, hit));
        // Three shafts fill y 2..4, and y 5 stays air because the off hand ran out, not because
        // the length was reached.
        for (int y = 2; y <= 4; y++) assertTrue(level.m_8055_(new BlockPos(20, y, 2)).m_60713_(SHAFT));
        assertTrue(level.m_8055_(new BlockPos(20, 5, 2)).m_60795_());
        assertTrue(p.m_21206_().m_41619_());
        assertEquals("[bar] Assembly: 3 components installed.", p.shown.get(p.shown.size() - 1));
    }

    @Test
    void cbrnSpecialistAssessesAMonsterAndAMedicSeesNothingOfIt() {
        ServerPlayer cbrn = login("Decon", 16);
        stand(cbrn, 40);
        spawn(EntityType.ZOMBIFIED_PIGLIN, 40, 4);
        boot.tick(5);
        // After five ticks the HUD request has been answered, and its two lines are what the HUD
        // shows.
        assertEquals(List.of("Zombified Piglin", "Health: 20.0 / 20.0"), hud());
        // Medics assess people only: no request, and the server answers a forced one with nothing.
        ServerPlayer medic = login("Medic", 6);
        stand(medic, 40);
        boot.tick(5);
        assertEquals(List.of(), hud());
        assertEquals(List.of(), FieldAssessmentNetwork.describe(medic, spawn(EntityType.ZOMBIFIED_PIGLIN, 40, 3)));
    }

    @Test
    void jadeShowsOnlyWhatTheRoleRecognises() {
        login("Cook", 12);
        var jade = WailaClientRegistration.INSTANCE;
        // Every query gets the same two provided lines, so only the filter makes the results
        // differ.
        List<Component> provided = List.of(Component.m_237113_("stone"), Component.m_237113_("Harvestable"));
        // For stone the Harvestable line is dropped and the name is kept.
        assertEquals(List.of("stone"), jade.show(new BlockAccessor(Blocks.STONE, new ItemStack(Blocks.STONE)), provided));
        // Null hides the whole tooltip, both for the spore block here and for the piglin below.
        assertNull(jade.show(new BlockAccessor(GROWTH, ItemStack.f_41583_), provided));
        assertNull(jade.show(new EntityAccessor(spawn(EntityType.ZOMBIFIED_PIGLIN, 140, 3), ItemStack.f_41583_), provided));
        ItemStack bread = new ItemStack(Items.f_42406_);
        SuperiorItems.mark(bread, "meal");
        // The name line follows the stack rather than the block, and a stack marked superior as
        // meal gains the Superior workmanship line.
        assertEquals(List.of("bread", "Superior workmanship"), jade.show(new BlockAccessor(Blocks.STONE, bread), provided));
    }

    static SimpleChannel channel(String name) {
        // Finds a registered channel by its full name; orElseThrow fails the test if none matches.
        return NetworkRegistry.channels().stream().filter(c -> c.name().toString().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void assessmentRequestsAreAnsweredOncePerFiveTicksWithinTheSizeLimits() {
        ServerPlayer hunter = login("Tracker", 9);
        stand(hunter, 60);
        var cow = spawn(EntityType.f_20557_, 60, 5);
        // Packets sent to the hunter collect in this list, and before marks where this test's
        // packets begin.
        List<Object> received = hunter.f_8906_.f_9742_.received;
        int before = received.size();
        FieldAssessmentNetwork.request(cow.m_19879_(), 1);
        // A second request in the same tick is dropped, so only one answer arrives.
        FieldAssessmentNetwork.request(cow.m_19879_(), 2);
        assertEquals(List.of("Cow", "Health: 20.0 / 20.0"), ((FieldAssessmentNetwork.Answer) received.get(before)).lines());
        assertEquals(before + 1, received.size());
        // Five ticks on, the HUD's own request is answered.
        boot.tick(5);
        // Five ticks later, the HUD's own request brings the next answer.
        assertEquals(before + 2, received.size());
        assertEquals(List.of("Cow", "Health: 20.0 / 20.0"), hud());
        // An answer holds at most 16 lines of at most 256 characters.
        var send = PacketDistributor.PLAYER.with(() -> hunter);
        // 17 lines is one past the 16-line cap, so sending fails with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> channel("alvaren:field_knowledge").send(send, new FieldAssessmentNetwork.Answer(1, 9, java.util.Collections.nCopies(17, "line"))));
        // A single 257-character line is one past the 256-character limit.
        assertThrows(IllegalArgumentException.class, () -> channel("alvaren:field_knowledge").send(send, new FieldAssessmentNetwork.Answer(1, 9, List.of("x".repeat(257)))));
    }

    @Test
    void medicExaminesAPatientsBodyPartsOnlyUpClose() {
        ServerPlayer medic = login("Surgeon", 6);
        stand(medic, 80);
        ServerPlayer patient = login("Patient", 0);
        // Seven blocks away, one past the six-block reach.
        patient.m_6034_(80, 1, 7);
        // Lowering the head to 1 pulls the summary below full.
        CommonUtils.getDamageModel(patient).HEAD.currentHealth = 1;
        assertEquals(List.of("Patient", "Body condition: 88%", "Approach within 6 blocks to examine injuries."), FieldAssessmentNetwork.describe(medic, patient));
        patient.m_6034_(80, 1, 3);
        List<String> close = FieldAssessmentNetwork.describe(medic, patient);
        // At three blocks the body-part lines start after the two leading lines: the head shows
        // the lowered 1.0 of 4, and the left arm is untouched.
        assertEquals(List.of("head: 1.0 / 4", "left arm: 4.0 / 4"), close.subList(2, 4));
        // Eight lines in all: two leading lines and six from index 2 on.
        assertEquals(8, close.size());
    }

    @Test
    void assemblyIgnoresBadSettingsAndStopsAtTheFirstObstacle() {
        ServerPlayer p = login("Fitter", 14);
        stand(p, 100);
        ItemStack wrench = new ItemStack(WRENCH);
        wrench.m_41784_().m_128359_(MasteryItems.KEY, "assembly");
        p.m_21008_(InteractionHand.MAIN_HAND, wrench);
        // A length of 9 is refused, so the wrench stays off.
        AssistedAssembly.configure(true, 9);
        assertFalse(AssistedAssembly.enabled(wrench));
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42398_));
        // Valid settings are ignored while the main hand holds something other than the wrench,
        // which is only put back afterwards.
        AssistedAssembly.configure(true, 4);
        p.m_21008_(InteractionHand.MAIN_HAND, wrench);
        assertFalse(AssistedAssembly.enabled(wrench));
        // With the wrench now held, the same call takes effect.
        AssistedAssembly.configure(true, 4);
        // A creative player lays the full length without using the off hand, up to the first block in the way.
        p.m_143403_(GameType.CREATIVE);
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(SHAFT, 1));
        BlockPos base = new BlockPos(100, 1, 2);
        // The stone at y 5 is the fourth cell above the base, so a line of length 4 stops after y
        // 2, 3 and 4.
        level.m_46597_(base.m_5484_(Direction.UP, 4), Blocks.STONE.m_49966_());
        // The return value counts the cells placed: 3.
        assertEquals(3, AssistedAssembly.place(p, new BlockHitResult(new Vec3(100.5, 2, 2.5), Direction.UP, base, false)));
        // The single shaft is still there, so creative placement took nothing from the off hand.
        assertEquals(1, p.m_21206_().m_41613_());
        // Sneaking, the click is the block's own.
        p.m_20260_(true);
        // A false return means the event was not cancelled, so assembly did not take the click.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, base, null)));
    }
}
