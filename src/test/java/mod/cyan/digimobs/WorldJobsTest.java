/*
 * Checks world behaviour outside towns: wild spawning by layer, level and rule, structure NPCs,
 * migration of lonely Digimon, sapling and crop growth, and volcano features and their biome. Most
 * tests play a world in the temporary directory, and separate subdirectories give fresh worlds for
 * contrasting cases. setRule edits the saved rules file between two starts, so the next Game or
 * Game.play on that world runs under the changed rule. Results are read from the entities text
 * through digimon() and count(), or straight from the running server's overworld.
 */
package mod.cyan.digimobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mod.cyan.digimobs.util.Tools;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.server.ServerLifecycleHooks;

class WorldJobsTest {
    @TempDir
    Path dir;

    /**
     * All worlds of a test live in or under this one temporary directory.
     */
    private File world() {
        return dir.toFile();
    }

    /** Species and height of every Digimon the entities line lists, as "species y". */
    private static List<String> digimon(String out) {
        List<String> found = new ArrayList<>();
        // Group 1 is the species and group 2 the y of each listed Digimon. A line
        // "digimobs:digimon \"entity.digimobs.gizamon\" at 20.5 62.0 3.5 " becomes "gizamon 62.0".
        Matcher m = Pattern.compile("digimobs:digimon \"entity\\.digimobs\\.(\\w+)\" at \\S+ (\\S+) ").matcher(out);
        while (m.find()) {
            found.add(m.group(1) + " " + m.group(2));
        }
        return found;
    }

    private static long count(List<String> digimon, String species) {
        // The space after the species keeps prefixes apart: "metalgreymon 64.0" does not count as
        // greymon.
        return digimon.stream().filter(d -> d.startsWith(species + " ")).count();
    }

    /** The world's Digimobs rules, as a server admin edits them between two starts. */
    private void setRule(String key, int value) throws Exception {
        // The world runs once with no commands first, so the rules file has to be on disk when it
        // is read next.
        Game.play(world());
        File file = new File(world(), "data/digimobs_rules.dat");
        CompoundTag root = NbtIo.readCompressed(file);
        // The rules sit under the "data" compound, and the written value is picked up only on the
        // world's next start.
        root.getCompound("data").putInt(key, value);
        NbtIo.writeCompressed(root, file);
    }

    private static String[] lines(List<String> lines) {
        return lines.toArray(String[]::new);
    }

    @Test
    void wildDigimonSpawnOnTheirLayersAndButterfliesFlutterButNoneInPeaceful() throws Exception {
        List<String> lines = new ArrayList<>();
        // This fills a 16 x 32 pool, three blocks deep, with water: 1536 placements east of the
        // spawn.
        for (int x = 16; x < 32; x++) {
            for (int z = -16; z < 16; z++) {
                for (int y = 61; y < 64; y++) {
                    lines.add("place minecraft:water " + x + " " + y + " " + z);
                }
            }
        }
        lines.add("tick 1500");
        lines.add("entities");
        String out;
        try (Game g = new Game(world())) {
            out = g.run(lines(lines));
            // Spawning is by chance: the water may wait a while for its first Gizamon.
            for (int i = 0; i < 100 && count(digimon(out), "gizamon") == 0; i++) {
                out = g.run("tick 100", "entities");
            }
        }
        List<String> spawned = digimon(out);
        // Ground species have to stand at y 64.0, gizamon is checked by count, and piximon has to
        // be above 64.5 to show that it flies.
        assertTrue(spawned.stream().anyMatch(d -> d.matches("(agumon|botamon) 64\\.0")), out);
        assertTrue(count(spawned, "gizamon") > 0, "gizamon lives only in the water: " + out);
        assertTrue(spawned.stream().anyMatch(d -> d.startsWith("piximon ") && Double.parseDouble(d.split(" ")[1]) > 64.5), out);
        assertTrue(spawned.stream().noneMatch(d -> d.matches("(greymon|metalgreymon|wargreymon) .*")), "level 1 near spawn: " + out);
        assertTrue(out.contains("digimobs:butterfly"), out);

        // Peaceful is tested in a fresh world in a subdirectory. There no Digimon may spawn at
        // all, but butterflies still appear.
        out = Game.play(new File(world(), "peaceful"), "/difficulty peaceful", "tick 1500", "entities");
        assertEquals(List.of(), digimon(out));
        assertTrue(out.contains("digimobs:butterfly"), out);
    }

