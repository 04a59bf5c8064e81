/*
 * Holds named permissions as records and checks a command source against one by its level alone;
 * the name takes no part in has, so QUEST_ADMIN passes any source at level 2 or above.
 */
package mod.cyan.digimobs.commands;

import net.minecraft.commands.CommandSourceStack;

/**
 * The mod's command permissions, each with the operator level a source needs for it.
 */
public final class DigimobsPermissions {

    public record Permission(String name, int level) {
    }

    /** Starting, completing and resetting players' quests. */
    public static final Permission QUEST_ADMIN = new Permission("digimobs.command.quest", 2);

    private DigimobsPermissions() {
    }

    public static boolean has(CommandSourceStack source, Permission permission) {
        return source.m_6761_(permission.level());
    }
}
