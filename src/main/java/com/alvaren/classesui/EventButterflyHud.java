/*
 * Plays a short butterfly animation at the top centre of the client HUD when the server signals an
 * event. receive() drops repeated signal ids and arms a pending start tied to the player's current
 * chunk and dimension. render() turns that into a running animation on a later frame, drops it if
 * the player changes chunk or dimension or 10 s pass, and draws 2890 ms of sprite frames. Boss bar
 * events set the drawing height each frame, and logout clears all state, including the cached
 * settings.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui", value = Dist.CLIENT)
public final class EventButterflyHud {
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("alvaren", "textures/gui/events/butterfly.png");
    /**
     * FRAMES, DURATION and ALPHA are read by step: step i shows sheet row FRAMES[i] for
     * DURATION[i] ms at ALPHA[i]. The durations sum to 2890 ms, the length render() uses.
     */
    private static final int[] FRAMES =
        {0,0,0,0,0,1,2,3,4,5,6,7,7,8,9,10,11,11,12,13,14,15,15};
    private static final int[] DURATION =
        {100,80,80,80,160,110,110,110,110,110,110,110,180,120,120,120,120,160,140,160,180,180,140};
    private static final float[] ALPHA =
        {0,.25f,.55f,.80f,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,.90f,.60f,.25f};

    public static final class Settings {
        public boolean enabled = true;
        public boolean reducedMotion = false;
        public int size = 64;
        public int offsetY = 24;
        public float opacity = .90f;
    }
    private static Settings settings;
    /**
     * Insertion-ordered, so the oldest id is dropped once more than 512 are held.
     */
    private static final Set<UUID> seen = new LinkedHashSet<>();
    private static long started, pendingUntil, pendingChunk;
    private static ResourceLocation pendingDimension;
    private static int bossBottom;

    /**
     * Loads the JSON config once and caches it, writing a default file when none exists. Values
     * are clamped: size 24..128, offsetY 4..160, and opacity 0..1, with a non-finite value
     * becoming .90. An empty or unreadable file falls back to defaults without being rewritten.
     */
    static Settings settings() {
        if (settings != null) return settings;
        Path path = FMLPaths.CONFIGDIR.get().resolve("alvaren-events-client.json");
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            if (Files.exists(path)) try (BufferedReader r = Files.newBufferedReader(path)) { settings = gson.fromJson(r, Settings.class); }
            else { settings = new Settings(); Files.writeString(path, gson.toJson(settings)); }
            // Gson gives null for an empty file, and throwing sends that case to the defaults.
            if (settings == null) throw new IllegalArgumentException();
            settings.size = Math.max(24, Math.min(128, settings.size));
            settings.offsetY = Math.max(4, Math.min(160, settings.offsetY));
            if (!Float.isFinite(settings.opacity)) settings.opacity = .90f;
            settings.opacity = Math.max(0, Math.min(1, settings.opacity));
        } catch (Exception ex) {
            settings = new Settings();
            LogUtils.getLogger().warn("IWH butterfly settings invalid; using defaults", ex);
        }
        return settings;
    }

    public static void receive(UUID id) {
        // Ids are recorded before the checks below, so a signal dropped while an animation runs or
        // is pending still counts as received and is never replayed.
        if (!seen.add(id)) return;
        if (seen.size() > 512) seen.remove(seen.iterator().next());
        long now = Util.m_137550_();
        // Ignored within 2900 ms of a start or while a start is pending.
        if (started > 0 && now - started < 2900 || pendingUntil > now) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || !settings().enabled) return;
        // The animation starts on a later frame, only if the player is still in the same chunk and dimension.
        pendingUntil = now + 10000;
        pendingChunk = mc.f_91074_.m_146902_().m_45588_();
        pendingDimension = mc.f_91073_.m_46472_().m_135782_();
    }

    static boolean received(UUID id) { return seen.contains(id); }
    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut e) { seen.clear(); pendingUntil = started = 0; pendingDimension = null; settings = null; }
    /**
     * bossBottom resets before each GUI pass, and each boss bar raises it to that bar's bottom
     * plus 8, so the sprite goes below the last bar.
     */
    @SubscribeEvent public static void beforeGui(RenderGuiEvent.Pre e) { bossBottom = 0; }
    @SubscribeEvent public static void boss(CustomizeGuiOverlayEvent.BossEventProgress e) {
        bossBottom = Math.max(bossBottom, e.getY() + e.getIncrement() + 8);
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        long now = Util.m_137550_();
        // A pending start begins only on a frame where settings are enabled and f_92062_, f_91080_
        // and m_91265_ are all clear; until then it waits, up to the 10 s deadline.
        if (pendingUntil > 0) {
            if (now > pendingUntil || !mc.f_91073_.m_46472_().m_135782_().equals(pendingDimension) ||
                mc.f_91074_.m_146902_().m_45588_() != pendingChunk) pendingUntil = 0;
            else if (settings().enabled && !mc.f_91066_.f_92062_ && mc.f_91080_ == null && mc.m_91265_() == null) {
                started = now; pendingUntil = 0;
            }
        }
        if (started == 0) return;
        long elapsed = Util.m_137550_() - started;
        if (elapsed >= 2890) { started = 0; return; }
        Settings settings = settings();
        if (!settings.enabled || mc.f_91066_.f_92062_ || mc.f_91080_ != null || mc.m_91265_() != null) return;

        int frame = 0;
        // Walks the durations to find the current step. E.g. elapsed 450 leaves 110 after steps 0
        // to 3 (100, 80, 80, 80), which is less than step 4's 160, so step 4 shows row 0. The
        // bound keeps the index on the last step.
        for (long remaining = elapsed; frame < DURATION.length - 1 && remaining >= DURATION[frame]; frame++)
            remaining -= DURATION[frame];
        // Reduced motion shows row 0 with a fade instead: alpha rises over 300 ms and falls over
        // the last 500 ms, e.g. 0.5 at 150 ms and at 2640 ms.
        float alpha = settings.reducedMotion
            ? (float) Math.min(1, Math.min(elapsed / 300.0, (2890 - elapsed) / 500.0))
            : ALPHA[frame];
        int index = settings.reducedMotion ? 0 : FRAMES[frame];

        GuiGraphics g = e.getGuiGraphics();
        int size = settings.size;
        int x = (g.m_280182_() - size) / 2;
        int y = Math.max(settings.offsetY, bossBottom);
        // Skipped rather than drawn over the middle of the screen. With g.m_280206_() at 240 the
        // limit is 102, so size 64 at y 24 fits, but a boss bottom of 50 gives 114 and does not.
        if (y + size > g.m_280206_() / 2 - 18) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280246_(1, 1, 1, alpha * settings.opacity);
        // Vertical sprite sheet of 16 frames, 64x64 each.
        g.m_280411_(TEXTURE, x, y, size, size, 0, index * 64, 64, 64, 64, 64 * 16);
        // Resets the colour and blend state so later HUD drawing is not tinted.
        g.m_280246_(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }
}
