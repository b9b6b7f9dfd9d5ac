/*
 * Runs the client side of the progression feature. receive copies each server state packet into
 * the static fields of ProgressionClientState, and the list, detail text and settings here read
 * those fields back. The screen opens from a pause-menu button, an inventory icon or a packet
 * flagged open, and the first two also send ProgressionNetwork.request so newer data follows. It
 * shows paged track buttons under three tabs beside a scrollable detail pane. A nested Settings
 * screen edits the gain and loss rates and submits them with the revision it captured. A tick
 * handler also reports movement input about once a second while no screen is open.
 */
package com.alvaren.classesui;

import com.dannyandson.nutritionalbalance.Config;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client screen listing progression tracks, with a settings panel for the rates. */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui", value = Dist.CLIENT)
public final class ProgressionScreen extends Screen {
    /**
     * ARGB colours: INK for normal text, MUTED for hints and ACCENT for the first wrapped detail
     * row.
     */
    private static final int INK = 0xFFE8EBE4, MUTED = 0xFFACB4B0, ACCENT = 0xFF9DD9B8;
    /**
     * Loaded once when the class initialises; read as the "effects", "units" and "production"
     * groups plus the "negativeEffects" array.
     */
    private static final JsonObject LABELS = ProgressionDefinitions.read("labels.json");
    /**
     * tab holds one of the three tab labels; selected holds a track id, or an empty string when
     * the tab has no tracks.
     */
    private final Screen parent; private String tab = "Profession"; private String selected = "";
    private int page, scroll;
    /**
     * Looks the key up in the named group; a missing key falls back to the key with underscores
     * turned into spaces, e.g. "move_speed" becomes "move speed".
     */
    private static String label(String group, String key) {
        JsonObject map = LABELS.getAsJsonObject(group);
        return map.has(key) ? map.get(key).getAsString() : key.replace('_', ' ');
    }
    /**
     * parent is the screen restored on close; it is whatever was current when this opened.
     */
    public ProgressionScreen(Screen parent) { super(Component.m_237113_("Progression")); this.parent = parent; }

    /**
     * Overwrites every client field from the packet. A null payload becomes an empty tag, so later
     * integer reads such as "role" get 0 rather than failing.
     */
    public static void receive(ProgressionNetwork.State packet) {
        ProgressionClientState.state = packet.data() == null ? new CompoundTag() : packet.data();
        ProgressionClientState.revision = packet.revision(); ProgressionClientState.gain = packet.gain();
        ProgressionClientState.loss = packet.loss(); ProgressionClientState.overrides = packet.overrides();
        ProgressionClientState.canEdit = packet.writable();
        // An open packet stacks a new sheet over the current screen. Otherwise only a sheet that
        // is already showing calls m_232761_ with the new data, and no other screen is touched.
        Minecraft mc = Minecraft.m_91087_(); if (packet.open()) mc.m_91152_(new ProgressionScreen(mc.f_91080_));
        else if (mc.f_91080_ instanceof ProgressionScreen sheet) sheet.m_232761_();
    }

