// Stand-in for Brigadier's CommandDispatcher: parses a command line against the registered command tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    /** Runs the command; with no command registered under the first word, it is unknown. */
    public int execute(String input, S source) throws CommandSyntaxException {
        throw new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
