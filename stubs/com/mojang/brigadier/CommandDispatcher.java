// Stand-in for Brigadier's CommandDispatcher  (part of the host; not served by any registry): a small working dispatcher that registers, merges and executes command trees.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Parses the input against the tree (literals before arguments, as Brigadier) and runs the command reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = walk(root, new StringReader(input), source, args, input);
        // Redirects and forks are not followed here, unlike Brigadier; the command of the node
        // where the input ends is run once.
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, String input) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error at position " + reader.getCursor() + ": " + input + "<--[HERE]");
            return node;
        }
        if (node != root) {
            if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // Brigadier tries only a literal whose name matches the next word, and otherwise only the
        // arguments. This stub tries the argument children as well when a matching literal's
        // branch fails deeper.
        for (boolean literals : new boolean[] {true, false}) for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> != literals || !child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> attempt = new HashMap<>(args);
            try {
                if (child instanceof LiteralCommandNode<S> l) {
                    if (!reader.readUnquotedString().equals(l.getLiteral())) continue;
                } else attempt.put(child.getName(), ((ArgumentCommandNode<S, ?>) child).getType().parse(reader));
                CommandNode<S> end = walk(child, reader, source, attempt, input);
                args.putAll(attempt);
                return end;
            } catch (CommandSyntaxException e) {
                if (error == null || child instanceof ArgumentCommandNode) error = e;
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command, see below for error at position " + start + ": " + input.substring(0, start) + "<--[HERE]");
    }
}
