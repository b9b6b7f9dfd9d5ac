// The stand-in server's vanilla commands that a tester needs to set up input (the host's part; not part of the mod):
// give, setblock, summon, tp, scoreboard players set and tag, at operator level 2 as in vanilla.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.scores.Objective;

/**
 * Builds each command as a Brigadier tree whose executor looks ids up in the built-in registries,
 * fails with a CommandSyntaxException on an unknown id, and reports through done, which sends the
 * text to the source and broadcasts it to operators, then returns the given count.
 */
final class VanillaCommands {
    private VanillaCommands() {}

    private static <T> T known(T value, ResourceLocation id, String what) throws CommandSyntaxException {
        if (value == null) throw new CommandSyntaxException("Unknown " + what + " '" + id + "'");
        return value;
    }

    private static int done(CommandContext<CommandSourceStack> c, String text, int result) {
        c.getSource().m_288197_(() -> Component.m_237113_(text), true);
        return result;
    }

    static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_()).executes(c -> give(c, 1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        d.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                .then(Commands.m_82129_("block", ResourceLocationArgument.m_106984_()).executes(c -> {
                    ResourceLocation id = ResourceLocationArgument.m_107011_(c, "block");
                    Block block = known(BuiltInRegistries.f_256975_.m_6612_(id).orElse(null), id, "block");
                    BlockPos pos = BlockPosArgument.m_264582_(c, "pos");
                    // This places the block's default state, with no way to set properties, and it
                    // reports success even when that state was already there, whereas vanilla
                    // setblock fails in that case.
                    c.getSource().m_81372_().m_46597_(pos, block.m_49966_());
                    return done(c, "Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_(), 1);
                }))));
        d.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                .executes(c -> summon(c, BlockPos.m_274446_(c.getSource().m_81371_())))
                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_()).executes(c -> summon(c, BlockPosArgument.m_264582_(c, "pos"))))));
        d.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_()).executes(c -> {
                    BlockPos pos = BlockPosArgument.m_264582_(c, "pos");
                    // Only players are moved here, centred in the block and keeping their
                    // rotation, whereas vanilla tp can also move other entities.
                    for (ServerPlayer p : EntityArgument.m_91477_(c, "targets")) p.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, p.m_146908_(), p.m_146909_());
                    return done(c, "Teleported to " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_(), 1);
                }))));
        d.register(Commands.m_82127_("scoreboard").requires(s -> s.m_6761_(2)).then(Commands.m_82127_("players").then(Commands.m_82127_("set")
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_()).then(Commands.m_82129_("objective", StringArgumentType.word())
                        .then(Commands.m_82129_("score", IntegerArgumentType.integer()).executes(c -> {
                            String name = StringArgumentType.getString(c, "objective");
                            Objective o = c.getSource().m_81377_().m_129896_().m_83477_(name);
                            if (o == null) throw new CommandSyntaxException("Unknown scoreboard objective '" + name + "'");
                            int score = IntegerArgumentType.getInteger(c, "score");
                            for (ServerPlayer p : EntityArgument.m_91477_(c, "targets")) c.getSource().m_81377_().m_129896_().m_83471_(p.m_6302_(), o).m_83402_(score);
                            return done(c, "Set [" + name + "] to " + score, score);
                        })))))));
        d.register(Commands.m_82127_("tag").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .then(Commands.m_82127_("add").then(Commands.m_82129_("name", StringArgumentType.word()).executes(c -> tag(c, true))))
                .then(Commands.m_82127_("remove").then(Commands.m_82129_("name", StringArgumentType.word()).executes(c -> tag(c, false))))));
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "item");
        var item = known(BuiltInRegistries.f_257033_.m_6612_(id).orElse(null), id, "item");
        for (ServerPlayer p : EntityArgument.m_91477_(c, "targets")) p.m_150109_().m_36054_(new ItemStack(item, count));
        return done(c, "Gave " + count + " [" + id + "]", count);
    }

    private static int summon(CommandContext<CommandSourceStack> c, BlockPos pos) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "entity");
        EntityType<?> type = known(BuiltInRegistries.f_256780_.m_6612_(id).orElse(null), id, "entity type");
        Entity e = type.m_20615_(c.getSource().m_81372_());
        if (e == null) throw new CommandSyntaxException("Unable to summon entity");
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0, 0);
        ServerLevel level = c.getSource().m_81372_();
        // A summoned mob is finalised as a COMMAND spawn.
        if (e instanceof Mob mob) Boot.finalizeSpawn(mob, level, pos, MobSpawnType.COMMAND);
        if (!level.m_7967_(e)) throw new CommandSyntaxException("Unable to summon entity");
        return done(c, "Summoned new " + id + " (" + e.m_20148_() + ")", 1);
    }

    private static int tag(CommandContext<CommandSourceStack> c, boolean add) throws CommandSyntaxException {
        String name = StringArgumentType.getString(c, "name");
        int changed = 0;
        // Only players can be targeted here. Zero changes still reports success, whereas vanilla
        // tag takes any entity and fails when nothing changed.
        for (ServerPlayer p : EntityArgument.m_91477_(c, "targets")) if (add ? p.m_20049_(name) : p.m_20137_(name)) changed++;
        return done(c, (add ? "Added tag '" : "Removed tag '") + name + "' (" + changed + ")", changed);
    }
}
