/*
 * Runs the data generator into a fresh temporary folder and checks what it wrote, file by file.
 * Every registered block must get a block state whose models either exist in the output or are
 * listed in HAND_WRITTEN, and must also get a loot table. Every registered item must get an item
 * model. The helpers json, lootItems, collect and collectModels read the generated JSON from that
 * folder and walk it recursively, collecting names in document order. A closing loop compares
 * selected generated files byte for byte with copies on the test classpath, so any change to the
 * generator's output for those files fails the test.
 */
package mod.cyan.digimobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mod.cyan.digimobs.init.ModBlocks;
import mod.cyan.digimobs.init.ModItems;

import net.minecraft.server.Main;
import net.minecraftforge.registries.RegistryObject;

class DataGenJobsTest {
    /** Block models the block states point at that ship by hand, not from the generator. */
    private static final Set<String> HAND_WRITTEN = Set.of("empty", "digizoid_chest_stub", "butterflyjar", "digitap", "igneousdigirock",
            "refinedchromedigizoid", "refinedreddigizoid", "refinedbluedigizoid", "refinedgolddigizoid", "refinedblackdigizoid",
            "refinedbrowndigizoid", "refinedobsidiandigizoid");

    /**
     * JUnit creates a new directory for each test and deletes it afterwards, so one run's output
     * can never satisfy a later run's existence checks.
     */
    @TempDir
    Path dir;

