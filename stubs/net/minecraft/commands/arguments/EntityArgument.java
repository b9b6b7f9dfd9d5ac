// Stand-in for Minecraft's EntityArgument  (the host; not served by any registry): player selectors by name, @s, @a and @p.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public record Selector(String text, boolean single) {
        List<ServerPlayer> players(CommandSourceStack source) throws CommandSyntaxException {
            List<ServerPlayer> all = new ArrayList<>(source.m_81377_().m_6846_().m_11314_());
            List<ServerPlayer> out = new ArrayList<>();
            // Only @s, @a, @p and exact-case player names are handled. Minecraft also takes @e,
            // @r, UUIDs and bracketed selector arguments, and its name lookup ignores case.
            switch (text) {
                case "@s" -> { if (source.m_81373_() instanceof ServerPlayer p) out.add(p); }
                case "@a" -> out.addAll(all);
                case "@p" -> all.stream().min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(source.m_81371_()))).ifPresent(out::add);
                default -> { for (ServerPlayer p : all) if (p.m_6302_().equals(text)) out.add(p); }
            }
            if (out.isEmpty()) throw new CommandSyntaxException("No player was found");
            if (single && out.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
            return out;
        }
    }

    private final boolean single;

    private EntityArgument(boolean single) { this.single = single; }

    public static EntityArgument m_91466_() { return new EntityArgument(true); } // player
    public static EntityArgument m_91470_() { return new EntityArgument(false); } // players
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException { return c.getArgument(name, Selector.class).players(c.getSource()).get(0); } // getPlayer
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException { return c.getArgument(name, Selector.class).players(c.getSource()); } // getPlayers

    @Override public Selector parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw new CommandSyntaxException("Expected a player");
        if (single && text.equals("@a")) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return new Selector(text, single);
    }
}
