/*
 * Shows the client-side class picker: four group tabs, the roles in the chosen group, a detail
 * pane with three text pages, and a button that confirms the choice. init builds every widget from
 * the fields group, selected and detailPage, and each state change rebuilds the widgets so button
 * enabled states match. render draws the panel, clips the detail text to a scrolling window and
 * recomputes maxScroll from the content height. Confirming sends a trigger command to the server.
 * The smoke methods set the same state directly, and a one-time log line confirms rendering when a
 * system property is set.
 */
package com.alvaren.classesui;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ClassScreen extends Screen {
    /**
     * Each index here matches the value of Role.group() for the roles shown under that tab.
     */
    private static final String[] GROUPS = {"Combat", "Rescue", "Survival", "Technical"};
    private static final ClassPresentation.Role[] ROLES = ClassPresentation.roles();

    private int group;
    /**
     * ROLES[0] is the role selected when the screen opens.
     */
    private ClassPresentation.Role selected = ROLES[0];
    private int left;
    private int top;
    private int panelWidth;
    private int listWidth;
    private int panelHeight;
    /**
     * Stops the smoke-test log line from repeating until a smoke method resets this flag.
     */
    private boolean rendered;
    /**
     * Pixel offset of the detail text. maxScroll is recomputed on every render, and mouse
     * scrolling clamps scroll into 0..maxScroll.
     */
    private int scroll;
    private int maxScroll;
    private int detailPage;
    private static final String[] DETAILS = {"Traits", "Gear", "Training"};

    public ClassScreen() {
        super(Component.m_237113_("I Was Here: Lost World | Classes"));
    }

    /**
     * The screen is set through the client's task queue, so this can be called from the packet
     * handler.
     */
    public static void open() {
        Minecraft client = Minecraft.m_91087_();
        client.execute(() -> client.m_91152_(new ClassScreen()));
    }

    @Override
    protected void m_7856_() {
        // The panel is capped at 760×330 with small margins and is centred. On a 1000-pixel-wide
        // window it is 760 wide with left at 120, and the list width is min(180, 738×35/100=258),
        // which is 180.
        panelWidth = Math.min(f_96543_ - 20, 760);
        panelHeight = Math.min(f_96544_ - 16, 330);
        left = (f_96543_ - panelWidth) / 2;
        top = (f_96544_ - panelHeight) / 2;
        listWidth = Math.min(180, (panelWidth - 22) * 35 / 100);

        int tabWidth = (panelWidth - 16) / GROUPS.length;
        for (int g = 0; g < GROUPS.length; g++) {
            int target = g;
            // Clicking a group tab selects the first role in that group, resets scroll and
            // rebuilds. The current tab is inactive so that it reads as selected.
            var b = m_142416_(Button.m_253074_(Component.m_237113_(GROUPS[g]), btn -> {
                group = target;
                scroll = 0;
                for (var role : ROLES) {
                    if (role.group() == group) {
                        selected = role;
                        break;
                    }
                }
                m_232761_();
            }).m_252987_(left + 8 + g * tabWidth, top + 33, tabWidth - 3, 20).m_253136_());
            b.f_93623_ = g != group;
        }

        int row = 0;
        for (var role : ROLES) {
            if (role.group() != group) continue;
            var b = m_142416_(Button.m_253074_(Component.m_237113_(role.title()), btn -> {
                selected = role;
                scroll = 0;
                m_232761_();
            }).m_252987_(left + 8, top + 65 + row++ * 25, listWidth, 22).m_253136_());
            b.f_93623_ = role != selected;
        }

        // The detail column geometry must stay in step with render's dx and dw and with the bounds
        // checked in the mouse scroll handler.
        int detailX = left + listWidth + 18;
        int detailWidth = panelWidth - listWidth - 26;
        for (int i = 0; i < DETAILS.length; i++) {
            int page = i;
            var tab = m_142416_(Button.m_253074_(Component.m_237113_(DETAILS[i]), btn -> {
                detailPage = page;
                scroll = 0;
                m_232761_();
            }).m_252987_(detailX + i * (detailWidth / DETAILS.length), top + 96,
                    detailWidth / DETAILS.length - 2, 16).m_253136_());
            tab.f_93623_ = i != detailPage;
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Choose class"), btn -> confirmChoice())
                .m_252987_(detailX, top + panelHeight - 29, detailWidth, 20).m_253136_());
    }

    private void confirmChoice() {
        if (f_96541_ == null) return;
        // The role is captured before the screen changes so the callback confirms the role that
        // was shown.
        var choice = selected;
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            // Confirming sends "trigger lw_choice set <choice>" over the connection and closes the
            // screen. Cancelling, or having no connection, returns to this screen with its state
            // intact.
            if (confirmed && f_96541_.m_91403_() != null) {
                f_96541_.m_91403_().m_246623_("trigger lw_choice set " + choice.choice());
                f_96541_.m_91152_(null);
            } else {
                f_96541_.m_91152_(this);
            }
        }, Component.m_237113_("Confirm: " + choice.title()),
                Component.m_237113_("Take on this role and receive your starting equipment. "
                        + "Your profession stays with you through death. Everyday recipes are open to everyone; "
                        + "specialized techniques grow with your training."),
                Component.m_237113_("Confirm class"), Component.m_237113_("Back")));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The full-screen dim layer is drawn here because the background override below is empty.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xE811151B);
        g.m_280509_(left, top, left + panelWidth, top + panelHeight, 0xFF17232B);
        g.m_280509_(left, top, left + panelWidth, top + 3, 0xFF63B5A5);
        g.m_280056_(f_96547_, "I WAS HERE: LOST WORLD  /  CHOOSE YOUR BACKGROUND",
                left + 10, top + 13, 0xFFA6E7D7, false);

        int dx = left + listWidth + 18, dw = panelWidth - listWidth - 26, y = top + 65;
        var icon = new ResourceLocation("alvaren",
                "textures/item/classes/" + selected.id() + ".png");
        // The role icon is drawn from a full 256×256 texture scaled down to 28×28.
        g.m_280411_(icon, dx, y, 28, 28, 0, 0, 256, 256, 256, 256);
        g.m_280554_(f_96547_, Component.m_237113_(selected.title()), dx + 34, y + 4, dw - 34, 0xFFFFFFFF);
        y += 53;

        int bottom = top + panelHeight - 36;
        // Detail text is clipped to the window between y and bottom, then shifted up by scroll.
        g.m_280588_(dx, y, dx + dw, bottom);
        y -= scroll;
        if (detailPage == 0) {
            y = paragraph(g, "STRENGTHS", selected.perk(), dx, y, dw - 6, 0xFFA6E7D7);
            y = paragraph(g, "LIMITATIONS", selected.tradeoff(), dx, y, dw - 6, 0xFFDAABA4);
            y = paragraph(g, "BACKGROUND", selected.story(), dx, y, dw - 6, 0xFFE2CE91);
        } else if (detailPage == 1) {
            y = paragraph(g, "STARTING GEAR", selected.kit(), dx, y, dw - 6, 0xFFE2CE91);
            y = paragraph(g, "FIELD NOTES", selected.equipmentNote(), dx, y, dw - 6, 0xFF9EB1BC);
        } else {
            y = paragraph(g, "HOW TO TRAIN", ClassPresentation.text("training", selected.id()), dx, y, dw - 6, 0xFFA6E7D7);
            y = paragraph(g, "PROFESSION MILESTONES", selected.specialty(), dx, y, dw - 6, 0xFFE2CE91);
            y = paragraph(g, "SUPERIOR EQUIPMENT", "Hold the equipment in your main hand and the material in your "
                    + "off hand, then sneak-use a crafting table. Its tooltip lists the required profession level "
                    + "and materials. Anyone can use Superior gear you prepare.", dx, y, dw - 6, 0xFF9EB1BC);
        }
        g.m_280618_();
        // maxScroll is where the content ends in unscrolled coordinates, minus bottom. Content
        // ending at 400 with bottom at 300 gives 100. Clamping here also corrects the oversized
        // scroll set by smokePage.
        maxScroll = Math.max(0, (y + scroll) - bottom);
        scroll = Math.min(scroll, maxScroll);
        if (maxScroll > 0) {
            g.m_280056_(f_96547_, "Scroll to read more", left + 10, top + panelHeight - 19, 0xFF9EB1BC, false);
            int start = top + 118, track = bottom - start;
            // The handle is proportional to the visible share and at least 10 pixels. A track of
            // 176 with maxScroll 100 gives 30976/276 = 112, and the handle moves over the
            // remaining 64 pixels as scroll goes from 0 to 100.
            int handle = Math.max(10, track * track / (track + maxScroll));
            int position = start + (track - handle) * Math.min(scroll, maxScroll) / maxScroll;
            g.m_280509_(dx + dw - 3, start, dx + dw, bottom, 0xFF293C46);
            g.m_280509_(dx + dw - 3, position, dx + dw, position + handle, 0xFF63B5A5);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // When the alvaren.ui.smokeTest property is set, one line is logged after the first full
        // render per reset.
        if (!rendered && Boolean.getBoolean("alvaren.ui.smokeTest")) {
            rendered = true;
            LogUtils.getLogger().info("ALVAREN_UI_RENDER_OK category={} class={} size={}x{}",
                    group, selected.id(), f_96543_, f_96544_);
        }
    }

    /**
     * Draws a heading 12 pixels above the wrapped text. Returns the next y: each wrapped line
     * takes 9 pixels, followed by an 8-pixel gap.
     */
    private int paragraph(GuiGraphics g, String heading, String text, int x, int y, int w, int color) {
        g.m_280056_(f_96547_, heading, x, y, color, false);
        y += 12;
        g.m_280554_(f_96547_, Component.m_237113_(text), x, y, w, 0xFFD5DFE6);
        return y + f_96547_.m_92923_(Component.m_237113_(text), w).size() * 9 + 8;
    }

    /**
     * bottom selects the Gear page instead of Traits. Group and page are derived from the role so
     * the rebuilt buttons match.
     */
    public void smokeRole(int choice, boolean bottom) {
        selected = ClassPresentation.role(choice);
        group = selected.group();
        detailPage = bottom ? 1 : 0;
        scroll = 0;
        rendered = false;
        m_232761_();
    }

    /**
     * Rebuilt again once the page is set, so its tab shows as selected; the oversized scroll is
     * clamped by the next render.
     */
    void smokePage(int choice, int page, boolean bottom) {
        smokeRole(choice, false);
        detailPage = page;
        scroll = bottom ? 100000 : 0;
        m_232761_();
    }

    /**
     * Works like a group tab click. When the alvaren.bonusTest property is set, group 3 instead
     * selects the last role whose choice is 15.
     */
    public void smokeCategory(int next) {
        group = next;
        scroll = 0;
        for (var role : ROLES) {
            if (role.group() == group) {
                selected = role;
                break;
            }
        }
        if (group == 3 && Boolean.getBoolean("alvaren.bonusTest"))
            for (var role : ROLES) {
                if (role.choice() == 15) selected = role;
            }
        rendered = false;
        m_232761_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only scrolling over the detail column moves the text, at 20 pixels per notch, clamped to
        // 0..maxScroll. Scrolling elsewhere goes to the default handling.
        if (mouseX < left + listWidth + 18 || mouseX > left + panelWidth - 8) {
            return super.m_6050_(mouseX, mouseY, delta);
        }
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int) (delta * 20)));
        return true;
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
    }

    @Override
    public boolean m_7043_() {
        return true;
    }
}
