// Stand-in for Brigadier's CommandSyntaxException: a checked error for bad command or SNBT input, with where it went wrong.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    /** The kind given to the reader's and dispatcher's own errors. */
    public static final CommandExceptionType BUILT_IN = new CommandExceptionType() {};
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Stack traces are never filled in here, whereas Brigadier records them unless its static
        // flag turns them off.
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public CommandExceptionType getType() { return type; }
    public Message getRawMessage() { return message; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) return text;
        int at = Math.min(input.length(), cursor);
        return text + " at position " + at + ": " + (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
