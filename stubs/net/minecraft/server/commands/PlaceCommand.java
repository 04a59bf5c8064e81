// Stand-in for Minecraft's PlaceCommand: /place feature <configured feature> [x y z] places the feature (at the source by default).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class PlaceCommand {
    private static final SimpleCommandExceptionType ERROR_FEATURE_FAILED = new SimpleCommandExceptionType(new LiteralMessage("Failed to place feature"));

    /** A namespaced id: letters, digits and _ - . / : */
    private static final ArgumentType<ResourceLocation> ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-./:".indexOf(reader.peek()) >= 0) {
            reader.skip();
        }
        return new ResourceLocation(reader.getString().substring(start, reader.getCursor()));
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the feature branch is registered here; the game's place command also has jigsaw,
        // structure and template.
        dispatcher.register(Commands.m_82127_("place").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("feature").then(Commands.m_82129_("feature", ID)
                        .executes(ctx -> placeFeature(ctx, ctx.getSource().m_81375_().m_20183_()))
                        .then(Commands.m_82129_("x", IntegerArgumentType.integer()).then(Commands.m_82129_("y", IntegerArgumentType.integer())
                                .then(Commands.m_82129_("z", IntegerArgumentType.integer()).executes(ctx -> placeFeature(ctx, new BlockPos(
                                        IntegerArgumentType.getInteger(ctx, "x"), IntegerArgumentType.getInteger(ctx, "y"), IntegerArgumentType.getInteger(ctx, "z"))))))))));
    }

    private static int placeFeature(CommandContext<CommandSourceStack> ctx, BlockPos pos) throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        ResourceLocation id = ctx.getArgument("feature", ResourceLocation.class);
        ConfiguredFeature<?, ?> feature = BuiltInRegistries.CONFIGURED_FEATURE.m_7745_(id);
        if (feature == null) {
            throw new SimpleCommandExceptionType(new LiteralMessage("There is no feature with type \"" + id + "\"")).create();
        }
        ServerLevel level = source.m_81372_();
        if (!feature.m_224953_(level, level.m_7726_().m_8481_(), level.m_213780_(), pos)) {
            throw ERROR_FEATURE_FAILED.create();
        }
        source.m_288197_(() -> Component.m_237113_("Placed \"" + id + "\" at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
        return 1;
    }
}
