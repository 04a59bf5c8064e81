// Stand-in for Minecraft's EntitySelector: a parsed player name or @-selector, resolved against the players when a command runs.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String playerName;
    private final char selector;

    /** A selector by name (selector 0) or by @ letter (s, p, r, a). */
    public EntitySelector(String playerName, char selector) {
        this.playerName = playerName;
        this.selector = selector;
    }

    /** findPlayers */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) {
        List<ServerPlayer> all = source.m_81377_().m_6846_().getPlayers();
        List<ServerPlayer> found = new ArrayList<>();
        switch (selector) {
            case 0 -> all.stream().filter(p -> p.getScoreboardName().equalsIgnoreCase(playerName)).findFirst().ifPresent(found::add);
            case 's' -> { if (source.m_230896_() != null) found.add(source.m_230896_()); }
            // @p here is the source player, or else the first player listed; in Minecraft it is
            // the player nearest to the source's position.
            case 'p' -> { if (source.m_230896_() != null) found.add(source.m_230896_()); else if (!all.isEmpty()) found.add(all.get(0)); }
            case 'r' -> { if (!all.isEmpty()) found.add(all.get(source.m_81372_().f_46441_.m_188503_(all.size()))); }
            default -> found.addAll(all);
        }
        return found;
    }
}