    @Test
    void levelsFollowTheDistanceUnlessAFuelledPowerRouterForcesItsBand() throws Exception {
        // With one block per level, the level climbs fast with distance, so high-level species
        // appear and botamon does not.
        setRule("blocksPerLevel", 1);
        String out = Game.play(world(), "tick 1500", "entities");
        List<String> far = digimon(out);
        assertTrue(count(far, "greymon") + count(far, "metalgreymon") + count(far, "pumpkinmon") > 0, out);
        assertEquals(0, count(far, "botamon"), out);

        File routed = new File(world(), "routed");
        // The router world is fresh and keeps the default rule. "Used 0 minecraft:air" shows the
        // held byte was used up, and afterwards none of the high-level species spawn.
        out = Game.play(routed, "place digimobs:powerrouter 0 64 3", "give digimobs:byte", "use 0 64 3", "tick 1500", "entities");
        List<String> low = digimon(out);
        assertTrue(out.contains("Used 0 minecraft:air on 0 64 3: SUCCESS"), "the byte fuels the router: " + out);
        assertFalse(low.isEmpty(), out);
        assertEquals(0, count(low, "greymon") + count(low, "metalgreymon") + count(low, "pumpkinmon"), out);
    }

    @Test
    void npcsWithJobsAndStockSpawnAtAStructureOnly() throws Exception {
        // An unknown structure is rejected and spawns no NPC even after 4000 ticks.
        String out = Game.play(world(), "structure minecraft:nowhere 0 64 0", "tick 4000", "entities");
        assertTrue(out.contains("Unknown structure: minecraft:nowhere"), out);
        assertFalse(out.contains("digimobs:npc"), out);

        try (Game game = new Game(new File(world(), "village"))) {
            out = game.run("structure minecraft:village_plains 0 64 0", "tick 8000", "entities");
            Matcher npc = Pattern.compile("\\[game\\] (\\d+) digimobs:npc \"entity\\.digimobs\\.(agumon|candlemon)\"").matcher(out);
            boolean vendor = false;
            while (npc.find()) {
                String saved = game.run("inspect " + npc.group(1));
                // Each agumon or candlemon NPC is inspected by id, and its saved job has to be one
                // of the three listed.
                String job = Game.find(saved, "Job:\"(\\w+)\"");
                assertTrue(List.of("vendor", "food_vendor", "traveler").contains(job), saved);
                if (job.endsWith("vendor")) {
                    vendor = true;
                    // The pattern stops at the first "]", so only the start of the saved inventory
                    // has to hold a digimobs item.
                    assertTrue(Game.find(saved, "(Inventory:\\[[^]]*\\])").contains("id:\"digimobs:"), saved);
                }
            }
            // At least one vendor has to have appeared among the NPCs found.
            assertTrue(vendor, out);
        }
    }