    /**
     * Adds a button at x 118, 26 pixels above the pause screen's bottom. Clicking opens the sheet
     * over the pause screen and requests state, so cached values show until the reply arrives
     * through receive.
     */
    @SubscribeEvent public static void pause(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof PauseScreen) event.addListener(Button.m_253074_(Component.m_237113_("Progression"),
                b -> { Minecraft.m_91087_().m_91152_(new ProgressionScreen(event.getScreen()));
                       ProgressionNetwork.request(); }) .m_252987_(118, event.getScreen().f_96544_ - 26, 100, 20).m_253136_());
        if (event.getScreen() instanceof InventoryScreen inventory)
            event.addListener(new InventoryButton(inventory));
    }
    /**
     * Wipes cached state on logout so the next world never shows the previous character's
     * progression.
     */
    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut event) { ProgressionClientState.clear(); }
    /**
     * Acts only in the END phase, with a player present, when m_91104_ is false, and when the
     * player's tick count is a multiple of 20, e.g. 40 passes and 41 returns early.
     */
    @SubscribeEvent public static void input(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END || mc.f_91074_ == null || mc.m_91104_() ||
                mc.f_91074_.f_19797_ % 20 != 0) return;
        // Movement input is only reported while no screen is open.
        if (mc.f_91080_ != null) return;
        // Sends true when any of the four key mappings is reported down.
        Options o = mc.f_91066_;
        ProgressionNetwork.input(o.f_92085_.m_90857_() || o.f_92087_.m_90857_() || o.f_92086_.m_90857_() ||
                o.f_92088_.m_90857_());
    }

    /** Track ids shown under the current tab. */
    private List<String> ids() {
        // The Profession tab holds at most one track, the role whose number matches state "role".
        // With no match the list is empty, so selected becomes "" and details shows the prompt.
        if (tab.equals("Profession")) {
            ProgressionDefinitions.Role role = ProgressionDefinitions.ROLES.get(ProgressionClientState.state.m_128451_("role"));
            return role == null ? List.of() : List.of(ProgressionDefinitions.profession(role.id()));
        }
        // Combat takes skills whose rate mode is "kill" and Fieldcraft takes every other mode, so
        // each skill lands in exactly one of the two tabs.
        return ProgressionDefinitions.SKILLS.values().stream().filter(s -> tab.equals("Combat") ?
                s.rate().get("mode").getAsString().equals("kill") : !s.rate().get("mode").getAsString().equals("kill"))
                .map(s -> ProgressionDefinitions.track(s.id())).toList();
    }
    /**
     * Ids starting with the nine-character "iwh_prof_" resolve to a role title; any other id drops
     * its first four characters before the SKILLS lookup.
     */
    private String name(String id) { return id.startsWith("iwh_prof_") ?
            ProgressionDefinitions.BY_ID.get(id.substring(9)).title() : ProgressionDefinitions.SKILLS.get(id.substring(4)).title(); }

    @Override protected void m_7856_() {
        // Tab buttons sit at x 12, 106 and 200. A click resets page, scroll and selection so the
        // new tab starts at its first track.
        int x = 12; for (String label : List.of("Profession", "Combat", "Fieldcraft")) {
            m_142416_(Button.m_253074_(Component.m_237113_(label), b -> { tab = label; scroll = 0; page = 0; selected = ""; m_232761_(); })
                    .m_252987_(x, 32, 90, 20).m_253136_());
            x += 94;
        }
        List<String> ids = ids();
        // Keeps the selection when it is still listed; otherwise the first track of the tab is
        // chosen.
        if (!ids.contains(selected)) selected = ids.isEmpty() ? "" : ids.get(0);
        // per counts the 24-pixel rows that fit, never fewer than 1, and total is the ceiling of
        // ids over per. Height 252 gives per 5, and 12 ids give total 3.
        int per = Math.max(1, (f_96544_ - 132) / 24), total = (ids.size() + per - 1) / per;
        // Pulls back an out-of-range page left by the arrow buttons. With no ids total is 0, so
        // min gives -1 and max restores 0.
        page = Math.max(0, Math.min(page, total - 1));
        // The list column is a third of the width clamped to 120..190; render derives the detail
        // pane's x the same way, so the two formulas must change together.
        int y = 62, left = Math.min(190, Math.max(120, f_96543_ / 3));
        // Both ends are clamped to the list size so a short last page works: page 2 with per 5
        // over 12 ids takes indices 10..11.
        for (String id : ids.subList(Math.min(ids.size(), page * per), Math.min(ids.size(), (page + 1) * per))) {
            String label = name(id) + "  " + ProgressionClientState.level(id);
            m_142416_(Button.m_253074_(Component.m_237113_(label), b -> { selected = id; scroll = 0; m_232761_(); })
                    .m_252987_(12, y, left - 20, 21).m_253136_());
            y += 24;
        }
        // Arrows appear only when there is more than one page. They change page unchecked and rely
        // on the clamp above.
        if (total > 1) {
            m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> { page--; m_232761_(); }).m_252987_(12, f_96544_ - 60, 26, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> { page++; m_232761_(); }).m_252987_(left - 34, f_96544_ - 60, 26, 20).m_253136_());
        }
        // Settings gets this screen as parent, so Cancel and Apply come back here.
        m_142416_(Button.m_253074_(Component.m_237113_("Settings"), b -> f_96541_.m_91152_(new Settings(this)))
                .m_252987_(12, f_96544_ - 28, 90, 20).m_253136_());
        // Refresh only asks the server; the reply arrives through receive.
        m_142416_(Button.m_253074_(Component.m_237113_("Refresh"), b -> ProgressionNetwork.request())
                .m_252987_(108, f_96544_ - 28, 78, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> m_7379_()).m_252987_(f_96543_ - 92, f_96544_ - 28, 80, 20).m_253136_());
    }

    /**
     * Builds unwrapped lines for the pane, where an empty string is a spacer. Profession and skill
     * tracks get different sections, then both share the closing practice section.
     */
    private List<String> details() {
        List<String> lines = new ArrayList<>();
        if (selected.isEmpty()) {lines.add("Choose a background to begin your story."); return lines;}
        // The cap depends on both the role number and the track, so one skill can have different
        // caps for different roles.
        int level = ProgressionClientState.level(selected), cap = ProgressionDefinitions.cap(ProgressionClientState.state.m_128451_("role"), selected);
        int peak = ProgressionClientState.peak(selected);
        long xp = ProgressionClientState.state.m_128469_("xp").m_128454_(selected);
        lines.add(name(selected)); lines.add("Level " + level + " / " + cap + "   |   Best " + peak);
        // Below the cap the line shows the XP needed for the next level; at the cap no threshold
        // is computed.
        lines.add("Experience: " + xp + (level < cap ? " / " + ProgressionMath.threshold(level + 1) : " — personal cap"));
        lines.add("");
        if (selected.startsWith("iwh_prof_")) {
            ProgressionDefinitions.Role role = ProgressionDefinitions.BY_ID.get(selected.substring(9));
            lines.add("YOUR PROFESSION"); lines.add(ClassPresentation.text("focus", role.id())); lines.add("");
            lines.add("SIGNATURE ABILITY"); lines.add(ClassPresentation.text("signature", role.id())); lines.add("");
            lines.add("FIELD KNOWLEDGE"); lines.add(FieldKnowledge.description(role.number())); lines.add("");
            lines.add("HOW TO TRAIN"); lines.add(ClassPresentation.text("training", role.id())); lines.add("");
            lines.add("CURRENT PROFESSION BENEFITS");
            for (JsonElement el : role.data().getAsJsonArray("exclusive")) {
                JsonObject e = el.getAsJsonObject(); String id = e.get("id").getAsString();
                // Shows 0 when no local player exists, for example before the world finishes
                // loading.
                double value = f_96541_.f_91074_ == null ? 0 : ProgressionService.effect(f_96541_.f_91074_, id);
                boolean negative = false;
                // Effects listed in negativeEffects get a "-" prefix on both figures. The value
                // itself is not negated, so a computed 2.5 prints as "-2.5".
                for (JsonElement k : LABELS.getAsJsonArray("negativeEffects")) if (k.getAsString().equals(id)) negative = true;
                // With value 2.5, end 10 and unit "%", this gives "<label>: +2.5% (Lv 100:
                // +10.0%)".
                lines.add(String.format(Locale.ROOT, "%s: %s%.1f%s (Lv 100: %s%.1f%s)", label("effects", id),
                        negative ? "-" : "+", value, label("units", id), negative ? "-" : "+",
                        e.get("end").getAsDouble(), label("units", id)));
                lines.add(ProgressionHelp.text("effects", id));
                lines.add("");
            }
            // A role with no exclusive effects gets a line pointing to the sections below instead
            // of an empty heading.
            if (role.data().getAsJsonArray("exclusive").isEmpty())
                lines.add("Your profession benefits come from the learned techniques and production milestones below.");
            lines.add(""); lines.add("LEARNED & AHEAD");
            for (JsonElement el : role.data().getAsJsonArray("unlocks")) {
                // Each unlock shows either "[Learned]" or the level that grants it.
                JsonObject unlock = el.getAsJsonObject(); boolean known = ProgressionClientState.learned(unlock.get("id").getAsString());
                lines.add((known ? "[Learned] " : "[Lv " + unlock.get("level").getAsInt() + "] ") +
                        ClassPresentation.text("techniques", unlock.get("id").getAsString()));
            }
            if (role.data().has("production")) for (JsonElement el : role.data().getAsJsonArray("production")) {
                JsonObject t = el.getAsJsonObject(); String family = label("production", t.get("family").getAsString());
                boolean two = ProgressionClientState.learned(t.get("twoPerkId").getAsString());
                // A JSON null threePerkId means the family has no 3x tier. three then stays false,
                // and the next line prints "maximum 2x" in place of a 3x level.
                boolean three = !t.get("threePerkId").isJsonNull() && ProgressionClientState.learned(t.get("threePerkId").getAsString());
                lines.add(family + ": " + ProgressionMath.production(two, three) + "x output");
                lines.add("2x at " + t.get("twoAt").getAsInt() + (!t.get("threeAt").isJsonNull() ? " | 3x at " + t.get("threeAt").getAsInt() : " | maximum 2x"));
            }
            // The production help is added only for roles that define production families.
            if (role.data().has("production")) lines.add(ProgressionHelp.text("production"));
            lines.add(""); lines.add("SUPERIOR EQUIPMENT"); lines.add(ProgressionHelp.text("superior"));
            lines.add(""); lines.add("LIMITATIONS"); lines.add(ClassPresentation.role(role.number()).tradeoff());
            lines.add(ProgressionHelp.text("limits"));
        } else {
            // Every non-profession id drops its first four characters to get the skill key, as
            // name does.
            ProgressionDefinitions.Skill skill = ProgressionDefinitions.SKILLS.get(selected.substring(4));
            // The bonus is converted to a percentage for display, and is 0 without a player.
            double bonus = f_96541_.f_91074_ == null ? 0 : ProgressionService.bonus(f_96541_.f_91074_, skill.id()) * 100.0;
            // A cap of 150 marks a specialty, and its ceiling is scaled by 1.5: maximum 20 shows
            // "At your cap: +30.0%".
            lines.add(cap == 150 ? "SPECIALTY — 50% more training XP, higher ceiling" : "OPEN PROFICIENCY — learn through use");
            lines.add(String.format(Locale.ROOT, "Current effect: %+.1f%% %s", bonus, ClassPresentation.text("skillEffects", skill.effect())));
            lines.add(String.format(Locale.ROOT, "At your cap: +%.1f%%", skill.maximum() * (cap == 150 ? 1.5 : 1.0)));
            lines.add(""); lines.add("WHAT THIS MEANS"); lines.add(ProgressionHelp.text("skills", skill.effect()));
            lines.add(""); lines.add("HOW TO TRAIN"); lines.add(ClassPresentation.text("skillTraining", skill.id()));
        }
        lines.add("");
        lines.add("PRACTICE & KNOWLEDGE");
        lines.add(ProgressionHelp.text("practice"));
        return lines;
    }

    /**
     * The pane starts where the list column ends and is at least 90 wide. Text wraps to w - 18,
     * and empty lines become a space so each spacer is still wrapped into a row.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g); g.m_280509_(4, 4, f_96543_ - 4, f_96544_ - 4, 0xEE111A1A);
        g.m_280614_(f_96547_, f_96539_, 12, 14, INK, false);
        int x = Math.min(190, Math.max(120, f_96543_ / 3)), top = 62, bottom = f_96544_ - 36, w = Math.max(90, f_96543_ - x - 24);
        g.m_280509_(x, top, f_96543_ - 12, bottom, 0xBB263232);
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        for (String line : details()) wrapped.addAll(f_96547_.m_92923_(Component.m_237113_(line.isEmpty() ? " " : line), w - 18));
        // rows counts the 12-pixel lines that fit. Height 240 gives bottom 204, so rows = (204 -
        // 62 - 24) / 12 = 9, and 30 wrapped lines allow scroll 0..21. This clamp also absorbs
        // wheel overshoot.
        int rows = Math.max(1, (bottom - top - 24) / 12); scroll = Math.max(0, Math.min(scroll, Math.max(0, wrapped.size() - rows)));
        // m_280588_ receives the pane rectangle and m_280618_ below closes it; the two calls must
        // stay paired around the text loop.
        g.m_280588_(x, top, f_96543_ - 12, bottom); int y = top + 7;
        // Only row 0, the track name or the prompt, uses ACCENT, and only while scroll is 0.
        for (int i = scroll; i < Math.min(wrapped.size(), scroll + rows); i++) {g.m_280649_(f_96547_, wrapped.get(i), x + 8, y, i == 0 ? ACCENT : INK, false); y += 12;}
        g.m_280618_();
        // The hint appears only when the wrapped text has more rows than fit.
        if (wrapped.size() > rows) g.m_280056_(f_96547_, "Scroll for more", x + 8, bottom - 10, MUTED, false);
        // The superclass call comes last so the widgets draw over the backdrop and pane.
        super.m_88315_(g, mx, my, partial);
    }
    /**
     * Each wheel notch moves three rows, and upward delta lowers scroll. Bounds are left to
     * render's clamp, and the event is always consumed.
     */
    @Override public boolean m_6050_(double x, double y, double delta) { scroll -= delta > 0 ? 3 : -3; return true; }
    /**
     * Returns to the screen captured at construction, which may be null when a packet opened the
     * sheet with nothing showing.
     */
    @Override public void m_7379_() { f_96541_.m_91152_(parent); }
    @Override public boolean m_7043_() { return false; }

    /**
     * Captures the revision when the screen is created, not at Apply, so submit carries the
     * revision of the values the player was shown.
     */
    private static final class Settings extends Screen {
        final Screen parent; EditBox gain, loss; long revision; String error = "";
        Settings(Screen parent) { super(Component.m_237113_("Progression Settings")); this.parent = parent; revision = ProgressionClientState.revision; }
        @Override protected void m_7856_() {
            int left = f_96543_ / 2 - 140;
            // The text boxes sit 208 pixels right of the 200-wide sliders in each row.
            gain = new EditBox(f_96547_, left + 208, 62, 65, 20, Component.m_237113_("Experience gain")); loss = new EditBox(f_96547_, left + 208, 105, 65, 20, Component.m_237113_("Practice decay"));
            // Boxes accept six characters and start with the current rates at two decimals.
            gain.m_94199_(6); loss.m_94199_(6); gain.m_94144_(String.format(Locale.ROOT, "%.2f", ProgressionClientState.gain));
            loss.m_94144_(String.format(Locale.ROOT, "%.2f", ProgressionClientState.loss));
            gain.m_94186_(ProgressionClientState.canEdit); loss.m_94186_(ProgressionClientState.canEdit); m_142416_(gain); m_142416_(loss);
            // Each slider writes its rounded value into its box when moved; typing in a box does
            // not move the slider, and Apply reads only the boxes.
            RateSlider gs = new RateSlider(left, 62, ProgressionClientState.gain, gain), ls = new RateSlider(left, 105, ProgressionClientState.loss, loss);
            gs.f_93623_ = ls.f_93623_ = ProgressionClientState.canEdit; m_142416_(gs); m_142416_(ls);
            // A parse failure, or any exception from finiteRate, sets the range message instead of
            // submitting.
            Button apply = m_142416_(Button.m_253074_(Component.m_237113_("Apply"), b -> {
                try {
                    double gainRate = ProgressionMath.finiteRate(Double.parseDouble(gain.m_94155_()));
                    double lossRate = ProgressionMath.finiteRate(Double.parseDouble(loss.m_94155_()));
                    // Ask for a second click before pausing training while decay stays active.
                    if (gainRate != 0.0 || !(lossRate > 0.0) ||
                            error.equals("Apply again: training is paused, but decay remains active.")) {
                        // Nothing changes locally here; the new rates show only after a later
                        // state packet reaches receive.
                        ProgressionNetwork.submit(revision, gainRate, lossRate); f_96541_.m_91152_(parent);
                    } else error = "Apply again: training is paused, but decay remains active.";
                } catch (Exception ex) { error = "Enter values from 0 to 5."; }
            }).m_252987_(left, f_96544_ - 28, 80, 20).m_253136_()); apply.f_93623_ = ProgressionClientState.canEdit;
            // Defaults resets the boxes and sliders to 1 but submits nothing; Apply is still
            // needed.
            Button restore = m_142416_(Button.m_253074_(Component.m_237113_("Defaults"), b -> { gain.m_94144_("1.00"); loss.m_94144_("1.00");
                gs.valueTo(1); ls.valueTo(1); error = "Defaults selected. Per-track overrides are kept."; })
                    .m_252987_(left + 88, f_96544_ - 28, 94, 20).m_253136_()); restore.f_93623_ = ProgressionClientState.canEdit;
            // Cancel is the only button left active for read-only viewers.
            m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> m_7379_()).m_252987_(left + 190, f_96544_ - 28, 90, 20).m_253136_());
        }
        @Override public void m_88315_(GuiGraphics g, int x, int y, float partial) {
            m_280273_(g); g.m_280509_(4, 4, f_96543_ - 4, f_96544_ - 4, 0xEE111A1A); g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 18, INK);
            int left = f_96543_ / 2 - 140; g.m_280056_(f_96547_, "Experience gain", left, 48, INK, false); g.m_280056_(f_96547_, "Practice decay", left, 91, INK, false);
            // Notes are wrapped to 280 pixels from y 137 at 11 pixels per line. Lines that would
            // fall below height - 34 are dropped so they never overlap the buttons. The error
            // message comes last.
            int row = 137; for (String line : List.of(
                    "Rates affect future training, never item yield.",
                    "0x decay: no loss. Offline characters never decay.", ProgressionClientState.overrides + " per-track overrides are kept.",
                    ProgressionClientState.canEdit ? "World settings — editing allowed" : "Server settings — read only", error))
                for (FormattedCharSequence part : f_96547_.m_92923_(Component.m_237113_(line), 280)) if (row < f_96544_ - 34) {g.m_280649_(f_96547_, part, left, row, MUTED, false); row += 11;}
            super.m_88315_(g, x, y, partial);
        }
        @Override public void m_7379_() { f_96541_.m_91152_(parent); } @Override public boolean m_7043_() { return false; }
    }
    /** Slider for rates from 0 to 5 in steps of 0.05, mirrored into its text field. */
    private static final class RateSlider extends AbstractSliderButton {
        /**
         * The slider's value is the rate divided by 5, so a rate of 1 starts it at 0.2 of its
         * 200-pixel track.
         */
        final EditBox field; RateSlider(int x, int y, double rate, EditBox field) {
            super(x, y, 200, 20, Component.m_237119_(), rate / 5.0); this.field = field; m_5695_(); }
        /**
         * Sets the position directly and refreshes the label only; the caller must update the text
         * box itself.
         */
        void valueTo(double rate) {f_93577_ = rate / 5.0; m_5695_();}
        @Override protected void m_5695_() {
            // Snaps to 0.05 steps through value × 100 rounded × 0.05. A rate of 1.23 gives value
            // 0.246, which rounds to 25 and shows "1.25x".
            m_93666_(Component.m_237113_(String.format(Locale.ROOT, "%.2fx", Math.round(f_93577_ * 100.0) * 0.05)));}
        /**
         * Runs when the slider moves and writes the same snapped rate into the box, so box and
         * label agree.
         */
        @Override protected void m_5697_() {double rate = Math.round(f_93577_ * 100.0) * 0.05;
            field.m_94144_(String.format(Locale.ROOT, "%.2f", rate)); m_5695_();}
    }
    /** Inventory icon button placed next to the Nutritional Balance button. */
    private static final class InventoryButton extends Button {
        private static final ResourceLocation ICON = new ResourceLocation("alvaren_classes_ui",
                "textures/gui/progression_books.png");
        private final InventoryScreen inventory;
        /**
         * The icon button is 20×18. Clicking opens the sheet with the inventory as parent and
         * requests fresh state.
         */
        InventoryButton(InventoryScreen inventory) {
            super(0, 0, 20, 18, Component.m_237113_("Progression"), b ->
                    {Minecraft.m_91087_().m_91152_(new ProgressionScreen(inventory)); ProgressionNetwork.request();},
                    f_252438_);
            this.inventory = inventory;
            m_257544_(Tooltip.m_257550_(
                    Component.m_237113_("Progression — proficiencies & tradecraft")));
            position();
        }
        private void position() {
            // Anchors on the inventory's gui origin plus the configured offsets and sits 22 pixels
            // right of that spot, capped at guiLeft + 148 and at the screen width minus 24.
            // guiLeft 100 with offset 130 gives 252 against 248, so x becomes 248.
            int x = inventory.getGuiLeft() + Config.NUTRIENT_BUTTON_X.get();
            int y = inventory.getGuiTop() + Config.NUTRIENT_BUTTON_Y.get();
            // Clamp so the button stays within the inventory panel and the screen.
            m_252865_(Math.min(Math.min(inventory.f_96543_ - 24, inventory.getGuiLeft() + 148), x + 22));
            m_253211_(y);
        }
        @Override public void m_87963_(GuiGraphics g, int x, int y, float partial) {
            // Placement is recomputed every frame, so changes to the gui origin or config between
            // frames move the button along.
            position();
            int x0 = m_252754_(), y0 = m_252907_();
            // Draws a bevel: a dark border and a face whose colour is picked by m_198029_, light
            // strips on the top and left, and dark strips on the bottom and right.
            g.m_280509_(x0, y0, x0 + 20, y0 + 18, 0xFF202020);
            g.m_280509_(x0 + 1, y0 + 1, x0 + 19, y0 + 17, m_198029_() ? 0xFFA4ADA2 : 0xFF838883);
            g.m_280509_(x0 + 1, y0 + 1, x0 + 19, y0 + 3, 0xFFE4E6DF);
            g.m_280509_(x0 + 1, y0 + 1, x0 + 3, y0 + 16, 0xFFE4E6DF);
            g.m_280509_(x0 + 2, y0 + 15, x0 + 19, y0 + 17, 0xFF414741);
            g.m_280509_(x0 + 17, y0 + 3, x0 + 19, y0 + 17, 0xFF414741);
            // Draw the whole 1254x1254 texture scaled down into a 14x14 area.
            g.m_280411_(ICON, x0 + 3, y0 + 2, 14, 14, 0.0F, 0.0F, 1254, 1254, 1254, 1254);
        }
    }
}
