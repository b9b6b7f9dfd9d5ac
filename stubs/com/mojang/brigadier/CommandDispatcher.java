// Stand-in for Brigadier's CommandDispatcher (Mojang's library, not served by any registry here): registers command
// trees (merging roots registered twice) and parses and runs input, literals before arguments, backtracking on failure.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        String[] error = {null};
        CommandNode<S> node = parse(root, new StringReader(input), source, args, error);
        if (node == null) throw new CommandSyntaxException(error[0] != null ? error[0] : "Unknown or incomplete command, see below for error");
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    /** The node whose command the whole input reaches, or null (error[0] then holds the best message). */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, String[] error) {
        if (!reader.canRead()) return node.getCommand() != null ? node : null;
        if (node != root) {
            if (reader.peek() != ' ') { error[0] = "Expected whitespace to end one argument, but found trailing data"; return null; }
            reader.skip();
        }
        int start = reader.getCursor();
        for (boolean literals : new boolean[] {true, false}) for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> != literals || !child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> next = new LinkedHashMap<>(args);
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    next.put(argument.getName(), argument.getType().parse(reader));
                } catch (CommandSyntaxException e) {
                    error[0] = e.getMessage();
                    continue;
                }
            } else if (!reader.readWhile(c -> c != ' ').equals(child.getName())) continue;
            if (reader.canRead() && reader.peek() != ' ') { error[0] = "Expected whitespace to end one argument, but found trailing data"; continue; }
            CommandNode<S> found = parse(child, reader, source, next, error);
            if (found != null) { args.clear(); args.putAll(next); return found; }
        }
        return null;
    }
}
