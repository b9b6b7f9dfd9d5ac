/*
 * Drives prone from both ends. A posted C key press toggles the client player's forced swimming
 * pose, and the Prone packet carries that pose to the server. On the server, ProneStance keeps the
 * pose or drops it. The tests check what puts a player prone, what ends it, and what is refused.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.init.ModItems;
import host.Boot;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Prone with TaCZ's crawl key: the client's toggle, the Prone packet and the server's pose. */
class ProneStanceTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() { boot = TestMod.start(dir); }

    /**
     * Marks both the server player and the client player as on the ground, because the server
     * refuses prone for a player in the air.
     */
    static ServerPlayer standing(String name) {
        ServerPlayer p = boot.login(name);
        p.m_6853_(true);
        Minecraft.m_91087_().f_91074_.m_6853_(true);
        return p;
    }

    /**
     * Posts a raw press of the C key on the Forge bus, as real input would.
     */
    static void crawlKey() { MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_C, 0, GLFW.GLFW_PRESS, 0)); }

    @Test
    void theCrawlKeyPutsThePlayerProneUntilWaterDropsIt() {
        ServerPlayer p = standing("Crawler");
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        crawlKey();
        assertEquals(Pose.SWIMMING, local.getForcedPose());
        assertEquals(Pose.SWIMMING, p.getForcedPose());
        assertTrue(ProneStance.ownsPose(p), "the hook on Player.setForcedPose keeps the pose against clearing");
        boot.tick(5);
        assertEquals(Pose.SWIMMING, p.getForcedPose());
        // Entering water plus one tick is enough for the server to drop the pose and give up
        // ownership of it.
        p.setInWater(true);
        boot.tick(1);
        assertNull(p.getForcedPose());
        assertFalse(ProneStance.ownsPose(p));
        crawlKey();
        assertNull(local.getForcedPose(), "a second press stands up");
        boot.logout(p);
    }

    @Test
    void withAGunInHandOrOffTheGroundThePlayerStaysStanding() {
        ServerPlayer p = standing("Rifleman");
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MODERN_KINETIC_GUN));
        assertInstanceOf(IGun.class, local.m_21205_().m_41720_());
        crawlKey();
        assertNull(local.getForcedPose());
        p.m_6853_(false);
        // Sends the packet directly, skipping the client's gun check, so only the server's ground
        // check decides the outcome.
        EventProfileNetwork.CHANNEL.sendToServer(new EventProfileNetwork.Prone(true));
        assertNull(p.getForcedPose(), "the server refuses a player in the air");
        p.m_6853_(true);
        EventProfileNetwork.CHANNEL.sendToServer(new EventProfileNetwork.Prone(true));
        assertEquals(Pose.SWIMMING, p.getForcedPose());
        boot.logout(p);
        assertNull(p.getForcedPose(), "leaving the game stands the player up");
    }
}
