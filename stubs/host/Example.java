// The example host (FML's and the game's part; not part of the mod): boots the mod with the same Boot as the tests, starts
// a server with flat ground, logs one operator player in with its client in this process, then ticks at 20 per second
// while reading standard input, one line a tick: "/command" runs as that player; "pause" opens the pause menu; "screen"
// draws a frame (the HUD and the open screen); "click N", "type N text" and "key NAME" drive the open screen and key
// mappings; "stop" stops the server. Chat and feedback are printed.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class Example {
    private Example() {}

    /** Arguments: [player name] [game directory]. */
    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "Dev";
        Boot boot = Boot.load(Path.of(args.length > 1 ? args[1] : "run"));
        boot.startServer();
        ServerLevel.viewDistance = 8;
        for (ServerLevel level : boot.server.m_129785_()) level.floor = 63;
        ServerPlayer player = boot.login(name);
        System.out.println("Logged in as " + name + " (op 4). Type /commands, pause, screen, click N, type N text, key NAME or stop.");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line.strip());
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        int shown = 0;
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            // At most one input line a tick, as a person typing would.
            String line = lines.poll();
            if (line != null) {
                if (line.equals("stop")) {
                    boot.stop();
                    System.out.println("Server stopped.");
                    return;
                }
                try {
                    handle(boot, player, line);
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
            }
            boot.tick(1);
            for (; shown < player.shown.size(); shown++) System.out.println("[chat] " + player.shown.get(shown));
            Thread.sleep(Math.max(0, (next + 50_000_000L - System.nanoTime()) / 1_000_000L));
        }
    }

    private static void handle(Boot boot, ServerPlayer player, String line) {
        Minecraft mc = Minecraft.m_91087_();
        String[] words = line.split(" ", 3);
        if (line.startsWith("/")) {
            // Feedback reaches the player's chat, which the loop prints.
            boot.command(player, line.substring(1));
        } else if (line.equals("screen")) {
            // A frame as the game draws it: the HUD, then the open screen (if any) on top.
            Screen screen = mc.f_91080_;
            GuiGraphics g = mc.render();
            System.out.println(screen == null ? "In game (no screen open):" : "Screen: " + screen.m_96636_().getString());
            for (String t : g.text) System.out.println("  " + t);
            for (GuiGraphics.Blit b : g.blits) System.out.println("  texture " + b.texture() + " at " + b.x() + "," + b.y() + " alpha " + b.alpha());
            if (screen == null) return;
            List<AbstractWidget> widgets = screen.widgets();
            for (int i = 0; i < widgets.size(); i++) {
                AbstractWidget w = widgets.get(i);
                String text = w instanceof EditBox box ? "[" + box.m_94155_() + "]" : w.m_6035_().getString();
                System.out.println("  " + i + ": " + w.getClass().getSimpleName() + " " + text + (w.f_93623_ ? "" : " (inactive)"));
            }
        } else if (line.equals("pause")) {
            // Esc in the game: the pause menu (mods add their buttons to it on ScreenEvent.Init).
            mc.m_91152_(new PauseScreen(true));
        } else if (words[0].equals("click") && words.length == 2 && mc.f_91080_ != null) {
            mc.f_91080_.widgets().get(Integer.parseInt(words[1])).click();
        } else if (words[0].equals("type") && words.length == 3 && mc.f_91080_ != null) {
            if (mc.f_91080_.widgets().get(Integer.parseInt(words[1])) instanceof EditBox box) box.type(words[2]);
        } else if (words[0].equals("key") && words.length == 2) {
            KeyMapping key = KeyMapping.byName(words[1]);
            if (key == null) System.out.println("No key mapping " + words[1]);
            else {
                key.press();
                System.out.println("Pose: " + (mc.f_91074_.getForcedPose() == null ? "standing" : mc.f_91074_.getForcedPose()));
            }
        } else {
            System.out.println("Unknown input: " + line);
        }
    }
}
