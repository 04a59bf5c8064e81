/*
 * Spawns one wild Digimon of a named species next to the calling player. Only ids that the reload
 * listener passed to setDigimonIds and that FieldGuideDatabase also holds are accepted. The entity
 * is then built step by step from that species' JSON and given a level and wild AI. After that it
 * goes through Forge's finalize-spawn event as a natural spawn and is added to the world, and its
 * hitbox and derived stats are applied last. Any runtime failure during setup discards the entity,
 * so nothing half-built remains.
 */
package mod.cyan.digimobs.commands;

import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;
import java.util.TreeSet;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.init.ModEntities;
import mod.cyan.digimobs.util.ModSpawnEventSubscriber;
import mod.cyan.digimobs.util.Vector3;
import mod.cyan.digimobs.world.spawning.NewSpawner;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * realize <digimon> [level]: brings a wild Digimon of that species into the world a few blocks
 * from the player (operator level 2), set up the way natural spawning sets one up. Without a level
 * it gets the level a wild Digimon has at that distance from the world spawn. The species are the
 * field guide's ids, handed over by the reload listener after each load.
 */
public class RealizeCommand {

    /**
     * Sorted set of accepted species ids, guarded by the class lock because a reload can replace
     * it while commands run.
     */
    private static final Set<String> DIGIMON_IDS = new TreeSet<>();

    /**
     * Replaces the whole set, not merging, so ids dropped from the data stop being accepted after
     * the next reload.
     */
    public static synchronized void setDigimonIds(Iterable<String> ids) {
        DIGIMON_IDS.clear();
        for (String id : ids) {
            DIGIMON_IDS.add(id);
        }
    }

    private static synchronized boolean isKnown(String id) {
        return DIGIMON_IDS.contains(id);
    }

    /**
     * A level of 0 marks "no level given"; the explicit argument is limited to 1 to 100, so 0 can
     * never come from the player.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("realize")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("digimon", StringArgumentType.word())
                        .executes(ctx -> realize(ctx.getSource(), StringArgumentType.getString(ctx, "digimon"), 0))
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> realize(ctx.getSource(), StringArgumentType.getString(ctx, "digimon"),
                                        IntegerArgumentType.getInteger(ctx, "level"))))));
    }

    /**
     * Fails with a command exception if the source is not a player. Returns 1 on success and 0 on
     * an unknown id or a failed setup.
     */
    private static int realize(CommandSourceStack source, String id, int level) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        JsonObject data = FieldGuideDatabase.getData(id);
        // Both checks must pass: an id known to the set but missing from the field guide map, or
        // the reverse, is reported as unknown.
        if (!isKnown(id) || data == null) {
            source.m_81352_(Component.m_237113_("Unknown Digimon '" + id + "'."));
            return 0;
        }
        ServerLevel world = player.m_284548_();
        // Example: with no level given, the value comes from ModSpawnEventSubscriber for the
        // player's distance from the world spawn; "realize <id> 40" uses 40 unchanged.
        int spawnLevel = level > 0 ? level : ModSpawnEventSubscriber.getLevelBasedOnDistance(player, world);
        // A position within 4 blocks is searched for; when none is found, the Digimon appears at
        // the player's own position.
        Vector3 v = NewSpawner.getRandomPointNear(player, 4);
        if (v == null) {
            v = Vector3.getNewVector().set(player);
        }

        DigimonEntity digi = ModEntities.DIGIMON.get().m_20615_(world);
        if (digi == null) {
            source.m_81352_(Component.m_237113_("Could not create a Digimon."));
            return 0;
        }
        // The steps run in order: the species is set before the model type and init, the JSON data
        // before the level, and the stats are set up from that level before the wild brain and
        // evolution line are added.
        try {
            digi.m_7678_(v.x, v.y, v.z, world.f_46441_.m_188501_() * 360.0F, 0.0F);
            // A vpetcolor of -1 marks a Digimon with no V-Pet; ReturnToBankCommand skips Digimon
            // with this value.
            digi.vpetcolor = -1;
            digi.setup.setDigimon(id);
            digi.determineModelType();
            digi.setup.initDigimon();
            digi.setup.createFavoriteFood();
            digi.db.applyJsonData(data, digi);
            digi.stats.setLevel(spawnLevel);
            digi.stats.setupStats();
            digi.brain.initWild(digi);
            digi.digivolutions.addLine(null);
            // The finalize-spawn event fires with NATURAL as the spawn type, so listeners treat
            // this Digimon like a naturally spawned one. The difficulty used is the one at the
            // spawn position.
            ForgeEventFactory.onFinalizeSpawn(digi, world, world.m_6436_(v.getPos()), MobSpawnType.NATURAL, null, null);
            world.m_7967_(digi);
            // The hitbox is applied only after the entity is in the world, and only when both
            // width and height are present; a missing one throws and falls into the catch below.
            if (data.has("hitbox") && data.get("hitbox").isJsonObject()) {
                JsonObject hitbox = data.getAsJsonObject("hitbox");
                digi.setCustomSize(hitbox.get("width").getAsFloat(), hitbox.get("height").getAsFloat());
            }
            digi.stats.updateDigimon();
        } catch (RuntimeException e) {
            digi.m_146870_();
            source.m_81352_(Component.m_237113_("Could not realize '" + id + "': " + e));
            return 0;
        }
        // The coordinates use one decimal place, and the entity id is included so commands such as
        // npcstock can target this Digimon.
        String where = String.format("%.1f %.1f %.1f", v.x, v.y, v.z) + " (entity id " + digi.m_19879_() + ")";
        // true broadcasts the success to other operators as well as the caller.
        source.m_288197_(() -> Component.m_237113_("Realized " + id + " (level " + spawnLevel + ") at " + where), true);
        return 1;
    }
}
