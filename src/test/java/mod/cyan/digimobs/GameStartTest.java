/*
 * Starts the game on an empty temporary world, runs 20 ticks and saves. It then checks that the
 * mod's registrations happened (effects, sounds, blocks, items, entity types, block entity types,
 * a menu), that the data-driven databases loaded, and that the save wrote level.dat and the
 * player's file. A second start on the same folder must carry on the tick count, which proves the
 * saved world is read back.
 */
package mod.cyan.digimobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.setup.SpecialDatabase;
import mod.cyan.digimobs.item.EquipmentDatabase;
import mod.cyan.digimobs.quests.QuestDatabase;

import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

class GameStartTest {
    @TempDir
    Path world;

    /**
     * Counts the keys in the registry for which m_135827_ equals "digimobs".
     */
    private static long ours(ForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals("digimobs")).count();
    }

    @Test
    void startRegistersEverythingLoadsDataAndSavesTheWorld() throws Exception {
        // play closes the game after the lines run, so the world has been saved and stopped before
        // the files are read below.
        String out = Game.play(world.toFile(), "tick 20", "save");
        assertTrue(out.contains("Ran 20 ticks"), out);
        for (String effect : new String[] { "recharge_effect", "regen_effect", "poison", "sleep", "taunt" }) {
            assertTrue(ForgeRegistries.MOB_EFFECTS.containsKey(new ResourceLocation("digimobs", effect)), effect);
        }
        for (String sound : new String[] { "menuclick", "egghatch", "sapotama_overcharge_pulse" }) {
            assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("digimobs", sound)), sound);
        }
        // This is an exact count, so registering or removing any block requires updating the
        // number.
        assertEquals(282, ours(ForgeRegistries.BLOCKS));
        assertTrue(ours(ForgeRegistries.ITEMS) > 400, "block items and items");
        assertEquals(4, ours(ForgeRegistries.ENTITY_TYPES));
        assertTrue(ours(ForgeRegistries.BLOCK_ENTITY_TYPES) >= 8);
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(new ResourceLocation("digimobs", "digibank")));
        assertTrue(FieldGuideDatabase.getAllIds().contains("agumon"));
        assertTrue(SpecialDatabase.has("pepper_breath"));
        assertTrue(QuestDatabase.getQuestById("start") != null);
        assertTrue(!EquipmentDatabase.snapshotByItem().isEmpty());

        File levelDat = world.resolve("level.dat").toFile();
        // level.dat is compressed NBT, and its Data compound must record the 20 ticks that were
        // run.
        assertEquals(20, NbtIo.readCompressed(levelDat).getCompound("Data").getInt("TickCount"));
        assertTrue(world.resolve("playerdata/" + Main.PLAYER_ID + ".dat").toFile().exists());
        // The restarted game begins at the saved count, so 20 + 5 is reported as tick 25.
        String again = Game.play(world.toFile(), "tick 5");
        assertTrue(again.contains("Ran 5 ticks (tick 25)"), again);
    }
}
