/*
 * Registers the operator-only "/iwh safety" command tree for spawn safety: status and per-position
 * inspection, timing stats, player tracing, settings reload and edit, named protected-base
 * management, and retiring legacy protection. Every command body is an Action passed to reply,
 * which turns a returned string into a success message or a thrown exception into an error. Base
 * registration is two-step: preview stores a pending box per server and source, and confirm
 * commits it into the level's SpawnSafetyData within 2400 ticks. Reload and config set both call
 * refresh, so every level re-indexes and re-queues its beds under the new settings.
 */
package com.alvaren.classesui;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class SpawnSafetyCommands {
    /**
     * A command body that either returns the reply text or throws; the exception's message becomes
     * the error shown to the user.
     */
    interface Action { String run() throws Exception; }

    /**
     * Returns 1 on success and 0 on failure, as the Brigadier result count. When the exception has
     * no message, its toString is shown instead so the error is never empty.
     */
    static int reply(CommandSourceStack s, Action action) {
        try {
            String message = action.run();
            s.m_288197_(() -> Component.m_237113_(message), false);
            return 1;
        } catch (Exception e) {
            s.m_81352_(Component.m_237113_(e.getMessage() == null ? e.toString() : e.getMessage()));
            return 0;
        }
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent e) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("iwh");
        // The permission check sits on the safety node, so every subcommand attached below it,
        // including base and migration, is gated by it too.
        LiteralArgumentBuilder<CommandSourceStack> safety = Commands.m_82127_("safety").requires(s -> s.m_6761_(2));
        safety.then(Commands.m_82127_("status").executes(c -> reply(c.getSource(), () -> {
            var cfg = SpawnSafetySettings.get();
            // The base count adds manual and automatic entries from the command source's own level
            // only, not from every dimension.
            var d = SpawnSafetyData.get(c.getSource().m_81372_());
            return "Spawn safety: " + (cfg.enabled ? "on" : "off")
                    + "; director-only infected=" + cfg.directorOnly
                    + "; light >= " + cfg.lightThreshold
                    + "; proximity=" + cfg.nearDistance
                    + "; visible=" + cfg.visibleDistance
                    + "; combat=" + cfg.combatRadius + " blocks / " + cfg.combatSeconds + " seconds"
                    + "; bases=" + (d.manual.size() + d.automatic.size())
                    + "; legacy migration=" + (d.legacyPending ? "PENDING (old protections retained)" : "complete")
                    + "; wilderness=" + cfg.wildernessMinSeconds + "-" + cfg.wildernessMaxSeconds + " seconds after success.";
        })));
        safety.then(Commands.m_82127_("inspect").then(Commands.m_82129_("position", BlockPosArgument.m_118239_())
                .executes(c -> reply(c.getSource(), () -> {
                    ServerLevel l = c.getSource().m_81372_();
                    BlockPos p = BlockPosArgument.m_264582_(c, "position");
                    var reason = SpawnSafety.assess(l, p, "inspect");
                    // Remaining recovery in ticks; it goes negative once the quiet period has
                    // passed.
                    long wait = SpawnSafetyData.get(l).quietUntil(p, l.m_46467_()) - l.m_46467_();
                    // (wait + 19) / 20 rounds ticks up to whole seconds: 21 ticks gives 40 / 20 =
                    // 2 s. A past deadline, such as wait -30, gives -11 / 20 = 0, and Math.max
                    // keeps it at 0. Block light is read only when ready reports the position
                    // usable; otherwise "unloaded" is shown.
                    return p.m_123344_() + ": " + reason
                            + "; block light=" + (SpawnSafety.ready(l, p) ? l.m_45517_(LightLayer.BLOCK, p) : "unloaded")
                            + "; recovery=" + Math.max(0L, (wait + 19L) / 20L) + "s. Non-director infected births are separately denied.";
                }))));
        safety.then(Commands.m_82127_("stats").executes(c -> reply(c.getSource(), () -> {
            var s = SpawnSafety.stats(c.getSource().m_81372_());
            // Only positive samples are kept and sorted ascending, so zero entries do not pull the
            // percentile down.
            long[] samples = Arrays.stream(s.samples).filter(v -> v > 0L).sorted().toArray();
            // Nearest-rank index with truncation. With 10 samples, (10 - 1) * 0.95 = 8.55 gives
            // index 8, the ninth smallest. Nanoseconds are divided by 1,000,000 to get
            // milliseconds.
            double p95 = samples.length == 0 ? 0D : samples[(int) ((samples.length - 1) * 0.95D)] / 1_000_000D;
            return "Checks=" + s.calls + "; total ms=" + String.format(Locale.ROOT, "%.3f", s.nanos / 1_000_000D)
                    + "; active-tick p95=" + String.format(Locale.ROOT, "%.3f", p95)
                    + "ms; counts=" + s.counts;
        })));
        safety.then(Commands.m_82127_("trace").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 300))
                        .executes(c -> reply(c.getSource(), () -> {
                            ServerPlayer p = EntityArgument.m_91474_(c, "player");
                            var s = SpawnSafety.stats(p.m_284548_());
                            // The stats object holds a single traced player, so a new trace
                            // replaces any earlier one in that level.
                            s.tracePlayer = p.m_20148_();
                            // The seconds argument is limited to 1 to 300, so the deadline is 20
                            // to 6000 game ticks ahead.
                            s.traceUntil = p.m_9236_().m_46467_() + 20L * IntegerArgumentType.getInteger(c, "seconds");
                            s.traceLeft = 200;
                            // traceLeft caps the run at 200 records, and clearing the buffer makes
                            // a new trace start empty.
                            s.trace.clear();
                            return "Spawn trace enabled near " + p.m_6302_() + "; maximum 200 log records.";
                        })))));
        safety.then(Commands.m_82127_("reload").executes(c -> reply(c.getSource(), () -> {
            // When reload rejects the file, the throw skips refresh, and reply reports the message
            // as an error.
            if (!SpawnSafetySettings.reload()) throw new IllegalArgumentException("Config rejected; previous settings retained.");
            refresh(c.getSource().m_81377_());
            return "Spawn safety reloaded.";
        })));
        // Key suggestions are the public field names of SpawnSafetySettings, read by reflection. A
        // bad key or value makes set throw, which reply reports as an error.
        safety.then(Commands.m_82127_("config").then(Commands.m_82127_("set")
                .then(Commands.m_82129_("key", StringArgumentType.word()).suggests((ctx, b) -> SharedSuggestionProvider
                        .m_82981_(Arrays.stream(SpawnSafetySettings.class.getFields()).map(Field::getName), b))
                        .then(Commands.m_82129_("value", StringArgumentType.word()).executes(c -> reply(c.getSource(), () -> {
                            SpawnSafetySettings.set(StringArgumentType.getString(c, "key"), StringArgumentType.getString(c, "value"));
                            refresh(c.getSource().m_81377_());
                            return "Saved. Spawn safety settings applied without restart.";
                        }))))));

        LiteralArgumentBuilder<CommandSourceStack> base = Commands.m_82127_("base");
        base.then(Commands.m_82127_("list").executes(c -> reply(c.getSource(), () -> {
            var d = SpawnSafetyData.get(c.getSource().m_81372_());
            return "Registered bases: " + d.manual + "; automatic nuclei=" + d.automatic.size();
        })));
        base.then(Commands.m_82127_("preview").then(Commands.m_82129_("name", StringArgumentType.word())
                .then(Commands.m_82129_("from", BlockPosArgument.m_118239_()).then(Commands.m_82129_("to", BlockPosArgument.m_118239_())
                        .executes(c -> reply(c.getSource(), () -> {
                            CommandSourceStack s = c.getSource();
                            String name = StringArgumentType.getString(c, "name");
                            // Names are 1 to 40 characters of letters, digits, underscore or
                            // hyphen.
                            if (!name.matches("[A-Za-z0-9_-]{1,40}")) throw new IllegalArgumentException("Use a short alphanumeric name.");
                            var b = SpawnSafetyData.Box.between(BlockPosArgument.m_264582_(c, "from"), BlockPosArgument.m_264582_(c, "to"));
                            // The limits apply to max minus min, so spans are inclusive. X from 0
                            // to 256 is 257 blocks and passes; 0 to 257 is rejected.
                            if (b.maxX() - b.minX() > 256 || b.maxY() - b.minY() > 128 || b.maxZ() - b.minZ() > 256)
                                throw new IllegalArgumentException("Maximum size: 257 x 129 x 257 blocks.");
                            // Duplicate names are checked here and again at confirm, because
                            // another base may be registered between the two commands.
                            if (SpawnSafetyData.get(s.m_81372_()).manual.containsKey(name))
                                throw new IllegalArgumentException("Base name already exists; choose another name.");
                            // The preview stays valid for 2400 ticks (two minutes).
                            PREVIEWS.computeIfAbsent(s.m_81377_(), k -> new HashMap<>())
                                    .put(s.m_81368_(), new Preview(name, s.m_81372_().m_46472_().m_135782_().toString(), b,
                                            s.m_81372_().m_46467_() + 2400L));
                            // The base node is attached under safety, which is why the confirm
                            // path in the message includes "safety".
                            return "Preview " + name + ": " + b + " (+ configured margins). Confirm within 2 minutes: /iwh safety base confirm " + name;
                        }))))));
        base.then(Commands.m_82127_("confirm").then(Commands.m_82129_("name", StringArgumentType.word()).executes(c -> reply(c.getSource(), () -> {
            CommandSourceStack s = c.getSource();
            var map = PREVIEWS.get(s.m_81377_());
            Preview p = map == null ? null : map.get(s.m_81368_());
            // Confirm needs the same name, the same dimension id as the preview and an unexpired
            // preview. Expiry is strict, so confirming on the until tick itself still works.
            if (p == null || !p.name.equals(StringArgumentType.getString(c, "name"))
                    || !p.dimension.equals(s.m_81372_().m_46472_().m_135782_().toString()) || p.until < s.m_81372_().m_46467_())
                throw new IllegalArgumentException("No matching unexpired preview.");
            SpawnSafetyData d = SpawnSafetyData.get(s.m_81372_());
            if (d.manual.containsKey(p.name)) throw new IllegalArgumentException("Name already exists.");
            // The box is stored under its name, the lookup index for that name is rebuilt from it,
            // and the data is flagged as changed. The preview is dropped only after all of this,
            // so a failed confirm leaves it usable until it expires.
            d.manual.put(p.name, p.box);
            d.index(p.name, List.of(p.box));
            d.m_77762_();
            map.remove(s.m_81368_());
            return "Base " + p.name + " registered and protected, including while players are offline.";
        }))));
        base.then(Commands.m_82127_("remove").then(Commands.m_82129_("name", StringArgumentType.word())
                .then(Commands.m_82127_("confirm").executes(c -> reply(c.getSource(), () -> {
                    String name = StringArgumentType.getString(c, "name");
                    SpawnSafetyData d = SpawnSafetyData.get(c.getSource().m_81372_());
                    // remove returns null for a name that is not a manual base, which becomes an
                    // error. Indexing the name with an empty list clears its entries.
                    if (d.manual.remove(name) == null) throw new IllegalArgumentException("Unknown manual base.");
                    d.index(name, List.of());
                    d.m_77762_();
                    return "Removed protection for " + name + ". No blocks or player data were deleted.";
                })))));
        safety.then(base);
        safety.then(Commands.m_82127_("migration").then(Commands.m_82127_("complete")
                .then(Commands.m_82127_("confirm").executes(c -> reply(c.getSource(), () -> {
                    SpawnSafetyData d = SpawnSafetyData.get(c.getSource().m_81372_());
                    // Retiring legacy protection needs at least one manual or automatic base in
                    // this level. Afterwards status reports migration as complete.
                    if (d.manual.isEmpty() && d.automatic.isEmpty())
                        throw new IllegalArgumentException("Register/verify existing bases before retiring legacy protection.");
                    d.legacyPending = false;
                    d.m_77762_();
                    return "Legacy protection retired in this dimension; original chunk history retained for rollback.";
                })))));
        e.getDispatcher().register(root.then(safety));
    }

    /**
     * A pending base box. The dimension id stops a preview made in one level from being confirmed
     * in another; until is the expiry game time.
     */
    record Preview(String name, String dimension, SpawnSafetyData.Box box, long until) {}

    /**
     * Previews are kept per server, then keyed by the source's m_81368_ string, so a new preview
     * from the same source replaces the old one. The weak keys do not keep a stopped server
     * reachable.
     */
    static final Map<MinecraftServer, Map<String, Preview>> PREVIEWS = new WeakHashMap<>();

    /**
     * Walks every level, rebuilds its index and adds every stored bed entry back into dirtyBeds,
     * so existing data is re-evaluated under changed settings.
     */
    static void refresh(MinecraftServer server) {
        for (ServerLevel l : server.m_129785_()) {
            var d = SpawnSafetyData.get(l);
            d.reindex();
            d.beds.values().forEach(d.dirtyBeds::addAll);
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent e) {
        // Pending previews are dropped when the server stops, so none carry over into a later
        // session.
        PREVIEWS.remove(e.getServer());
    }
}
