// Stand-in for Minecraft's EntityArgument (the host; not served by any registry): a player name or @s, @p, @a.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public record Selector(String text) {
        public List<ServerPlayer> players(CommandSourceStack source) throws CommandSyntaxException {
            List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
            return switch (text) {
                case "@s" -> List.of(source.m_81375_());
                case "@a" -> all;
                case "@p" -> all.stream().min(Comparator.comparingDouble(p -> p.m_20238_(source.m_81371_()))).map(List::of).orElse(List.of());
                default -> all.stream().filter(p -> p.m_36316_().getName().equals(text)).toList();
            };
        }
    }

    public static EntityArgument m_91466_() { return new EntityArgument(); } // player
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException { // getPlayer
        List<ServerPlayer> found = context.getArgument(name, Selector.class).players(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        if (found.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return found.get(0);
    }

    @Override public Selector parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.readWhile(c -> c != ' ');
        if (text.isEmpty() || text.startsWith("@") && !List.of("@s", "@a", "@p").contains(text)) throw new CommandSyntaxException("Invalid name or UUID");
        return new Selector(text);
    }
}
