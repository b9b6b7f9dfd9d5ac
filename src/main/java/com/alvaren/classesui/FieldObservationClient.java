/*
 * Client side of field assessment. Every fifth end-of-tick it traces what the local player looks
 * at, requests an assessment for a qualifying living target, and records the range for rangefinder
 * roles. receive() stores the server's answer and render() draws it near the lower right of the
 * screen. A rising serial number ties answers to requests, so late answers for an old target, or
 * from before a clear(), are dropped.
 */
package com.alvaren.classesui;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui", value = Dist.CLIENT)
public final class FieldObservationClient {
    /**
     * lines and expires hold the last accepted answer and the tick after which it stops showing.
     * target is the entity id being assessed, or -1 for none.
     */
    private static List<String> lines = List.of();
    private static double distance = -1.0;
    private static int target = -1;
    /**
     * serial counts every request and every clear. requested is the serial last sent, requestFloor
     * the serial at the last target change or clear, and lastReceived the newest accepted answer;
     * together they bound what receive() accepts.
     */
    private static int serial;
    private static int requested;
    private static int expires;
    private static int requestFloor;
    private static int lastReceived;

    private FieldObservationClient() {}

    /**
     * True only when holding a gun while aiming, with a scope attachment or built-in scope, and
     * with an aiming zoom above 1.5.
     */
    public static boolean scope() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;
        ItemStack stack = player.m_21205_();
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null || !IClientPlayerGunOperator.fromLocalPlayer(player).isAim()) return false;
        AttachmentType type = AttachmentType.SCOPE;
        return (!DefaultAssets.isEmptyAttachmentId(gun.getAttachmentId(stack, type))
                || !DefaultAssets.isEmptyAttachmentId(gun.getBuiltInAttachmentId(stack, type)))
                && gun.getAimingZoom(stack) > 1.5f;
    }

    /**
     * Role 17 always has the rangefinder; role 1 has it only while scoped as above.
     */
    public static boolean rangefinder(int role) {
        return role == 17 || role == 1 && scope();
    }

    public static void receive(FieldAssessmentNetwork.Answer answer) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Accept only answers for the current target that are newer than anything already shown
        if (player != null && answer.entityId() == target && answer.serial() > requestFloor && answer.serial() > lastReceived && answer.serial() <= requested) {
            lines = answer.lines();
            lastReceived = answer.serial();
            // Answers stay visible for 20 ticks. A request goes out every 5 ticks, so a steady
            // stream of answers keeps the lines up without gaps.
            expires = player.f_19797_ + 20;
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END) return;
        // A missing player or level, an open screen, or the option flag checked here clears all
        // state.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null
                || minecraft.f_91066_.f_92062_) {
            clear();
            return;
        }
        // The trace runs only on every fifth player tick.
        if (minecraft.f_91074_.f_19797_ % 5 != 0) return;
        int role = ProgressionClientState.state.m_128451_("role");
        // Computed before the role check; role 17 is in the set, so it still reaches the trace.
        boolean ranged = rangefinder(role);
        if (!Set.of(1, 6, 9, 16, 17).contains(role)) {
            clear();
            return;
        }

        HitResult hit = FieldObservation.trace(minecraft.f_91074_, ranged ? 256.0 : 32.0);
        // Distance is measured from the eye to the hit point and kept only for rangefinder roles.
        // A miss leaves -1, which render() skips.
        distance = ranged && hit.m_6662_() != HitResult.Type.MISS
                ? minecraft.f_91074_.m_146892_().m_82554_(hit.m_82450_()) : -1.0;
        int next = hit instanceof EntityHitResult entity
                && entity.m_82443_() instanceof LivingEntity living
                && FieldKnowledge.assesses(role, living)
                ? entity.m_82443_().m_19879_() : -1;
        // Raising the floor to the current serial makes receive() reject answers to any request
        // sent before this change, even if the same entity id becomes the target again later.
        if (next != target) {
            target = next;
            lines = List.of();
            expires = 0;
            requestFloor = serial;
        }
        // Each eligible tick sends a request with a fresh serial.
        if (target != -1) {
            requested = ++serial;
            FieldAssessmentNetwork.request(target, requested);
        } else {
            lines = List.of();
        }
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null || minecraft.f_91066_.f_92062_) return;
        GuiGraphics graphics = event.getGuiGraphics();
        List<String> display = new ArrayList<>();
        // Assessment lines show until their expiry tick; the range line is added independently of
        // them.
        if (minecraft.f_91074_.f_19797_ <= expires) display.addAll(lines);
        if (distance >= 0 && rangefinder(ProgressionClientState.state.m_128451_("role")))
            display.add(String.format(Locale.ROOT, "Range: %.0f blocks", distance));
        if (display.isEmpty()) return;
        // Long assessments keep the first two lines and pair up the rest
        if (display.size() >= 10) {
            List<String> compact = new ArrayList<>(display.subList(0, 2));
            for (int i = 2; i < display.size(); i += 2)
                compact.add(display.get(i) + (i + 1 < display.size() ? "   |   " + display.get(i + 1) : ""));
            display = compact;
        }
        // The stack grows upward from 64 pixels above the bottom edge at 11 pixels per row, but
        // never starts above y 40. It is right-aligned with a 12 pixel margin and stays at least 8
        // pixels from the left edge.
        int y = Math.max(40, minecraft.m_91268_().m_85446_() - 64 - display.size() * 11);
        int width = 0;
        for (String line : display) width = Math.max(width, minecraft.f_91062_.m_92895_(line));
        int x = Math.max(8, minecraft.m_91268_().m_85445_() - width - 12);
        // The translucent dark background pads the text block by about 3 pixels.
        graphics.m_280509_(x - 3, y - 3, x + width + 5, y + display.size() * 11 + 2, 0xBB101C1B);
        for (String line : display) {
            graphics.m_280056_(minecraft.f_91062_, line, x, y, 0xFFE4EDE4, false);
            y += 11;
        }
    }

    /**
     * Returns the last accepted lines, whether or not they have expired.
     */
    static List<String> assessment() { return lines; }

    /**
     * Setting requestFloor equal to requested leaves no serial that can pass receive(), so every
     * answer still in flight is dropped.
     */
    private static void clear() {
        target = -1;
        lines = List.of();
        distance = -1.0;
        expires = 0;
        requested = ++serial;
        requestFloor = serial;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }
}
