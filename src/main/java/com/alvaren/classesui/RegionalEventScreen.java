/*
 * Lets a player edit a personal world-event profile on the client, kept as JSON in the config
 * directory, and hand it to the server when allowed. A button added to the pause menu opens the
 * screen, which loads the saved profile and, if the server has the event channel, asks the server
 * for its state. The reply arrives through receive, which stores it in the static remote field
 * shared by every instance, submits the saved profile when the server asks and can accept it, and
 * refreshes any open screen. Edits flow from the text boxes through capture into profile, and
 * apply writes them to disk and submits them again.
 */
package com.alvaren.classesui;

import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui", value = Dist.CLIENT)
public final class RegionalEventScreen extends Screen {
    /**
     * Written through a sibling .tmp file by apply and read back by read.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("alvaren-event-profile.json");
    /**
     * Last state sent by the server. It is null before any reply and after logout, and then the
     * screen works only on the local file.
     */
    private static EventProfileNetwork.State remote;
    private final Screen parent;
    private EventProfile profile;
    /**
     * Sorted event ids, one per row, rebuilt by refreshIds.
     */
    private List<String> ids = new ArrayList<>();
    private int page;
    /**
     * Recomputed on every layout from the screen height.
     */
    private int perPage = 6;
    private EditBox minBox, maxBox, chanceBox, durationBox;
    /**
     * Weight boxes for the rows on the current page only, keyed by event id, and cleared on every
     * layout.
     */
    private final Map<String, EditBox> weightBoxes = new HashMap<>();
    /**
     * Empty means render shows the default hint line instead of a message.
     */
    private String status = "";

    private RegionalEventScreen(Screen parent) {
        super(Component.m_237113_("World Events"));
        this.parent = parent;
        profile = read();
        refreshIds();
    }

    /**
     * Falls back to a default profile both when the file is absent and when reading or parsing
     * throws, so the screen always has a profile to show.
     */
    static EventProfile read() {
        try {
            if (Files.isRegularFile(FILE)) return EventProfile.parse(Files.readString(FILE));
        } catch (Exception ex) {
            LogUtils.getLogger().warn("Invalid personal event profile; using defaults", ex);
        }
        return new EventProfile();
    }

    static void receive(EventProfileNetwork.State state) {
        remote = state;
        // The saved file, not any unsaved edits, is submitted with the server's token, and only
        // when the server both asks for it and reports it writable.
        if (state.requestProfile() && state.writable())
            EventProfileNetwork.CHANNEL.sendToServer(new EventProfileNetwork.Submit(state.token(), read().json()));
        // For an open screen, valid typed values are captured into profile first, because the
        // rebuilt widgets read from profile; then the ids are reloaded from the new catalog.
        if (Minecraft.m_91087_().f_91080_ instanceof RegionalEventScreen open) {
            open.capture();
            open.refreshIds();
            open.m_232761_();
        }
    }

    void refreshIds() {
        TreeSet<String> set = new TreeSet<>();
        // The server catalog is a JSON array of ids. A parse error is swallowed and, like an empty
        // catalog, falls back to the local definitions; the TreeSet sorts the ids and drops
        // duplicates.
        if (remote != null) try {
            set.addAll(Arrays.asList(EventProfile.JSON.fromJson(remote.catalog(), String[].class)));
        } catch (Exception ignored) {
        }
        if (set.isEmpty()) set.addAll(RegionalCatalog.get().definitions().keySet());
        ids = new ArrayList<>(set);
    }

    @SubscribeEvent
    public static void pauseMenu(ScreenEvent.Init.Post e) {
        // Places the button 8 pixels from the left and 26 pixels above the bottom of every pause
        // screen.
        if (e.getScreen() instanceof PauseScreen) e.addListener(Button.m_253074_(Component.m_237113_("World Events"),
                b -> open(e.getScreen())).m_252987_(8, e.getScreen().f_96544_ - 26, 105, 20).m_253136_());
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Clears the server state so a later connection does not reuse the old token or writable
        // flag.
        remote = null;
    }

