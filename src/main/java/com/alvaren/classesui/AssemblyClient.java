/*
 * Client-side settings screen and in-world preview for assisted assembly. open shows a screen that
 * copies the enabled flag and length from the main-hand tool, lets the player toggle and cycle
 * them locally, and passes them to AssistedAssembly.configure only on Apply. preview runs at the
 * after-translucent render stage and outlines the cells the tool would fill in front of the
 * targeted face, coloring each by whether placement can reach it.
 */
package com.alvaren.classesui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui", value = Dist.CLIENT)
public final class AssemblyClient {
    private AssemblyClient() {}

    public static void open() {
        Minecraft.m_91087_().m_91152_(new Settings());
    }

    private static final class Settings extends Screen {
        boolean enabled;
        int length;

        /**
         * Reads the held tool once, so the buttons edit a local copy until Apply.
         */
        Settings() {
            super(Component.m_237113_("Assisted Assembly"));
            ItemStack tool = Minecraft.m_91087_().f_91074_.m_21205_();
            enabled = AssistedAssembly.enabled(tool);
            length = AssistedAssembly.length(tool);
        }

        protected void m_7856_() {
            int x = f_96543_ / 2 - 100;
            int y = f_96544_ / 2 - 30;
            m_142416_(Button.m_253074_(Component.m_237113_("Mode: " + (enabled ? "ON" : "OFF")), button -> {
                enabled = !enabled;
                button.m_93666_(Component.m_237113_("Mode: " + (enabled ? "ON" : "OFF")));
            }).m_252987_(x, y, 200, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Length: " + length), button -> {
                // Cycles 2 through 8, wrapping 8 back to 2.
                length = length == 8 ? 2 : length + 1;
                button.m_93666_(Component.m_237113_("Length: " + length));
            }).m_252987_(x, y + 25, 200, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Apply"), button -> {
                AssistedAssembly.configure(enabled, length);
                m_7379_();
            }).m_252987_(x, y + 50, 96, 20).m_253136_());
            // Cancel closes without calling configure, discarding the local changes.
            m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), button -> m_7379_()).m_252987_(x + 104, y + 50, 96, 20).m_253136_());
        }

        /**
         * Draws the dimmed background, a dark panel with a thin accent strip along its top, then
         * title and hint; super runs last so the buttons sit on top.
         */
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            m_280273_(graphics);
            graphics.m_280509_(10, 10, f_96543_ - 10, f_96544_ - 10, 0xFF19282F);
            graphics.m_280509_(10, 10, f_96543_ - 10, 13, 0xFF65B4A7);
            graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 70, 0xEEEEEE);
            graphics.m_280137_(f_96547_, "Off hand: Create pipes, shafts or casings", f_96543_ / 2, f_96544_ / 2 - 52, 0xAACCCC);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        /**
         * Returning false keeps the game running in single player while the screen is open.
         */
        public boolean m_7043_() {
            return false;
        }
    }

    @SubscribeEvent
    public static void preview(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Skips while any screen is open, including this one.
        if (player == null || minecraft.f_91080_ != null || !AssistedAssembly.enabled(player.m_21205_())) return;
        if (!(minecraft.f_91077_ instanceof BlockHitResult result) || result.m_6662_() != HitResult.Type.BLOCK) return;
        if (!AssistedAssembly.COMPONENTS.contains(ClassRules.itemId(player.m_21206_()))) return;
        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        // Pushed here and popped at the end so the camera translation does not leak into later
        // rendering.
        pose.m_85836_();
        // Translating by the negative camera position lets the boxes be given in world
        // coordinates.
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();
        int length = AssistedAssembly.length(player.m_21205_());
        boolean blocked = false;
        for (int index = 1; index <= length; ++index) {
            // Steps index blocks from the clicked block along the hit face, so cells 1 to length
            // line up in front of that face.
            BlockPos position = result.m_82425_().m_5484_(result.m_82434_(), index);
            // Once one cell is blocked, every cell after it stays red. A cell is blocked when it
            // is unloaded, not air, or beyond the off-hand stack count (8 in creative, as
            // placement allows).
            blocked |= !minecraft.f_91073_.m_46805_(position) || !minecraft.f_91073_.m_8055_(position).m_60795_() || index > (player.m_7500_() ? 8 : player.m_21206_().m_41613_());
            // Inflating each box by 0.002 keeps its lines from being hidden by block faces; free
            // cells draw green (0.2, 1, 0.3), blocked ones red (1, 0.2, 0.3), at 0.65 alpha.
            LevelRenderer.m_109646_(pose, buffer.m_6299_(RenderType.m_110504_()), new AABB(position).m_82400_(0.002D), blocked ? 1.0F : 0.2F, blocked ? 0.2F : 1.0F, 0.3F, 0.65F);
        }
        // Flushes the line batch once after all boxes, before the pose is popped.
        buffer.m_109912_(RenderType.m_110504_());
        pose.m_85849_();
    }
}
