/*
 * Provides an operator command that finds an entity by numeric id and either prints its data tag
 * or merges a parsed compound into that tag. Both branches share two helpers: find, which reports
 * a missing id to the source and returns null, and saved, which fills a fresh CompoundTag from the
 * entity. edit calls saved twice: once to get the tag it merges into, and once after m_20258_ so
 * that the reply reflects the entity's new state.
 */
package mod.cyan.digimobs.nbtedit;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * nbtedit <entity id>: shows the entity's saved data. nbtedit <entity id> <snbt>: merges the
 * given compound into the saved data and loads the entity from the result, e.g.
 * nbtedit 12 {CustomName:'"Rex"'}. Operator level 2.
 */
public class NBTEdit {

    public static void registerCommands(RegisterCommandsEvent event) {
        // The id argument has a lower bound of zero, so the parser rejects a negative id before
        // show or edit runs. The greedy nbt argument takes the rest of the line, spaces included,
        // so it must stay the last node.
        event.getDispatcher().register(Commands.m_82127_("nbtedit")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("id", IntegerArgumentType.integer(0))
                        .executes(ctx -> show(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id")))
                        .then(Commands.m_82129_("nbt", StringArgumentType.greedyString())
                                .executes(ctx -> edit(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id"),
                                        StringArgumentType.getString(ctx, "nbt"))))));
    }

    private static Entity find(CommandSourceStack source, int id) throws CommandSyntaxException {
        Entity entity = source.m_81375_().m_9236_().m_6815_(id);
        // On a missing id the message goes to the source and null is returned; callers then return
        // 0, so the command counts as unsuccessful.
        if (entity == null) {
            source.m_81352_(Component.m_237113_("No entity with id " + id + "."));
        }
        return entity;
    }

    private static CompoundTag saved(Entity entity) {
        // Each call makes a new tag, so show and edit never share or mutate an earlier snapshot.
        CompoundTag tag = new CompoundTag();
        entity.m_20223_(tag);
        return tag;
    }

    private static int show(CommandSourceStack source, int id) throws CommandSyntaxException {
        Entity entity = find(source, id);
        if (entity == null) return 0;
        String text = saved(entity).toString();
        source.m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }

    private static int edit(CommandSourceStack source, int id, String snbt) throws CommandSyntaxException {
        Entity entity = find(source, id);
        if (entity == null) return 0;
        // Parsing runs before the entity is touched, so malformed text throws a
        // CommandSyntaxException and the entity is left as it was.
        CompoundTag change = TagParser.m_129359_(snbt);
        CompoundTag tag = saved(entity);
        // The change is merged onto the current data, so keys it does not name keep their values;
        // for example, {CustomName:'"Rex"'} alters only CustomName.
        tag.m_128391_(change);
        entity.m_20258_(tag);
        // The tag is read again rather than reusing tag, so the reply shows the entity after
        // m_20258_ and not the merged input.
        String text = saved(entity).toString();
        source.m_288197_(() -> Component.m_237113_("Updated: " + text), true);
        return 1;
    }
}