    /**
     * Resolves the path against the generated output and fails with "missing <path>" before any
     * parsing. The top-level value must be a JSON object, because getAsJsonObject throws on
     * anything else.
     */
    private JsonObject json(String path) throws IOException {
        Path file = dir.resolve(path);
        assertTrue(Files.exists(file), "missing " + path);
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /** The "name" of every item entry in the loot table, in file order. */
    private List<String> lootItems(String block) throws IOException {
        List<String> names = new ArrayList<>();
        // Loot tables live at data/digimobs/loot_tables/blocks/<block>.json. For example,
        // lootItems("huanglongore") reads data/digimobs/loot_tables/blocks/huanglongore.json.
        collect(json("data/digimobs/loot_tables/blocks/" + block + ".json"), names);
        return names;
    }

    /**
     * Walks the tree depth first. An object whose "type" is "minecraft:item" adds its "name", and
     * its own members are still visited afterwards, so item entries nested inside it are found
     * too. Primitives and nulls add nothing. Duplicates are kept, which is why the expected lists
     * below can name the same item twice.
     */
    private static void collect(JsonElement e, List<String> names) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("type") && o.get("type").getAsString().equals("minecraft:item")) {
                names.add(o.get("name").getAsString());
            }
            // Gson keeps object members in insertion order, so the collected names follow the
            // order in which the entries appear in the file.
            o.entrySet().forEach(x -> collect(x.getValue(), names));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> collect(x, names));
        }
    }

    @Test
    void dataRunWritesStatesModelsTagsAndLootForEveryBlockAndItem() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The autoflushing PrintStream sends every log line into the buffer, so the log is
        // complete by the time runData returns and the next line searches it.
        Main.runData(dir, new PrintStream(log, true));
        // The generator must report exactly one loot table per registered block. The whole log is
        // passed as the failure message, so a mismatch shows what the generator did report.
        assertTrue(log.toString().contains("[datagen] Loot Tables: " + ModBlocks.BLOCKS.getEntries().size() + " files"), log.toString());

        for (RegistryObject<?> block : ModBlocks.BLOCKS.getEntries()) {
            // The block's registry name builds every expected path below: its block state, its
            // models and its loot table.
            String name = block.getId().m_135815_();
            JsonObject state = json("assets/digimobs/blockstates/" + name + ".json");
            List<String> models = new ArrayList<>();
            // Gathers every "model" value from the block state, whatever its top-level key, so
            // variant-style and multipart-style states are handled alike.
            state.entrySet().forEach(e -> collectModels(e.getValue(), models));
            // A block state that references no model at all fails here, with the block's name as
            // the message.
            assertTrue(!models.isEmpty(), name);
            for (String model : models) {
                // Drops the "digimobs:" prefix by its length. For example,
                // "digimobs:block/butterflyjar" becomes "block/butterflyjar", and dropping
                // "block/" in the next check leaves "butterflyjar", which is in HAND_WRITTEN.
                String path = model.substring("digimobs:".length());
                // Each model must either be one that ships by hand or have a generated file under
                // assets/digimobs/models. A failure names both the block and the model it points
                // at.
                assertTrue(HAND_WRITTEN.contains(path.substring("block/".length())) || Files.exists(dir.resolve("assets/digimobs/models/" + path + ".json")),
                        name + " -> " + model);
            }
            assertTrue(Files.exists(dir.resolve("data/digimobs/loot_tables/blocks/" + name + ".json")), name);
        }
        for (RegistryObject<?> item : ModItems.ITEMS.getEntries()) {
            // Each item needs its model at models/item/<name>.json, including the block items that
            // the block registry also creates.
            assertTrue(Files.exists(dir.resolve("assets/digimobs/models/item/" + item.getId().m_135815_() + ".json")), item.getId().toString());
        }
        // The item-model provider runs after the block states, so its flat flower sprite replaces the block-model parent.
        assertEquals("minecraft:item/generated", json("assets/digimobs/models/item/yokoflower.json").get("parent").getAsString());

        // Matching the serialized tag with the quotes included means only that exact entry counts,
        // so an id that merely starts with "digimobs:huanglongore" would not pass.
        assertTrue(json("data/minecraft/tags/blocks/mineable/pickaxe.json").toString().contains("\"digimobs:huanglongore\""));
        assertTrue(json("data/minecraft/tags/blocks/leaves.json").toString().contains("\"digimobs:digileaves\""));

        // Each expected list is the full set of item entries in file order. blockdigimeat must
        // contain two separate entries for digimobs:meatseeds.
        assertEquals(List.of("digimobs:moldymeat", "digimobs:meatsmall", "digimobs:meatseeds", "digimobs:meatseeds"), lootItems("blockdigimeat"));
        assertEquals(List.of("digimobs:reddata", "digimobs:floraseed", "digimobs:floraseed"), lootItems("blockfloraflower"));
        assertEquals(List.of("digimobs:digileaves", "digimobs:digisapling", "minecraft:stick"), lootItems("digileaves"));
        assertEquals(List.of("digimobs:huanglongore", "digimobs:huanglongscale"), lootItems("huanglongore"));
        // The butterfly jar's loot table must copy NBT from the block's CapturedButterfly data
        // onto the dropped item.
        String jar = json("data/digimobs/loot_tables/blocks/butterflyjar.json").toString();
        assertTrue(jar.contains("\"function\":\"minecraft:copy_nbt\"") && jar.contains("\"source\":\"CapturedButterfly\""), jar);

        // The configured feature's type is the mod's own palmtree feature, and the placed volcano
        // feature points back at digimobs:volcano.
        assertEquals("digimobs:palmtree", json("data/digimobs/worldgen/configured_feature/palmtree.json").get("type").getAsString());
        assertEquals("digimobs:volcano", json("data/digimobs/worldgen/placed_feature/volcano_placed.json").get("feature").getAsString());
        // The volcano biome's feature list must include the placed volcano flower.
        assertTrue(json("data/digimobs/worldgen/biome/volcano.json").get("features").toString().contains("\"digimobs:volcanoflower_placed\""));
        // The generated files the game reads ship as the generator wrote them.
        for (String file : List.of("worldgen/configured_feature/woodlandtree", "worldgen/configured_feature/swamptree",
                "worldgen/configured_feature/jungletree", "worldgen/configured_feature/palmtree", "worldgen/configured_feature/blueappletree",
                "worldgen/configured_feature/bigberrytree", "worldgen/configured_feature/redberrybush", "worldgen/configured_feature/calmberrybush",
                "worldgen/configured_feature/volcano", "worldgen/configured_feature/volcanoflower", "worldgen/placed_feature/volcano_placed",
                "worldgen/placed_feature/volcanoflower_placed", "worldgen/biome/volcano", "loot_tables/blocks/butterflyjar")) {
            // Each name in the list maps to the same relative path in the generated folder and on
            // the test classpath.
            String path = "data/digimobs/" + file + ".json";
            // The try-with-resources block closes the classpath stream after it has been read in
            // full.
            try (var shipped = getClass().getResourceAsStream("/" + path)) {
                // The comparison is exact text, so even whitespace or key-order changes in the
                // generator's output fail the test, with the path as the message.
                assertEquals(new String(shipped.readAllBytes()), Files.readString(dir.resolve(path)), path);
            }
        }
    }

    /**
     * Unlike collect, this walk stops at a "model" key and takes its value as a string. Every
     * other key is searched further, and arrays are walked element by element, in file order.
     */
    private static void collectModels(JsonElement e, List<String> models) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(x -> {
                if (x.getKey().equals("model")) {
                    models.add(x.getValue().getAsString());
                } else {
                    collectModels(x.getValue(), models);
                }
            });
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> collectModels(x, models));
        }
    }
}
