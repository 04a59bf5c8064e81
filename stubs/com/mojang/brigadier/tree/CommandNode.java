// Stand-in for Brigadier's CommandNode: one word or argument of the command tree, with its children, requirement and command.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Has no redirect, fork or modifier, and keeps every child in one map, while Brigadier's node also
 * keeps separate literal and argument maps.
 */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /** Reads this node's text from the reader, storing an argument's value under its name. */
    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    /** Adds a child; one with a name already present is merged into it, which keeps its own requirement. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> child = children.get(node.getName());
        if (child == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) child.command = node.getCommand();
        for (CommandNode<S> grandchild : node.getChildren()) child.addChild(grandchild);
    }

    /** The children worth trying at the reader: a literal matching the next word, else every argument. */
    public List<CommandNode<S>> getRelevantNodes(StringReader reader) {
        int end = reader.getCursor();
        String input = reader.getString();
        while (end < input.length() && input.charAt(end) != ' ') end++;
        CommandNode<S> literal = children.get(input.substring(reader.getCursor(), end));
        if (literal instanceof LiteralCommandNode) return List.of(literal);
        List<CommandNode<S>> args = new ArrayList<>();
        for (CommandNode<S> child : children.values()) if (child instanceof ArgumentCommandNode) args.add(child);
        return args;
    }
}
