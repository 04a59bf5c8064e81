/*
 * Drives a whole town through the console, from founding and the town hall to workstations, worker
 * jobs, visitors and prosperity. Each test starts a Game in its own temporary directory, usually
 * through town(), which gives the player bits, hires a Leader and founds the core at 0 64 -6.
 * Tests then build on it in order: worker() hires and seats a job at a station, fill() and forge()
 * put up the blocks a workplace needs, and visitor() builds the hall and waits for a visitor.
 * Every check reads the text that g.run returns for its batch of commands.
 */
package mod.cyan.digimobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Towns from the console: the player (at 0 64 0) recruits travellers for bits, gives them a job patch and stores
 * them in V-Pets; the town core stands at 0 64 -6 and every workstation within reach of the player.
 */
class TownJobsTest {
    @TempDir
    Path dir;

    /**
     * Saved form of a rookie agumon NPC with the traveler job; the summon command spawns it and
     * hire() turns it into a worker.
     */
    private static final String TRAVELER = "{Digimon:{Digimon:\"agumon\"},Stats:{Level:1,Weight:20,Health:50,Form:\"ROOKIE\"},NPC:{Job:\"traveler\"}}";

    /** Recruits a traveller, gives it the job and stores it in the V-Pet now held. */
    private static String hire(Game g, String job) throws Exception {
        // Game.find returns the first group of the pattern, so this takes the number from the "(id
        // N)" in the summon reply and every later step addresses the NPC by it.
        String id = Game.find(g.run("summon digimobs:npc 2 64 2 " + TRAVELER), "\\(id (\\d+)\\)");
        // The order matters: talk and confirm, hand over the job patch, talk again, then talk once
        // more while holding an empty V-Pet so the NPC is stored in it. The returned text is this
        // whole batch, which lets callers check the V-Pet's contents.
        return g.run("interact " + id, "key enter", "give digimobs:" + job + "_patch", "interact " + id, "give digimobs:vpet", "interact " + id, "close");
    }

    /** A world with the player's town founded at 0 64 -6 by a Leader. */
    static Game town(Path dir) throws Exception {
        // The caller owns the Game and closes it, as the tests do with try-with-resources.
        Game g = new Game(dir.toFile());
        g.run("/bits add Player 2000");
        // The Leader ends up in the held V-Pet, and using the core while holding it founds the
        // town.
        hire(g, "leader");
        g.run("place digimobs:towncore 0 64 -6", "use 0 64 -6");
        return g;
    }

    /** Places the job's workstation at x 64 z with the hired worker; returns the id of the worker standing north of it. */
    private static String worker(Game g, String job, int x, int z) throws Exception {
        hire(g, job);
        // The hired worker is still in the held V-Pet, and using the new station seats it there.
        g.run("place digimobs:townjob " + x + " 64 " + z, "use " + x + " 64 " + z);
        // The worker is expected half a block off the station's corner, at x+0.5 and z-0.5. For a
        // station at 3 64 3 the pattern looks for "at 3.5 64.0 2.5 ", so the id is empty-handed
        // only if no NPC stands exactly there.
        return Game.find(g.run("entities"), String.format("(\\d+) digimobs:npc \"[^\"]*\" at %.1f 64.0 %.1f ", x + 0.5, z - 0.5));
    }

