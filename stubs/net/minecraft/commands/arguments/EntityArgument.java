// Stand-in for Minecraft's EntityArgument: a player given by name or by @s/@p/@r/@a.
package net.minecraft.commands.arguments;

import java.util.List;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("Only one player is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private static final SimpleCommandExceptionType UNKNOWN_SELECTOR = new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type"));
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument(true);
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).m_121166_(context.getSource());
        if (players.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return players.get(0);
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char c = reader.canRead() ? reader.read() : ' ';
            // Only a bare @s, @a, @p or @r is taken here; unlike Minecraft, bracketed options
            // after the letter, such as [limit=1], are not parsed.
            if ("sapr".indexOf(c) < 0) throw UNKNOWN_SELECTOR.createWithContext(reader);
            if (single && c == 'a') throw ERROR_NOT_SINGLE_PLAYER.createWithContext(reader);
            return new EntitySelector(null, c);
        }
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            reader.setCursor(start);
            throw new CommandSyntaxException(CommandSyntaxException.BUILT_IN, new LiteralMessage("Invalid name or UUID"), reader.getString(), start);
        }
        return new EntitySelector(name, (char) 0);
    }
}
