// Stand-in for Brigadier's ArgumentBuilder (part of the host; not served by any registry): only the members this mod calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import com.mojang.brigadier.tree.RootCommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final List<CommandNode<S>> arguments = new ArrayList<>();
    protected Command<S> command;
    protected Predicate<S> requirement = s -> true;

    protected abstract T getThis();
    /**
     * Brigadier throws here once a redirect is set; this stub has no redirects, so children can
     * always be added.
     */
    public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument.build()); return getThis(); }
    public T then(CommandNode<S> argument) { arguments.add(argument); return getThis(); }
    public T executes(Command<S> value) { command = value; return getThis(); }
    public T requires(Predicate<S> value) { requirement = value; return getThis(); }
    public Command<S> getCommand() { return command; }
    public abstract CommandNode<S> build();

    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (CommandNode<S> child : arguments) node.addChild(child);
        return node;
    }
    public Predicate<S> getRequirement() { return requirement; }
}