    /** Places the block in every spot of the box. */
    private static void fill(Game g, String block, int x1, int x2, int y1, int y2, int z1, int z2) throws Exception {
        // Bounds are inclusive on all three axes. For example x 2..5, y 66..66 and z 2..5 gives
        // 4*1*4 = 16 placements.
        List<String> lines = new ArrayList<>();
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    lines.add("place " + block + " " + x + " " + y + " " + z);
                }
            }
        }
        // All placements go to one run call, so the box is built in a single batch without ticks
        // in between.
        g.run(lines.toArray(String[]::new));
    }

    /** The blacksmith at 3 64 3 under a roof, with an anvil and lava beside it. */
    private static String forge(Game g) throws Exception {
        // The roof covers x 2..5, z 2..5 at y 66, two blocks above the station. The anvil and the
        // lava sit east of it at x 5.
        String smith = worker(g, "blacksmith", 3, 3);
        fill(g, "minecraft:oak_planks", 2, 5, 66, 66, 2, 5);
        // Using the station again after the blocks are down makes it report its workplace check,
        // which the tests read as "Workplace functional".
        g.run("place minecraft:anvil 5 64 4", "place minecraft:lava 5 64 2", "use 3 64 3");
        return smith;
    }

    /** Builds the hall around the core, sets the prosperity and waits for the day's visitor of the species; returns its id once near the bell. */
    static String visitor(Game g, String species, long prosperity) throws Exception {
        // The hall: a closed 5x5 room around the core with a lectern and a light in its walls, a roof; a bell outside.
        fill(g, "minecraft:oak_planks", -3, 3, 64, 65, -9, -9);
        // Walls at z -9 and z -3 span x -3..3, and the side walls at x -3 and x 3 leave z -6 open
        // for the lectern and the light. Together with the roof at y 66 this encloses x -2..2, z
        // -8..-4, the 5x5 around the core.
        fill(g, "minecraft:oak_planks", -3, 3, 64, 65, -3, -3);
        fill(g, "minecraft:oak_planks", -3, -3, 64, 65, -8, -7);
        fill(g, "minecraft:oak_planks", -3, -3, 64, 65, -5, -4);
        fill(g, "minecraft:oak_planks", 3, 3, 64, 65, -8, -7);
        fill(g, "minecraft:oak_planks", 3, 3, 64, 65, -5, -4);
        fill(g, "minecraft:oak_planks", -2, 2, 66, 66, -8, -4);
        g.run("place minecraft:lectern -3 64 -6", "place minecraft:oak_planks -3 65 -6", "place digimobs:fractalblock 3 64 -6",
                "place minecraft:oak_planks 3 65 -6",
                "place minecraft:bell 0 64 -1", "/townprosperity set " + prosperity,
                "/difficulty peaceful"); // no wild Digimon to knock the player away from the hall while the days pass
        // The first output only needs to hold the arrival message if the visitor came at once;
        // otherwise the loop waits up to five full days of 24000 ticks. Only the latest day's
        // output is searched each time.
        String out = g.run("tick 20");
        for (int day = 0; day < 5 && !out.contains("A visitor has arrived at your town!"); day++) {
            out = g.run("tick 24000");
        }
        // The Leader guides the visitor to the bell; the player talks to it once it is near.
        String visitor = null;
        // The search covers up to 200 rounds of 20 ticks each, 4000 ticks in total. If the species
        // never comes close enough, null is returned.
        for (int i = 0; i < 200 && visitor == null; i++) {
            // Groups 2 and 3 are the x and z of the first NPC of that species in the entities
            // list; any other NPC of the same species is not looked at.
            Matcher m = Pattern.compile("(\\d+) digimobs:npc \"entity.digimobs." + species + "\" at (\\S+) \\S+ (\\S+) ").matcher(g.run("tick 20", "entities"));
            // The visitor counts as near when x*x + z*z < 49, that is within 7 blocks of the
            // column x 0, z 0 where the bell and core stand. For example 4.5, -5.5 gives 20.25 +
            // 30.25 = 50.5 and keeps the loop waiting.
            if (m.find() && Math.pow(Double.parseDouble(m.group(2)), 2) + Math.pow(Double.parseDouble(m.group(3)), 2) < 49) {
                visitor = m.group(1);
            }
        }
        return visitor;
    }

    @Test
    void aLeaderFoundsTheTownAndStandsAtItsCoreAndASecondTownIsRefused() throws Exception {
        try (Game g = new Game(dir.toFile())) {
            g.run("/bits add Player 2000");
            String vpet = hire(g, "leader");
            // The V-Pet text has to name the leader job and offer storing, which proves the NPC
            // was hired before the core is used.
            assertTrue(vpet.contains("Job: leader") && vpet.contains("§avpet.store"), vpet);
            // A second core at 5 64 5 is placed and used by the same player in the same batch, so
            // the refusal can only come from the one-town rule.
            String out = g.run("place digimobs:towncore 0 64 -6", "use 0 64 -6", "entities", "place digimobs:towncore 5 64 5", "use 5 64 5");
            assertTrue(out.contains("[action bar] Town founded successfully."), out);
            // The Leader stands at the core's x+0.5, z-0.5, the same offset worker() expects at
            // stations, and it is owned by Player.
            assertTrue(out.matches("(?s).*digimobs:npc \"entity.digimobs.agumon\" at 0.5 64.0 -6.5 health \\S+ owner Player.*"), out);
            assertTrue(out.contains("You already own a town. Only one active town is allowed per player."), out);
        }
    }

    @Test
    void theHallShowsProsperityCapacityAndVisitorsAndRefreshes() throws Exception {
        try (Game g = town(dir)) {
            String out = g.run("use 0 64 -6", "screen");
            // At prosperity 0 the hall allows 2 workstations.
            assertTrue(out.contains("Prosperity: 0") && out.contains("Workstations: 0 / 2"), out);
            assertTrue(out.contains("Town Hall: Incomplete") && out.contains("Missing: Enclosed Room, Roof, Lectern, Lighting"), out);
            out = g.run("click Visitors", "screen");
            assertTrue(out.contains("There is currently no visitor at the town."), out);
            // Refresh has to come after the command, or the screen keeps the prosperity it read
            // when it opened. At 600 the capacity is 3 and the next slot is at 1000. Together with
            // the 500 in the workstation test, this gives slots at 500 and 1000.
            out = g.run("/townprosperity set 600", "click Refresh", "click Development", "screen");
            assertTrue(out.contains("Prosperity: 600") && out.contains("Workstations: 0 / 3") && out.contains("Next Worker Slot: 1000 Prosperity"), out);
        }
    }

    @Test
    void workstationsFillTheCapacityAndTakeAndGiveBackWorkers() throws Exception {
        try (Game g = town(dir)) {
            worker(g, "blacksmith", 3, 3);
            // Each step here checks one thing. The blacksmith station without its blocks lists
            // what is missing, a station used with an empty V-Pet asks for a worker, and a third
            // station is refused once the limit of 2 is reached.
            String out = g.run("use 3 64 3", "give digimobs:vpet", "place digimobs:townjob -3 64 3", "use -3 64 3",
                    "place digimobs:townjob -3 64 -3", "inv");
            assertTrue(out.contains("Workplace missing: Anvil, Heat Source, Roof"), out);
            assertTrue(out.contains("Requires one of your recruited town workers in a V-Pet."), out);
            // The refused station does not stay in the world: its spot becomes air and the block
            // goes back to the inventory.
            assertTrue(out.contains("Workstation limit reached (2/2). Next slot at 500 Prosperity.") && out.contains("now minecraft:air"), out);
            assertTrue(out.contains("1 digimobs:townjob"), out);
            // Using a station while sneaking takes the worker out. The worker comes back as a
            // V-Pet with its job tag and no longer stands north of the station.
            out = g.run("sneak on", "use 3 64 3", "sneak off", "inv", "entities");
            assertTrue(out.contains("Worker removed from the workstation."), out);
            assertTrue(out.contains("NPC:{Job:\"blacksmith\"}"), out);
            assertFalse(out.contains("at 3.5 64.0 2.5"), out);
        }
    }

    @Test
    void theBlacksmithForgesAQueuedOrderAndProsperityRisesOnce() throws Exception {
        try (Game g = town(dir)) {
            String smith = forge(g);
            // With only 2 metal parts the order shows 2/3 and the queue button is inactive; the 10
            // ticks let the open screen update after the give.
            String out = g.run("use 3 64 3", "interact " + smith, "key enter", "give digimobs:metalparts 2", "tick 10", "screen");
            assertTrue(out.contains("Workplace functional: blacksmith"), out);
            assertTrue(out.contains("[item.digimobs.metalarmor]") && out.contains("✗ 2/3"), out);
            assertTrue(out.contains("\"Add to Queue\" at (430, 330) 110x20 inactive"), out);
            // After 6 more parts the order can be queued. 240 ticks give time for the forging, and
            // Collect All moves the armour to the inventory.
            out = g.run("give digimobs:metalparts 6", "tick 10", "click Add to Queue", "screen", "tick 240", "click Collect All", "inv", "/townprosperity get");
            assertTrue(out.contains("Added 1 order to"), out);
            assertTrue(out.contains("1 digimobs:metalarmor") && out.contains("3 digimobs:metalparts"), out);
            assertTrue(out.contains("Town prosperity: 100"), out);
            // A second order yields a second piece of armour, but prosperity stays at 100, so
            // prosperity rises only for the first order of this kind.
            out = g.run("click Add to Queue", "tick 240", "click Collect All", "inv", "/townprosperity get");
            assertTrue(out.contains("2 digimobs:metalarmor") && out.contains("Town prosperity: 100"), out);
        }
    }

    @Test
    void researchUnlocksTheRecipeItNames() throws Exception {
        try (Game g = town(dir)) {
            String smith = forge(g);
            String researcher = worker(g, "researcher", -4, 3);
            // A closed 3x3 room around the station, a lectern and a bookshelf in its west wall, a ceiling.
            fill(g, "minecraft:oak_planks", -6, -2, 64, 65, 1, 1);
            fill(g, "minecraft:oak_planks", -6, -2, 64, 65, 5, 5);
            fill(g, "minecraft:oak_planks", -2, -2, 64, 65, 2, 4);
            fill(g, "minecraft:oak_planks", -6, -6, 65, 65, 2, 4);
            g.run("place minecraft:lectern -6 64 2", "place minecraft:bookshelf -6 64 3", "place minecraft:oak_planks -6 64 4");
            fill(g, "minecraft:oak_planks", -5, -3, 66, 66, 2, 4);
            String out = g.run("use -4 64 3", "give digimobs:computerchip 2", "interact " + researcher, "key enter", "screen");
            assertTrue(out.contains("Workplace functional: researcher") && out.contains("Requires research: Digital Alloys"), out);
            // The click at 254 212 picks a research on the researcher's screen. Once it is done,
            // the smith's screen offers cyberparts, which required "Digital Alloys" before.
            out = g.run("click 254 212", "click Add to Queue", "tick 240", "screen", "close", "give digimobs:metalparts 2", "interact " + smith, "key enter", "screen");
            assertTrue(out.contains("[x] Digital Alloys") && out.contains("This discovery has already been completed."), out);
            assertTrue(out.contains("[item.digimobs.cyberparts x2]"), out);
        }
    }

    @Test
    void theMinerDigsAnAssignmentForCollection() throws Exception {
        try (Game g = town(dir)) {
            String miner = worker(g, "miner", 3, -3);
            // Used before the roof and the blocks exist, the station reports all of them missing;
            // the second use, after they are placed, reports it functional.
            String out = g.run("use 3 64 -3");
            fill(g, "minecraft:oak_planks", 2, 5, 66, 66, -4, -1);
            out += g.run("place minecraft:stonecutter 5 64 -3", "place minecraft:chest 5 64 -2", "use 3 64 -3",
                    "interact " + miner, "key enter", "screen");
            assertTrue(out.contains("Workplace missing: Roof, Stonecutter, Chest / Barrel") && out.contains("Workplace functional: miner"), out);
            // With no research the mining list offers Metal Scrap with a reserve of 32, but not
            // Chrome Digizoid.
            assertTrue(out.contains("Metal Scrap") && out.contains("Reserve: 32") && !out.contains("Chrome Digizoid"), out);
            out = g.run("click Add Mining Assignment", "tick 240", "click Output", "click Collect All", "inv", "/townprosperity get");
            assertTrue(out.contains("digimobs:metalparts") && out.contains("Town prosperity: 50"), out);
        }
    }

    @Test
    void theFarmerPlantsItsPlotsAndCultivates() throws Exception {
        try (Game g = town(dir)) {
            String farmer = worker(g, "farmer", -3, -3);
            fill(g, "minecraft:oak_planks", -4, -1, 66, 66, -4, -1);
            // The plot at -6 63 -3 is turned into farmland. Depositing 8 seeds plants one and
            // leaves 7 stored, as the next check expects with one assigned plot.
            String out = g.run("break -6 63 -3", "place minecraft:farmland -6 63 -3", "use -3 64 -3", "give digimobs:meatseeds 8",
                    "interact " + farmer, "key enter", "click Assign Plots", "click Deposit Seeds", "tick 60", "inspect -6 64 -3", "screen");
            assertTrue(out.contains("Workplace functional: farmer") && out.contains("Assigned plots: 1") && out.contains("Stored seeds: 7"), out);
            assertTrue(out.contains("-6 64 -3: Block{digimobs:blockdigimeat}[age=0,moldy=false]"), out);
            // One big berry queued for cultivation comes back as 3 calm berries.
            out = g.run("give digimobs:bigberry 1", "click Cultivation", "click Queue Cultivation", "tick 240", "click Storage", "click Collect All", "inv");
            assertTrue(out.contains("3 digimobs:calmberry"), out);
        }
    }

    @Test
    void onlyTheOwnerBreaksTheTownsBlocks() throws Exception {
        try (Game g = town(dir)) {
            worker(g, "miner", 3, -3);
            // A second player logs in and tries to break the station and the core and to use the
            // core, and each attempt is refused.
            String out = g.run("login Bob", "as Bob break 3 64 -3", "as Bob break 0 64 -6", "as Bob use 0 64 -6");
            assertTrue(out.contains("[to Bob] [action bar] You cannot break another player's town blocks.\n[game] Could not break digimobs:townjob"), out);
            assertTrue(out.contains("[to Bob] [action bar] This town belongs to another player."), out);
            out = g.run("break 3 64 -3", "break 0 64 -6", "entities");
            // The owner can break both blocks, and breaking the station drops its worker as a
            // V-Pet item.
            assertTrue(out.contains("Broke digimobs:townjob") && out.contains("Broke digimobs:towncore"), out);
            assertTrue(out.contains("minecraft:item \"item.digimobs.vpet\""), out);
        }
    }

    @Test
    void aVisitorBringsARequestThatIsAcceptedAndTurnedIn() throws Exception {
        try (Game g = town(dir)) {
            // A prosperity of 4500 is passed so that the candlemon visitor request this test
            // expects can appear.
            String visitor = visitor(g, "candlemon", 4500);
            String out = g.run("interact " + visitor, "key enter", "screen", "click Accept Request", "click Requests", "click Complete Request", "screen");
            assertTrue(out.contains("Request: Town Supplies") && out.contains("Bring the visitor 4 Big Berries."), out);
            assertTrue(out.contains("Request accepted. Check your active quests for the objective."), out);
            // With no berries in the inventory, turning the request in fails and shows 0 of 4.
            assertTrue(out.contains("Progress: 0 / 4") && out.contains("Missing required items: 0/4"), out);
            out = g.run("give digimobs:bigberry 4", "click Complete Request", "screen", "inv", "/bits");
            assertTrue(out.contains("Request completed! Rewards have been issued.") && !out.contains("slot 0: 4 digimobs:bigberry"), out);
            // Rewards leave the bits at 2000, the same as before the request.
            assertTrue(out.contains("Player has 2000 bits."), out);
        }
    }

    @Test
    void dissolvingTheTownGivesTheLeaderBack() throws Exception {
        try (Game g = town(dir)) {
            // A station with no worker still counts as a job block, so removing the Leader while
            // sneaking is refused.
            String out = g.run("place digimobs:townjob 3 64 3", "sneak on", "use 0 64 -6");
            assertTrue(out.contains("Remove this town's job blocks before removing the Town Leader."), out);
            // Once the station is gone, the same sneaking use dissolves the town. The Leader comes
            // back as a V-Pet, no NPC is left standing, and prosperity can no longer be read.
            out = g.run("break 3 64 3", "use 0 64 -6", "sneak off", "inv", "entities", "/townprosperity get");
            assertTrue(out.contains("Town dissolved. The Town Core is now inactive."), out);
            assertTrue(out.contains("NPC:{Job:\"leader\"}") && !out.contains("digimobs:npc \""), out);
            assertTrue(out.contains("You do not own a town in this dimension."), out);
        }
    }

    @Test
    void townProsperityIsReadAndChangedWithinItsBounds() throws Exception {
        try (Game g = new Game(dir.toFile())) {
            // A fresh world with no town answers every prosperity query with an error, not with 0.
            assertTrue(g.run("/townprosperity get").contains("[error] You do not own a town in this dimension."));
        }
        try (Game g = town(dir)) {
            // Prosperity is clamped at both ends. 600 minus 1000 gives 0, and 9223372036854775800
            // plus 100 gives Long.MAX_VALUE instead of wrapping to a negative number.
            String out = g.run("/townprosperity add 600", "/townprosperity remove 1000", "/townprosperity set 9223372036854775800",
                    "/townprosperity add 100", "/townprosperity get", "/townprosperity remove 0", "/townprosperity set -1");
            assertTrue(out.contains("Town prosperity updated: 0 -> 600") && out.contains("Town prosperity updated: 600 -> 0"), out);
            assertTrue(out.contains("9223372036854775800 -> 9223372036854775807") && out.contains("Town prosperity: 9223372036854775807"), out);
            // Argument bounds are checked before any change: remove needs at least 1 and set needs
            // at least 0.
            assertTrue(out.contains("[error] Long must not be less than 1, found 0") && out.contains("[error] Long must not be less than 0, found -1"), out);
        }
    }
}