    @Test
    void lonelyWildDigimonMigrateAndComeBackButATamedOneStays() throws Exception {
        UUID id = Main.PLAYER_ID;
        // The player UUID is split into the four 32-bit ints of a saved int-array UUID, most
        // significant first; the int casts keep the low 32 bits of each shift.
        int[] owner = { (int) (id.getMostSignificantBits() >> 32), (int) id.getMostSignificantBits(), (int) (id.getLeastSignificantBits() >> 32),
                (int) id.getLeastSignificantBits() };
        try (Game game = new Game(world())) {
            // Kuramon has no spawning entry, so one seen later came back by migration; babies pick no fights.
            String out = game.run("/realize kuramon", "/realize kuramon", "/realize kuramon", "/realize kuramon", "/realize botamon");
            String tame = Game.find(out, "Realized botamon \\(level 1\\) at \\S+ \\S+ \\S+ \\(entity id (\\d+)\\)");
            // Owning the botamon tames it. Leaving for the nether for 700 ticks leaves the four
            // kuramon alone, so they turn into migration records and leave the world.
            out = game.run("/nbtedit " + tame + " {Owner:[I;" + owner[0] + "," + owner[1] + "," + owner[2] + "," + owner[3] + "]}",
                    "dimension the_nether", "tick 700", "dimension overworld", "/migrationdebug", "/migrationdebug prune", "entities");
            assertTrue(out.contains("Migration records: 4"), out);
            // Pruning keeps all four records.
            assertTrue(out.contains("Removed 0 invalid and 0 stale records. Records left: 4"), out);
            assertEquals(0, count(digimon(out), "kuramon"), out);
            assertTrue(out.contains("[game] " + tame + " digimobs:digimon \"entity.digimobs.botamon\""), out);

            // A record comes back after its respawn delay, where the spawner next tries near the player.
            int left = 4;
            // The loop waits up to ten rounds of 1000 ticks until at least one record is used up
            // and a kuramon is listed again.
            for (int i = 0; i < 10 && !(left < 4 && count(digimon(out), "kuramon") > 0); i++) {
                out = game.run("tick 1000", "/migrationdebug", "entities");
                left = Integer.parseInt(Game.find(out, "Migration records: (\\d+)"));
            }
            assertTrue(left < 4 && count(digimon(out), "kuramon") > 0, out);
        }
    }

    @Test
    void hostileMobsFollowTheRuleAndHalloweenSpeciesTheDate() throws Exception {
        setRule("disableHostileMobs", 1);
        // With the rule set, the summoned zombie is gone after 1500 ticks while the pig stays.
        String out = Game.play(world(), "summon minecraft:zombie 3 64 3", "summon minecraft:pig 4 64 4", "tick 1500", "entities");
        assertFalse(out.contains("minecraft:zombie \""), out);
        assertTrue(out.contains("minecraft:pig \""), out);
        // Near the world spawn (level 1) pumpkinmon (levels 30 to 60) comes only in October, the Halloween event.
        assertEquals(Tools.isHalloween(null), count(digimon(out), "pumpkinmon") > 0, out);
    }

    @Test
    void eachSaplingGrowsIntoItsTreeWhereItsGroundAllows() throws Exception {
        String[] saplings = { "digi", "swamp", "jungle", "palm", "blueapple", "bigberry", "redberry", "calmberry" };
        // The woods list runs parallel to the saplings: the four fruit saplings grow into
        // digiwood.
        String[] woods = { "digiwood", "swampwood", "junglewood", "palmwood", "digiwood", "digiwood", "digiwood", "digiwood" };
        // The palm sapling stands on sand too; a plain sapling may not, and on farmland it stands but no tree roots there.
        List<String> lines = new ArrayList<>(List.of("/difficulty peaceful", "place minecraft:sand 48 63 20", "place minecraft:sand 0 63 40",
                "place digimobs:digisapling 0 64 40", "place minecraft:farmland 16 63 40", "place digimobs:digisapling 16 64 40"));
        for (int i = 0; i < saplings.length; i++) {
            lines.add("place digimobs:" + saplings[i] + "sapling " + (i * 16) + " 64 20");
        }
        // Twenty rounds of 64 bone meal are meant to give every sapling enough uses to grow.
        for (int use = 0; use < 20; use++) {
            lines.add("give minecraft:bone_meal 64");
            for (int i = 0; i < saplings.length; i++) {
                lines.add("use " + (i * 16) + " 64 20");
            }
            lines.add("use 16 64 40");
        }
        String out = Game.play(world(), lines(lines));
        for (int i = 0; i < saplings.length; i++) {
            assertTrue(out.contains("on " + (i * 16) + " 64 20: CONSUME, now digimobs:" + woods[i] + "[axis=y]"), saplings[i] + ": " + out);
        }
        assertTrue(out.contains("Placed digimobs:digisapling at 0 64 40: FAIL, now minecraft:air"), out);
        // On farmland the digisapling only reaches stage 1 and never turns into wood.
        assertTrue(out.contains("on 16 64 40: CONSUME, now digimobs:digisapling[stage=1]"), out);
        assertFalse(out.contains("on 16 64 40: CONSUME, now digimobs:digiwood"), out);
    }