    static void open(Screen parent) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new RegionalEventScreen(parent));
        // The request goes only to a server that has the channel; on any other server the screen
        // stays in local mode.
        if (mc.m_91403_() != null && EventProfileNetwork.CHANNEL.isRemotePresent(mc.m_91403_().m_104910_()))
            EventProfileNetwork.CHANNEL.sendToServer(new EventProfileNetwork.Request());
    }

    /**
     * Four ids have fixed labels. Any other id loses its namespace, has underscores turned into
     * spaces and gets a capital first letter, so "alvaren:supply_drop" becomes "Supply drop". An
     * id with nothing after the colon makes charAt(0) throw.
     */
    static String name(String id) {
        if (id.equals("alvaren:convoy_cache")) return "Abandoned convoy supplies";
        if (id.equals("alvaren:raider_cargo")) return "Raider supply camp";
        if (id.equals("alvaren:bandit_caravan")) return "Raider caravan";
        if (id.equals("alvaren:military_convoy")) return "Military convoy (unavailable)";
        String raw = id.substring(id.indexOf(':') + 1).replace('_', ' ');
        return Character.toUpperCase(raw.charAt(0)) + raw.substring(1);
    }

    /**
     * Builds an 18-pixel-high text box filled with value, caps its input at 7 characters and
     * registers it with the screen so it is drawn and takes input.
     */
    EditBox box(int x, int y, int width, String name, String value) {
        EditBox b = new EditBox(f_96547_, x, y, width, 18, Component.m_237113_(name));
        b.m_94199_(7);
        b.m_94144_(value);
        m_142416_(b);
        return b;
    }

    @Override
    protected void m_7856_() {
        int left = f_96543_ / 2 - 170;
        // Rows are 22 pixels tall and 166 pixels are kept for the header and footer. A
        // 300-pixel-high screen gives (300-166)/22 = 6 rows, clamped to 1..10.
        perPage = Math.max(1, Math.min(10, (f_96544_ - 166) / 22));
        // Keeps page valid after a resize or catalog change. With 13 ids at 6 per page the last
        // page is 12/6 = 2. With no ids, (0-1)/6 is 0 in integer division, so page becomes 0.
        page = Math.min(page, Math.max(0, (ids.size() - 1) / perPage));
        weightBoxes.clear();
        minBox = box(left + 62, 34, 58, "Minimum interval (seconds)", "" + profile.minSeconds);
        maxBox = box(left + 212, 34, 62, "Maximum interval (seconds)", "" + profile.maxSeconds);
        // The profile stores the chance as a fraction and the box shows a whole percent, so 0.25
        // becomes "25".
        chanceBox = box(left + 100, 58, 45, "Contested airdrops (%)",
                "" + (int) Math.round(profile.contestedChance * 100));
        durationBox = box(left + 260, 58, 65, "Scenario duration (seconds)", "" + profile.durationSeconds);
        for (int i = page * perPage; i < Math.min(ids.size(), (page + 1) * perPage); i++) {
            String id = ids.get(i);
            int y = 99 + (i - page * perPage) * 22;
            // Ticked means enabled. Toggling edits profile.disabled directly, so the change needs
            // no capture.
            m_142416_(new Checkbox(left, y, 280, 20, Component.m_237113_(name(id)), !profile.disabled.contains(id)) {
                @Override
                public void m_5691_() {
                    super.m_5691_();
                    if (m_93840_()) profile.disabled.remove(id);
                    else profile.disabled.add(id);
                }
            });
            // An id with no stored weight shows 1.0, the neutral multiplier.
            weightBoxes.put(id, box(left + 287, y, 40, "Weight multiplier (0..5)",
                    "" + profile.weights.getOrDefault(id, 1.0D)));
        }
        int bottom = f_96544_ - 29;
        // Both page buttons capture first, so invalid input keeps the player on the current page
        // with the hint shown, instead of being lost in the rebuild.
        m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
            if (capture()) {
                page = Math.max(0, page - 1);
                m_232761_();
            }
        }).m_252987_(left, bottom, 25, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
            if (capture()) {
                // Uses the same last-page bound as the layout, so ">" stops at the final page.
                page = Math.min(Math.max(0, (ids.size() - 1) / perPage), page + 1);
                m_232761_();
            }
        }).m_252987_(left + 30, bottom, 25, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Save / Apply"), b -> apply()).m_252987_(f_96543_ / 2 - 65,
                bottom, 108, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> m_7379_()).m_252987_(f_96543_ / 2 + 50, bottom, 75,
                20).m_253136_());
    }

    boolean capture() {
        // Before the first layout there are no boxes to read, so nothing can fail.
        if (minBox == null) return true;
        try {
            // Works on a copy so a failure part-way leaves profile unchanged. Weight boxes cover
            // only the visible page, and ids on other pages keep the weights they had in the copy.
            EventProfile p = profile.copy();
            p.minSeconds = Integer.parseInt(minBox.m_94155_());
            p.maxSeconds = Integer.parseInt(maxBox.m_94155_());
            p.contestedChance = Double.parseDouble(chanceBox.m_94155_()) / 100.0D;
            p.durationSeconds = Integer.parseInt(durationBox.m_94155_());
            weightBoxes.forEach((id, b) -> p.weights.put(id, Double.parseDouble(b.m_94155_())));
            // The JSON round trip sends the copy through EventProfile.parse. Any exception from
            // that or from number parsing lands in the catch, which shows the range hint.
            profile = EventProfile.parse(p.json());
            status = "";
            return true;
        } catch (Exception ex) {
            status = "Intervals 30..86400; chance 0..100; duration 60..1200; weights 0..5.";
            return false;
        }
    }

    private void apply() {
        if (!capture()) return;
        try {
            // The full JSON goes to the .tmp sibling first and is then moved over the real file,
            // so the old profile is replaced only after the new one is completely written.
            Files.createDirectories(FILE.getParent());
            Path temp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            Files.writeString(temp, profile.json());
            Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING);
            // The server receives the captured profile only when its state says it is writable.
            // Otherwise the save stays local and the status says so.
            if (remote != null && remote.writable())
                EventProfileNetwork.CHANNEL.sendToServer(new EventProfileNetwork.Submit(remote.token(), profile.json()));
            status = remote != null && remote.writable() ? "Saved. Server validation requested." :
                    "Personal profile saved. Server authority is required to apply it.";
        } catch (Exception ex) {
            status = "Could not save the profile.";
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int x, int y, float partial) {
        m_280273_(g);
        int left = f_96543_ / 2 - 170;
        // A translucent dark panel about 340 pixels wide sits behind the form, lined up with left
        // = centre - 170.
        g.m_280509_(left - 8, 5, left + 340, f_96544_ - 5, 0xEE101821);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 13, 0xFFFFFF);
        g.m_280056_(f_96547_, "Min. sec", left, 39, 0xBBBBBB, false);
        g.m_280056_(f_96547_, "Max. sec", left + 152, 39, 0xBBBBBB, false);
        g.m_280056_(f_96547_, "Bandits / drop %", left, 63, 0xBBBBBB, false);
        g.m_280056_(f_96547_, "Duration sec", left + 178, 63, 0xBBBBBB, false);
        g.m_280056_(f_96547_, "Event (multiplier of regional base weight)", left, 85, 0xAAAAAA, false);
        g.m_280056_(f_96547_, "x Base", left + 287, 85, 0xAAAAAA, false);
        // Widgets are drawn after the labels so they appear on top.
        super.m_88315_(g, x, y, partial);
        // With no message, the line says whether the server accepts this profile. Messages are
        // shown in yellow and the hint in grey.
        String line = status.isEmpty() ?
                (remote != null && remote.writable() ? "Your profile controls events here." :
                        "Personal profile \u2014 server authority required.") : status;
        g.m_280653_(f_96547_, Component.m_237113_(line), f_96543_ / 2, f_96544_ - 43,
                status.isEmpty() ? 0xAAAAAA : 0xFFDD88);
    }

    @Override
    public void m_7379_() {
        // Returns to the screen that opened this one, such as the pause menu.
        f_96541_.m_91152_(parent);
    }
}
