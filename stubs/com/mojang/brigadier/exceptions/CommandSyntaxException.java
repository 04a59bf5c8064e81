// Stand-in for Brigadier's CommandSyntaxException: a checked error for bad command or SNBT input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message, null, false, false); }
    @Override public String getMessage() { return super.getMessage(); }
}