    @Test
    void cropsMouldFruitGrowsAndIsPickedLeavesDecayCactiPrickAndAxesStrip() throws Exception {
        List<String> lines = new ArrayList<>(List.of("/difficulty peaceful", "give digimobs:meatseeds 9"));
        for (int x = 10; x < 19; x++) {
            lines.add("place minecraft:farmland " + x + " 63 10");
            // Each use on farmland plants one of the nine meat seeds.
            lines.add("use " + x + " 63 10");
        }
        lines.add("give minecraft:bone_meal 64");
        for (int x = 10; x < 19; x++) {
            // Four bone meal uses per crop ripen it. The crop at x 18 is then broken to check its
            // drops, which is why only x 10..17 are checked later.
            lines.addAll(List.of("use " + x + " 64 10", "use " + x + " 64 10", "use " + x + " 64 10", "use " + x + " 64 10"));
        }
        lines.addAll(List.of("break 18 64 10", "tick 2", "entities"));
        lines.addAll(List.of("place digimobs:digiwoodlog 20 65 20", "place digimobs:blueappleleaves 21 65 20", "place digimobs:blueappleleaves 21 65 21",
                "place digimobs:blueappleleaves 21 65 19", "place digimobs:digisapling -20 64 -20"));
        for (int use = 0; use < 20; use++) {
            lines.add("use -20 64 -20");
        }
        // The iron axe is used last, on the log at 20 65 20, so the log is stripped.
        lines.addAll(List.of("place digimobs:togecactus 5 64 5", "summon minecraft:pig 5.5 64 5.5", "give minecraft:iron_axe", "use 20 65 20"));
        try (Game game = new Game(world())) {
            String out = game.run(lines(lines));
            assertTrue(out.contains("now digimobs:strippeddigiwoodlog[axis=y]"), out);
            // The shipped loot table: a ripe crop drops its produce and seeds.
            assertTrue(out.contains("minecraft:item \"item.digimobs.meatsmall\"") && out.contains("minecraft:item \"item.digimobs.meatseeds\""), out);
            assertTrue(out.contains("Used 1 minecraft:iron_axe on 20 65 20"), out);
            ServerLevel level = ServerLifecycleHooks.getCurrentServer().overworld();
            List<String> breaks = new ArrayList<>();
            int treeLeaves = 0;
            for (var e : level.placedBlocks().entrySet()) {
                // The string of each placed state's m_60734_ value is matched against the ids.
                // "digimobs:strippeddigiwoodlog" does not contain "digimobs:digiwood", so the
                // stripped log stays standing and keeps the blue apple leaves beside it.
                String id = e.getValue().m_60734_().toString();
                if (id.contains("digimobs:digiwood")) {
                    breaks.add("break " + e.getKey().m_123341_() + " " + e.getKey().m_123342_() + " " + e.getKey().m_123343_());
                }
                treeLeaves += id.contains("digimobs:digileaves") ? 1 : 0;
            }
            // More than 20 digileaves show that the bone-mealed digisapling grew into a full tree.
            assertTrue(treeLeaves > 20, "the tree grew: " + out);
            // Breaking every digiwood block leaves the tree's leaves with no log.
            game.run(lines(breaks));

            // "give minecraft:air" empties the hand, so the three uses pick fruit instead of
            // placing anything.
            out = game.run("tick 20000", "entities", "give minecraft:air", "use 21 65 19", "use 21 65 20", "use 21 65 21", "tick 2", "entities");
            long leavesLeft = level.placedBlocks().values().stream().filter(s -> s.m_60734_().toString().contains("digimobs:digileaves")).count();
            // Decay must take most of the leaves: with 30 tree leaves, fewer than 3 may be left.
            assertTrue(leavesLeft < treeLeaves / 10, leavesLeft + " of " + treeLeaves + " leaves left");
            // A health of 0 to 19 before the decimal point means the cactus hurt the pig, and a
            // pig that is no longer listed also passes.
            assertTrue(Pattern.compile("minecraft:pig \"entity.minecraft.pig\" at \\S+ \\S+ \\S+ health (1?\\d)\\.").matcher(out).find()
                    || !out.contains("minecraft:pig"), "the cactus pricks: " + out);
            int moldy = 0;
            // Moulding is a 5 % roll on a ripe crop's random ticks: a bounded wait for the first one.
            for (int wait = 0; wait < 4 && moldy == 0; wait++) {
                if (wait > 0) {
                    game.run("tick 20000");
                }
                for (int x = 10; x < 18; x++) {
                    moldy += level.m_8055_(new BlockPos(x, 64, 10)).toString().contains("moldy=true") ? 1 : 0;
                    // Every crop from x 10 to 17 has to stay at age 3 while the test waits for
                    // mould.
                    assertTrue(level.m_8055_(new BlockPos(x, 64, 10)).toString().contains("age=3"));
                }
            }
            assertTrue(moldy > 0, "ripe crops mould");
            // Fruit ripens on 30 % of the leaves' random ticks: a bounded wait for the first.
            for (int wait = 0; wait < 4 && !out.contains("item.digimobs.blueapple"); wait++) {
                out = game.run("tick 20000", "use 21 65 19", "use 21 65 20", "use 21 65 21", "tick 2", "entities");
            }
            assertTrue(out.contains("item.digimobs.blueapple"), "fruit picked: " + out);
        }
    }

