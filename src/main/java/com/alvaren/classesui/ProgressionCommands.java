/*
 * Builds a command tree under "iwh progression" that lets a player open their progression view and
 * lets permitted sources show, set, preset, override, clear and reload gain and decay rates, and
 * inspect, grant XP to or reset a single player. Each executing branch except show runs its body
 * through attempt, which turns any thrown exception into an error message and a result of 0. Rate
 * edits read the stored settings, build new Rates or a new override map, and hand them to change,
 * which saves them and then broadcasts. Config edits are gated by canConfigure, while inspect,
 * grant and reset use the m_6761_(2) check alone.
 */
package com.alvaren.classesui;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed on the Forge event bus so that commands runs when the command registration event
 * fires.
 */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ProgressionCommands {
    private ProgressionCommands() {}

    private static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return Commands.m_82127_(name); }
    private static void say(CommandSourceStack s, String m) { s.m_288197_(() -> Component.m_237113_(m), false); }
    /**
     * Passes if the source passes m_6761_(2), or if it is a ServerPlayer that
     * ProgressionNetwork.canConfigure accepts; a non-player source that fails the first check is
     * always refused, because the pattern match fails.
     */
    private static boolean canConfigure(CommandSourceStack s) { return s.m_6761_(2)
            || s.m_81373_() instanceof ServerPlayer p && ProgressionNetwork.canConfigure(p); }
    /**
     * Catches every exception from the task and reports its message, or the exception's simple
     * class name when the message is null; returning 0 marks the command as failed, while success
     * returns whatever the task returned.
     */
    private static int attempt(CommandSourceStack s, Task task) {
        try { return task.run(); } catch (Exception error) {
            s.m_81352_(Component.m_237113_(error.getMessage() == null
                    ? error.getClass().getSimpleName() : error.getMessage())); return 0; }
    }

    /**
     * A callable body that may throw checked exceptions, so lambdas can call change and other
     * throwing methods directly.
     */
    private interface Task { int run() throws Exception; }

    /**
     * An id that is already valid passes through unchanged; otherwise a skill key goes through
     * track and a profession key through profession, and anything else throws, which attempt
     * reports to the sender.
     */
    private static String resolve(String id) {
        if(ProgressionDefinitions.valid(id)) return id;
        if(ProgressionDefinitions.SKILLS.containsKey(id)) return ProgressionDefinitions.track(id);
        if(ProgressionDefinitions.BY_ID.containsKey(id)) return ProgressionDefinitions.profession(id);
        throw new IllegalArgumentException("Unknown proficiency or profession: " + id);
    }
    private static int change(CommandSourceStack s, ProgressionSettings.Rates global,
            Map<String, ProgressionSettings.Rates> overrides) throws Exception {
        // The revision is read right before the write and passed to ProgressionSettings.change
        // with the new global rates, the override map and s.m_81368_(); the returned settings
        // supply the revision shown in the message.
        var next = ProgressionSettings.change(s.m_81377_(), ProgressionSettings.get(s.m_81377_()).revision(),
                global, overrides, s.m_81368_());
        // Broadcast only runs after a successful save; if change throws, nothing is sent and
        // attempt reports the error.
        ProgressionNetwork.broadcast(s.m_81377_());
        say(s, "Progression saved: gain " + global.gain() + "x; decay " + global.loss() + "x; "
                + overrides.size() + " overrides retained; revision " + next.revision() + ".");
        return 1;
    }
    /**
     * Starts from the stored global rates, so setting only gain keeps the old loss and vice versa,
     * while "rates" replaces both; any axis other than "rates" or "gain" sets loss. Overrides pass
     * through unchanged. Example: stored 1.0/0.5, "set gain 2" gives Rates(2.0, 0.5).
     */
    private static int set(CommandContext<CommandSourceStack> c, String axis) {
        return attempt(c.getSource(), () -> {
            var old = ProgressionSettings.get(c.getSource().m_81377_());
            double gain = old.global().gain(), loss = old.global().loss();
            if (axis.equals("rates")) {
                gain = DoubleArgumentType.getDouble(c, "gain");
                loss = DoubleArgumentType.getDouble(c, "loss");
            } else if (axis.equals("gain")) gain = DoubleArgumentType.getDouble(c, "value");
            else loss = DoubleArgumentType.getDouble(c, "value");
            return change(c.getSource(), new ProgressionSettings.Rates(gain, loss), old.overrides());
        });
    }
    /**
     * Builds "<scope> <id> gain|loss [value]"; the clear form has no value argument. Suggestions
     * come from SKILLS keys for "skill" and BY_ID keys otherwise, and values are limited to 0
     * through 5.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> override(String scope, boolean clear) {
        var ids = scope.equals("skill") ? ProgressionDefinitions.SKILLS.keySet() : ProgressionDefinitions.BY_ID.keySet();
        var id = Commands.m_82129_("id", StringArgumentType.word())
                .suggests((ctx, b) -> SharedSuggestionProvider.m_82970_(ids, b));
        for (String axis : List.of("gain", "loss")) {
            var node = literal(axis);
            if(clear) node.executes(c -> editOverride(c, scope, axis, true));
            else node.then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 5))
                    .executes(c -> editOverride(c, scope, axis, false)));
            id.then(node);
        }
        return literal(scope).then(id);
    }
    /**
     * Prefixes the typed id with "iwh_" for skills or "iwh_prof_" for professions and rejects it
     * unless valid. It edits a copy of the overrides, where a missing entry starts at 1/1 and only
     * the named axis changes; clearing sets that axis to 1. An entry equal to 1/1 is removed
     * instead of stored, so with an existing gain 2, loss 1, clearing gain deletes it. Global
     * rates are kept.
     */
    private static int editOverride(CommandContext<CommandSourceStack> c, String scope, String axis, boolean clear) {
        return attempt(c.getSource(), () -> {
            String id = (scope.equals("skill") ? "iwh_" : "iwh_prof_")
                    + StringArgumentType.getString(c, "id");
            if(!ProgressionDefinitions.valid(id)) throw new IllegalArgumentException("Unknown " + scope);
            var old = ProgressionSettings.get(c.getSource().m_81377_());
            var map = new HashMap<>(old.overrides());
            var prior = map.getOrDefault(id, new ProgressionSettings.Rates(1, 1));
            double value = clear ? 1 : DoubleArgumentType.getDouble(c, "value");
            var next = new ProgressionSettings.Rates(axis.equals("gain") ? value : prior.gain(),
                    axis.equals("loss") ? value : prior.loss());
            if(next.gain() == 1 && next.loss() == 1) map.remove(id);
            else map.put(id, next);
            return change(c.getSource(), old.global(), map);
        });
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // The bare command sends progression data to the executing source's player with the flag
        // true.
        var root = literal("progression").executes(c -> attempt(c.getSource(), () -> {
            ProgressionNetwork.send(c.getSource().m_81375_(), true); return 1; }));
        var config = literal("config");
        // Show has no requires, so anyone who can run the root may use it; each override prints
        // both its stored multiplier and the effective value from state.gain(id) and
        // state.loss(id).
        config.then(literal("show").executes(c -> {
            var s = c.getSource(); var state = ProgressionSettings.get(s.m_81377_());
            say(s, "Gain " + state.global().gain() + "x | Decay " + state.global().loss()
                    + "x | Revision " + state.revision() + " | " + ProgressionSettings.path(s.m_81377_()));
            state.overrides().forEach((id, r) -> say(s, id + ": gain " + r.gain() + "x (effective "
                    + state.gain(id) + "x), decay " + r.loss() + "x (effective " + state.loss(id) + "x)"));
            return 1;
        }));
        // Three forms hang under set: gain, loss and rates, each value limited to 0 through 5.
        var set = literal("set").requires(ProgressionCommands::canConfigure);
        for(String axis : List.of("gain", "loss")) set.then(literal(axis).then(Commands.m_82129_("value",
                DoubleArgumentType.doubleArg(0, 5)).executes(c -> set(c, axis))));
        set.then(literal("rates").then(Commands.m_82129_("gain", DoubleArgumentType.doubleArg(0, 5)).then(
                Commands.m_82129_("loss", DoubleArgumentType.doubleArg(0, 5))
                        .executes(c -> set(c, "rates")))));
        config.then(set);
        config.then(literal("preset").requires(ProgressionCommands::canConfigure)
                .then(Commands.m_82129_("name", StringArgumentType.word())
                        .suggests((c,b)->SharedSuggestionProvider.m_82970_(List.of("default","relaxed","fast","slow","no_decay"), b))
                        .executes(c -> attempt(c.getSource(), () -> {
                            // Replaces only the global rates with a fixed pair and keeps the
                            // overrides; suggestions do not restrict the typed word, so an unknown
                            // name throws and attempt reports it.
                            var rates = switch(StringArgumentType.getString(c,"name")) {
                                case "default" -> new ProgressionSettings.Rates(1,1);
                                case "relaxed" -> new ProgressionSettings.Rates(1,.5);
                                case "fast" -> new ProgressionSettings.Rates(2,2);
                                case "slow" -> new ProgressionSettings.Rates(.5,.5);
                                case "no_decay" -> new ProgressionSettings.Rates(1,0);
                                default -> throw new IllegalArgumentException("Unknown preset");
                            };
                            return change(c.getSource(), rates,
                                    ProgressionSettings.get(c.getSource().m_81377_()).overrides());
                        }))));
        // Adds the override and clear branches with the same skill and profession subtrees; only
        // the clear form omits the value argument.
        for(boolean clear : List.of(false, true)) config.then(literal(clear ? "clear" : "override")
                .requires(ProgressionCommands::canConfigure).then(override("skill", clear)).then(override("profession", clear)));
        // Reload rereads the settings and then broadcasts them, so clients get the reloaded rates
        // only after the reload succeeds.
        config.then(literal("reload").requires(ProgressionCommands::canConfigure).executes(c -> attempt(c.getSource(), () -> {
            ProgressionSettings.reload(c.getSource().m_81377_(), c.getSource().m_81368_());
            ProgressionNetwork.broadcast(c.getSource().m_81377_());
            say(c.getSource(), "Progression configuration reloaded.");
            return 1;
        })));
        root.then(config);
        // Suggests skill and profession keys together, and resolve turns them into ids; only
        // inspect uses this node, while grant declares its own argument without suggestions.
        var track = Commands.m_82129_("track", StringArgumentType.word()).suggests((c,b)->{
                    var ids = new ArrayList<String>(ProgressionDefinitions.SKILLS.keySet());
                    ids.addAll(ProgressionDefinitions.BY_ID.keySet());
                    return SharedSuggestionProvider.m_82970_(ids, b);
                });
        root.then(literal("inspect").requires(s->s.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(track.executes(c -> attempt(c.getSource(), () -> {
                    var player = EntityArgument.m_91474_(c, "player");
                    String id = resolve(StringArgumentType.getString(c, "track"));
                    // roleChanged and settle run before any value is read, so the figures shown
                    // reflect the state after those calls.
                    ProgressionService.roleChanged(player);
                    ProgressionService.settle(player);
                    var rates = ProgressionSettings.get(player.f_8924_);
                    say(c.getSource(), player.m_6302_() + " | " + id
                            + " | XP " + ProgressionService.xp(player, id)
                            + " | Level " + ProgressionService.level(player, id) + "/"
                            + ProgressionDefinitions.cap(ClassRules.role(player), id)
                            + " | Peak " + ProgressionService.peak(player, id)
                            + " | Gain " + rates.gain(id) + "x | Decay " + rates.loss(id) + "x");
                    // Shows the "active" number from the player's profile tag and the "learned"
                    // tag of the resolved track.
                    say(c.getSource(), "Active ticks " + ProgressionService.profile(player).m_128454_("active")
                            + " | Learned " + String.valueOf(ProgressionService.track(player, id).m_128469_("learned")));
                    return 1;
                })))));
        // XP is limited to 0 through 47700 by the argument; adminXp runs with the flag false, and
        // the player then receives refreshed data.
        root.then(literal("grant").requires(s->s.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("track", StringArgumentType.word()).then(Commands.m_82129_("xp", LongArgumentType.longArg(0, 47700))
                        .executes(c -> attempt(c.getSource(), () -> {
                            var player = EntityArgument.m_91474_(c, "player");
                            String id = resolve(StringArgumentType.getString(c, "track"));
                            ProgressionService.adminXp(player, id, LongArgumentType.getLong(c, "xp"), false);
                            ProgressionNetwork.send(player, false);
                            say(c.getSource(), "Awarded training XP within the personal cap. No starter items granted.");
                            return 1;
                        }))))));
        // Reset only runs when the literal "confirm" follows the player, so a bare target cannot
        // trigger it.
        root.then(literal("reset").requires(s->s.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(literal("confirm").executes(c -> attempt(c.getSource(), () -> {
                    var player = EntityArgument.m_91474_(c, "player");
                    ProgressionService.reset(player);
                    ProgressionNetwork.send(player, false);
                    say(c.getSource(), "Training and learned techniques reset for "
                            + player.m_6302_()
                            + ". Class, inventory and starter kit unchanged.");
                    return 1;
                })))));
        // Registered beneath "iwh", so every path starts with "/iwh progression".
        event.getDispatcher().register(literal("iwh").then(root));
    }
}
