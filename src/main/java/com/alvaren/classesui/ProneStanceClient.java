/*
 * Client toggle for the prone stance. The crawl key flips a local flag, forces the SWIMMING pose
 * and sends a Prone packet when the server has the channel. Each client tick keeps the pose and
 * leaves prone once ProneStance.allowed fails.
 */
package com.alvaren.classesui;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.input.CrawlKey;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui", value = Dist.CLIENT)
public final class ProneStanceClient {
    static boolean active;

    @SubscribeEvent public static void key(InputEvent.Key event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        KeyMapping key = CrawlKey.CRAWL_KEY;
        // Ignores the key when there is no player, when f_91080_ is set, on anything but a press,
        // with any modifier held, or while an IGun is in the main hand.
        if (player == null || minecraft.f_91080_ != null || event.getAction() != GLFW.GLFW_PRESS
                || event.getModifiers() != 0
                || !key.m_90832_(event.getKey(), event.getScanCode())
                || player.m_21205_().m_41720_() instanceof IGun) return;
        // Leaving prone is always possible; entering it requires allowed.
        if (active || ProneStance.allowed(player)) set(!active);
    }

    static void set(boolean value) {
        active = value;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        ProneStance.CLIENT_ACTIVE = value && player != null ? player.m_20148_() : null;
        if (player != null) {
            player.setForcedPose(value ? Pose.SWIMMING : null);
            if (value) player.m_6858_(false);
        }
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // When the server lacks the channel, only the local state changes.
        if (connection != null && EventProfileNetwork.CHANNEL.isRemotePresent(connection.m_104910_()))
            EventProfileNetwork.CHANNEL.sendToServer(new EventProfileNetwork.Prone(value));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !active) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // A missing player resets the state directly without sending a packet.
        if (player == null) { active = false; ProneStance.CLIENT_ACTIVE = null; return; }
        if (!ProneStance.allowed(player)) {
            set(false);
            return;
        }
        player.m_6858_(false);
        player.setForcedPose(Pose.SWIMMING);
    }
}