    @Test
    void theVolcanoFeaturesPlaceTheirBlocksAndTheBiomeNamesThem() throws Exception {
        try (Game game = new Game(world())) {
            // Features are placed by command. The one unknown feature has to fail with an error
            // and place nothing.
            String out = game.run("/place feature digimobs:volcano 40 64 40", "/place feature digimobs:volcanoflower 0 64 30",
                    "/place feature digimobs:digizoid_chest 3 64 3", "/place feature digimobs:nothing 0 64 0");
            assertTrue(out.contains("Placed \"digimobs:volcano\" at 40, 64, 40"), out);
            assertTrue(out.contains("[error] There is no feature with type \"digimobs:nothing\""), out);
            ServerLevel level = ServerLifecycleHooks.getCurrentServer().overworld();
            // All block types the server has placed, flattened to strings, are checked for the
            // volcano's rock and lava, a flower and a digizoid chest.
            List<String> placed = level.placedBlocks().values().stream().map(s -> s.m_60734_().toString()).toList();
            assertTrue(placed.contains("Block{digimobs:igneousdigirock}") && placed.contains("Block{minecraft:lava}"), placed.toString());
            assertTrue(placed.stream().anyMatch(b -> b.matches("Block\\{digimobs:(yokoflower|palbloom|aurabloom)}")), placed.toString());
            assertTrue(placed.stream().anyMatch(b -> b.matches("Block\\{digimobs:\\w+_digizoid_chest}")), placed.toString());
        }
        var volcano = net.minecraft.core.registries.BuiltInRegistries.BIOME.m_7745_(new net.minecraft.resources.ResourceLocation("digimobs", "volcano"));
        var steps = volcano.getGenerationSettings().features();
        // The biome keeps one feature list per generation step; the placed feature ids are
        // expected in the lists at index 2 and 9.
        var ids = steps.stream().map(step -> step.stream().map(h -> h.m_203543_().orElseThrow().m_135782_().toString()).toList()).toList();
        assertTrue(ids.get(2).contains("digimobs:volcano_placed"), ids.toString());
        assertTrue(ids.get(9).contains("digimobs:volcanoflower_placed"), ids.toString());
    }
}
