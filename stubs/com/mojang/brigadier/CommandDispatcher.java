// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a command line against it and runs it.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** How far a parse got: the last node matched, the arguments read, where the reader stopped and the first error met. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor, CommandSyntaxException error) {}

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line and runs the command of the node it ends on; returns what the command returns. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // No redirects or forks are followed; the node the parse ends on runs once, and its return
        // value is passed back unchanged.
        Parse<S> parse = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        if (parse.cursor() < input.length()) {
            if (parse.error() != null) throw parse.error();
            throw error(parse.node() == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command", input, parse.cursor());
        }
        if (parse.node().getCommand() == null) throw error("Unknown or incomplete command, see below for error", input, input.length());
        return parse.node().getCommand().run(new CommandContext<>(source, input, parse.arguments()));
    }

    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        Parse<S> best = null;
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader.getString());
            r.setCursor(start);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(r, args);
                if (r.canRead() && r.peek() != ' ') throw error("Expected whitespace to end one argument, but found trailing data", r.getString(), r.getCursor());
            } catch (CommandSyntaxException e) {
                if (firstError == null) firstError = e;
                continue;
            }
            Parse<S> result;
            if (r.canRead(2)) {
                r.skip();
                result = parse(child, r, source, args);
            } else {
                result = new Parse<>(child, args, r.getCursor(), null);
            }
            // The parse that reaches furthest wins and ties keep the earlier child, without
            // Brigadier's further ranking of candidates by their errors.
            if (best == null || result.cursor() > best.cursor()) best = result;
        }
        return best != null ? best : new Parse<>(node, arguments, start, firstError);
    }

    private static CommandSyntaxException error(String message, String input, int cursor) {
        return new CommandSyntaxException(CommandSyntaxException.BUILT_IN, new LiteralMessage(message), input, cursor);
    }
}
