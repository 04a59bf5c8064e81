// Stand-in for Brigadier's LongArgumentType: a long whole-number argument within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Has no getMinimum or getMaximum, which Brigadier's class offers.
 */
public class LongArgumentType implements ArgumentType<Long> {
    private final long minimum;
    private final long maximum;

    private LongArgumentType(long minimum, long maximum) { this.minimum = minimum; this.maximum = maximum; }

    public static LongArgumentType longArg() { return longArg(Long.MIN_VALUE); }
    public static LongArgumentType longArg(long min) { return longArg(min, Long.MAX_VALUE); }
    public static LongArgumentType longArg(long min, long max) { return new LongArgumentType(min, max); }

    public static long getLong(CommandContext<?> context, String name) { return context.getArgument(name, long.class); }

    @Override
    public Long parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        long result = reader.readLong();
        if (result < minimum || result > maximum) {
            reader.setCursor(start);
            String msg = result < minimum ? "Long must not be less than " + minimum : "Long must not be more than " + maximum;
            throw new CommandSyntaxException(CommandSyntaxException.BUILT_IN, new LiteralMessage(msg + ", found " + result), reader.getString(), start);
        }
        return result;
    }
}
