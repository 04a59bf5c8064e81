/*
 * Builds the digiedit tree from an entity id argument with one literal child per editable stat,
 * each made by field from a name, an allowed range and a setter on the Digimon's stats. Every
 * branch resolves the id through findDigimon, which reports a miss itself. An edit applies the
 * setter, then updateDigimon, then announces the new value.
 */
package mod.cyan.digimobs.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.BiConsumer;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/**
 * digiedit <entity id>: shows a Digimon's species, level, exp, bond, age, energy and weight.
 * digiedit <entity id> <level|exp|bond|age|energy|weight> <value> sets one of them and refreshes
 * the Digimon. Operator level 2.
 */
public class DigiEditCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The id must be at least 0; given alone, it runs show.
        var target = Commands.m_82129_("id", IntegerArgumentType.integer(0))
                .executes(ctx -> show(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id")));
        // Level is bounded 1 to 100 by its argument type, so setLevel never receives 0 or 101; the
        // other stats accept any non-negative int.
        target.then(field("level", 1, 100, (digi, v) -> digi.stats.setLevel(v)));
        target.then(field("exp", 0, Integer.MAX_VALUE, (digi, v) -> digi.stats.setExp(v)));
        target.then(field("bond", 0, Integer.MAX_VALUE, (digi, v) -> digi.stats.setBond(v)));
        target.then(field("age", 0, Integer.MAX_VALUE, (digi, v) -> digi.stats.setDigimonAge(v)));
        target.then(field("energy", 0, Integer.MAX_VALUE, (digi, v) -> digi.stats.setEnergy(v)));
        target.then(field("weight", 0, Integer.MAX_VALUE, (digi, v) -> digi.stats.setWeight(v)));
        dispatcher.register(Commands.m_82127_("digiedit").requires(src -> src.m_6761_(2)).then(target));
    }

    /**
     * Every field names its argument value, so edit reads the same name whichever literal matched;
     * the id comes from the parent node, which is why the child branch can read it.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> field(String name, int min, int max, BiConsumer<DigimonEntity, Integer> setter) {
        return Commands.m_82127_(name).then(Commands.m_82129_("value", IntegerArgumentType.integer(min, max))
                .executes(ctx -> edit(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id"), name,
                        IntegerArgumentType.getInteger(ctx, "value"), setter)));
    }

    /** The Digimon with this entity id in the player's level, or null after telling the source. */
    static DigimonEntity findDigimon(CommandSourceStack source, int id) throws CommandSyntaxException {
        Entity entity = source.m_81375_().m_9236_().m_6815_(id);
        if (entity instanceof DigimonEntity digi) {
            return digi;
        }
        // The error goes to the source here, so callers only return 0 on null.
        source.m_81352_(Component.m_237113_("No Digimon with id " + id + "."));
        return null;
    }

    private static int show(CommandSourceStack source, int id) throws CommandSyntaxException {
        DigimonEntity digi = findDigimon(source, id);
        // 0 reports the failed lookup as the command's result.
        if (digi == null) return 0;
        String text = digi.m_5446_().getString() + " (" + digi.setup.getDigimon() + ")"
                + ": level " + digi.stats.getLevel() + ", exp " + digi.stats.getExp()
                + ", bond " + digi.stats.getBond() + ", age " + digi.stats.getDigimonAge()
                + ", energy " + digi.stats.getEnergy() + ", weight " + digi.stats.getWeight();
        source.m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }

    private static int edit(CommandSourceStack source, int id, String field, int value, BiConsumer<DigimonEntity, Integer> setter)
            throws CommandSyntaxException {
        DigimonEntity digi = findDigimon(source, id);
        if (digi == null) return 0;
        // The setter runs before updateDigimon so the refresh works from the new value.
        setter.accept(digi, value);
        digi.stats.updateDigimon();
        source.m_288197_(() -> Component.m_237113_("Set " + field + " of " + digi.m_5446_().getString() + " to " + value + "."), true);
        return 1;
    }
}
