/*
 * Drives a scripted game session over a temporary world folder to check the mod's blocks end to
 * end: the DigiBank, the return-to-bank command, the power router, the boss spawner, the NPC
 * spawner, the matcher, the butterfly jar and the DigiFarm. Each test sends text commands to a
 * Game, often several in one run call, and asserts on the text that comes back, so the assertions
 * depend on exact messages and translation keys. The recruit helper leaves an agumon in the bank
 * for the tests that need one, and kill picks one species out of the entity listing. Some tests
 * close the Game and replay the same folder to show that state survived saving.
 */
package mod.cyan.digimobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mod.cyan.digimobs.block.digifarm.DigiFarmAreas;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.boss.BossWorldData;
import mod.cyan.digimobs.network.NewDigimonNetwork;
import mod.cyan.digimobs.network.PacketDigiFarmSelectArea;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.server.Main;
import net.minecraftforge.server.ServerLifecycleHooks;

class BlockJobsTest {
    /**
     * JUnit gives each test a fresh empty folder, so no world carries over between tests, while
     * within one test world() hands the same folder to every Game.
     */
    @TempDir
    Path dir;

    private File world() {
        return dir.toFile();
    }

    /**
     * Reads the server-side data of the test player, so it is called only while a Game is open, as
     * in the boss and farm tests.
     */
    private static DigimobsPlayerData data() {
        return PlayerDataHandler.getInstance().getPlayerData(Main.PLAYER_ID).getData(DigimobsPlayerData.class);
    }

    /** Tames an agumon with its favourite food and recruits it into an empty V-Pet: it goes to the bank. */
    private static void recruit(Game game) throws Exception {
        // The new entity's id comes out of the realize reply; inspect then shows its FavoriteFood
        // index into the species' tame_items list, so an index of 2 picks the third listed item.
        String id = Game.realizedId(game.run("/realize agumon"));
        int favourite = Integer.parseInt(Game.find(game.run("inspect " + id), "FavoriteFood:(\\d+)"));
        String food = FieldGuideDatabase.getData("agumon").getAsJsonArray("tame_items").get(favourite).getAsString();
        game.run("give " + food + " 64");
        // Five feeds with the favourite food are what this helper relies on to tame the agumon
        // before the V-Pet is used on it.
        for (int i = 0; i < 5; i++) {
            game.run("interact " + id);
        }
        // Giving the V-Pet and interacting go in one run call, and the reply must carry the
        // sent-to-bank key, showing the catch went to the bank.
        assertTrue(game.run("give digimobs:vpet", "interact " + id).contains("block.bank.sentto"));
    }

    /** The bank's slots on the 960x540 window: box slot 0, 1, the first inventory slot and the first hotbar slot. */
    private static final String BOX0 = "click 408 185", BOX1 = "click 426 185", INV9 = "click 408 307", HOTBAR0 = "click 408 365";

    @Test
    void bankShowsItsVPetsChangesPageRenamesSortsReleasesAndKeepsItAll() throws Exception {
        try (Game game = new Game(world())) {
            recruit(game);
            // The same out collects both screen dumps, before and after paging with > and back
            // with <, which is why it can hold both Box 1 and Box 2.
            String out = game.run("place digimobs:digibank 2 64 0", "use 2 64 0", "screen", "click >", "screen", "click <");
            assertTrue(out.contains("Box 1 (1/10)") && out.contains("0: entity.digimobs.agumon Lv 1"), out);
            assertTrue(out.contains("Box 2 (2/10)"), out);
            // The V-Pet goes out, a berry takes its slot and the V-Pet comes back behind it.
            out = game.run(BOX0, INV9, "give digimobs:bigberry", HOTBAR0, BOX0, INV9, BOX1, "tick", "screen");
            assertTrue(out.contains("0: item.digimobs.bigberry") && out.contains("1: entity.digimobs.agumon Lv 1"), out);
            // Sorting is refused in release mode; out of it the Digimon comes first.
            out = game.run("click Release: Off", "click Sort Box", "tick", "screen");
            // Clicking the button labelled Release: Off switches release mode on, so the sort is
            // refused and the berry keeps slot 0.
            assertTrue(out.contains("0: item.digimobs.bigberry"), out);
            out = game.run("click Release: On", "click Sort Box", "tick", "screen");
            // The button now reads Release: On; clicking it ends release mode, and the sort puts
            // the Digimon ahead of the item.
            assertTrue(out.contains("0: entity.digimobs.agumon Lv 1") && out.contains("1: item.digimobs.bigberry"), out);
            game.run("click Box name");
            // Five backspaces clear the default name, since "Box 1" is five characters long.
            for (int i = 0; i < 5; i++) {
                game.run("key backspace");
            }
            // After the rename to Team, release mode goes on again, box slot 0 is released,
            // auto-send is switched on and Bind is pressed; inspect then shows the stored V-Pet
            // emptied and a BoundTo tag.
            out = game.run("type Team", "click Rename", "click Release: Off", BOX0, "click Release 1", "click Auto-send: Off", "click Bind",
                    "tick", "screen", "close", "inspect 2 64 0");
            assertTrue(out.contains("0: item.digimobs.vpet"), "the V-Pet was emptied: " + out);
            assertTrue(out.contains("BoundTo:"), out);
        }
        // The try block has closed the Game, so a fresh Game.play over the same folder must still
        // show the name, auto-send and both items, proving the bank saved them.
        String out = Game.play(world(), "use 2 64 0", "screen");
        assertTrue(out.contains("Team (1/10)"), out);
        assertTrue(out.contains("Auto-send: On") && out.contains("0: item.digimobs.vpet") && out.contains("1: item.digimobs.bigberry"), out);
    }

    @Test
    void returnToBankSendsTheOwnedDigimonOutThereBackToTheBank() throws Exception {
        try (Game game = new Game(world())) {
            recruit(game);
            // The V-Pet is taken from the bank into the hand and its Digimon called out.
            String out = game.run("/returntobank", "place digimobs:digibank 2 64 0", "use 2 64 0", BOX0, HOTBAR0, "close",
                    "useitem", "entities", "/returntobank", "use 2 64 0", "screen");
            // The first /returntobank runs before anything is out and the second after useitem
            // called the agumon out, so one output holds both the refusal and the send-back, and
            // the last screen shows the agumon in slot 0 again.
            assertTrue(out.contains("None of your Digimon are out."), out);
            assertTrue(out.contains("\"entity.digimobs.agumon\" at") && out.contains("owner Player"), out);
            assertTrue(out.contains("Sent 1 Digimon back to your DigiBank."), out);
            assertTrue(out.contains("0: entity.digimobs.agumon Lv 1"), out);
        }
    }

    @Test
    void powerRouterTakesBytesShowsItsStatusAndTakesTheBandChosenInItsRadialMenu() throws Exception {
        // The held item decides what each use does: the digivice before any fuel opens nothing,
        // the byte stack spends one byte, and the digivice after fuelling opens the radial menu,
        // where key 3 picks the band that inspect shows as mid with spawnLevelIndex 2.
        String out = Game.play(world(), "place digimobs:powerrouter 2 64 0", "give digimobs:digivice", "use 2 64 0", "screen",
                "give digimobs:byte 2", "use 2 64 0", "give digimobs:bigberry", "use 2 64 0",
                "give digimobs:digivice", "use 2 64 0", "screen", "key 3", "give digimobs:bigberry", "use 2 64 0", "inspect 2 64 0");
        assertTrue(out.contains("No screen is open"), "an unfuelled router opens no menu: " + out);
        assertTrue(out.contains("Used 1 digimobs:byte"), out);
        assertTrue(out.contains("timeremaining.txt 5min") && out.contains("routerlevel.txt digimobs:low"), out);
        assertTrue(out.contains("RadialMenuPowerRouter") && out.contains("Current: Lv. 1-5"), out);
        assertTrue(out.contains("routerlevel.txt digimobs:mid") && out.contains("spawnLevelIndex:2"), out);
    }

    /**
     * Group 1 is the numeric entity id and group 2 the species key, so a line such as [game] 42
     * digimobs:digimon "entity.digimobs.kuramon" yields 42 and kuramon.
     */
    private static final Pattern MEMBER = Pattern.compile("\\[game\\] (\\d+) digimobs:digimon \"entity\\.digimobs\\.(\\w+)\"");

    /** Brings each listed Digimon of the species down to 1 health and hits it. */
    static String kill(Game game, String species) throws Exception {
        Matcher m = MEMBER.matcher(game.run("entities"));
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            if (m.group(2).equals(species)) {
                // Setting Health to 1 first makes one attack enough for each member; the replies
                // are joined so callers can search them.
                out.append(game.run("/nbtedit " + m.group(1) + " {Health:1.0f}", "attack " + m.group(1)));
            }
        }
        return out.toString();
    }

    @Test
    void bossSpawnerRunsTheDiaboromonSwarmToItsFinalBossAndRecordsTheDefeat() throws Exception {
        try (Game game = new Game(world())) {
            // The first use comes before the quest is started and draws the unlock refusal; the
            // second, after quest start, begins the swarm, and 20 ticks let its first wave appear.
            String out = game.run("dimension the_end", "place digimobs:boss_spawner 2 64 0",
                    "give digimobs:computerchip 1 {DigimobsBossKey:\"diaboromon\"}", "use 2 64 0",
                    "/digimobs quest start end_diaboromon", "use 2 64 0", "tick 20");
            assertTrue(out.contains("You must unlock this encounter first."), out);
            assertTrue(out.contains("VIRUS EVOLUTION: KURAMON - 8 detected!"), out);
            kill(game, "kuramon");
            // With the kuramon dead, 120 ticks are what the test allows the swarm to reach its
            // final stage.
            out = game.run("tick 120");
            assertTrue(out.contains("The virus has reached its final evolution!"), out);
            out = kill(game, "diaboromon") + game.run("tick", "inspect 2 64 0");
            assertTrue(out.contains("Diaboromon has been defeated. Report back to your Town Leader."), out);
            // An empty EncounterBoss is read as the spawner being free; the two checks after it
            // cover both the quest's BossDefeated flag and the world-wide defeat record.
            assertTrue(out.contains("EncounterBoss:\"\""), "the spawner is free again: " + out);
            assertTrue(data().getActiveQuests().m_128469_("end_diaboromon").m_128471_("BossDefeated"));
            assertTrue(BossWorldData.get(ServerLifecycleHooks.getCurrentServer().m_129783_()).hasDefeated("diaboromon"));
        }
    }

    @Test
    void bossSpawnerRefusesAWrongItemAndASneakingEmptyHandResetsIt() throws Exception {
        // Giving a stack of 0 berries empties the hand, so the sneaking use is the empty-hand
        // reset; a fresh chip after sneak off must start the swarm again.
        String out = Game.play(world(), "dimension the_end", "place digimobs:boss_spawner 2 64 0", "/digimobs quest start end_diaboromon",
                "give digimobs:bigberry", "use 2 64 0", "give digimobs:computerchip 1 {DigimobsBossKey:\"diaboromon\"}", "use 2 64 0",
                "give digimobs:bigberry 0", "sneak", "use 2 64 0", "tick", "entities", "sneak off", "tick",
                "give digimobs:computerchip 1 {DigimobsBossKey:\"diaboromon\"}", "use 2 64 0");
        assertTrue(out.contains("This item cannot activate a Boss Spawner."), out);
        assertTrue(out.contains("Encounter cancelled. The spawner can be used again."), out);
        assertFalse(out.contains("entity.digimobs.kuramon\" at"), "the swarm is gone: " + out);
        // Comparing the last announcement with the cancel message shows a new swarm began after
        // the reset, not only the first one.
        assertTrue(out.lastIndexOf("VIRUS EVOLUTION: KURAMON") > out.indexOf("Encounter cancelled"), out);
    }

    @Test
    void npcSpawnerSpawnsItsNpcAndIsGone() throws Exception {
        String out = Game.play(world(), "place digimobs:npcspawner 2 64 0", "use 2 64 0", "entities");
        // The NPC must stand at the spawner's own position, and the block there must have turned
        // to air.
        assertTrue(out.contains("digimobs:npc \"") && out.contains(" at 2.0 64.0 0.0"), out);
        assertTrue(out.contains("on 2 64 0: SUCCESS, now minecraft:air"), out);
    }

    @Test
    void matcherOpensItsMenuAndDropsItsContentsWhenBroken() throws Exception {
        String out = Game.play(world(), "place digimobs:matcher 2 64 0", "give digimobs:bigberry 5", "use 2 64 0", "click 408 337",
                "click 462 230", "tick", "screen", "close", "break 2 64 0", "entities");
        // The two clicks carry the five berries into the matcher's slot, which the screen then
        // lists at (454, 222); breaking the block must drop them as an item entity.
        assertTrue(out.contains("MatcherScreen") && out.contains("(454, 222) [item.digimobs.bigberry x5]"), out);
        assertTrue(out.contains("minecraft:item \"item.digimobs.bigberry\""), out);
        out = Game.play(world(), "place digimobs:matcher 2 64 0", "use 2 64 0", "break 2 64 0", "tick", "screen");
        // Breaking the block while its menu is open must leave no screen open, so the output has
        // to end with that line.
        assertTrue(out.endsWith("No screen is open\n"), "the menu of a broken matcher closes: " + out);
    }

    @Test
    void butterflyJarCatchesAButterflyHoldsItPlacedAndKeepsItBroken() throws Exception {
        try (Game game = new Game(world())) {
            // The butterfly's id is taken from the "(id N)" part of the summon reply.
            String id = Game.find(game.run("summon digimobs:butterfly 2 64 2 {Digimon:{Digimon:\"butterfly\"},Stats:{Level:1}}"), "\\(id (\\d+)\\)");
            String out = game.run("give digimobs:butterflyjar", "interact " + id, "entities", "use 3 63 0", "inspect 3 64 0", "break 3 64 0", "entities");
            assertFalse(out.contains("digimobs:butterfly \""), "the butterfly went into the jar: " + out);
            // Using the jar on 3 63 0 places it on top, at 3 64 0, where inspect must show the
            // tile with the captured butterfly.
            assertTrue(out.contains("{CapturedButterfly:{") && out.contains("id:\"digimobs:butterflyjartile\""), out);
            // The dropped jar's entity id is picked out of the listing so its own tag can be
            // inspected.
            String drop = Game.find(out, "\\[game\\] (\\d+) minecraft:item \"item\\.digimobs\\.butterflyjar\"");
            assertTrue(game.run("inspect " + drop).contains("tag:{CapturedButterfly:{"), "the dropped jar keeps it");
        }
    }

    @Test
    void digiFarmSetsAnUnlockedAreaActiveAndNotALockedOne() throws Exception {
        try (Game game = new Game(world())) {
            String out = game.run("place digimobs:digifarm 2 64 0", "use 2 64 0", "screen", "close", "/digimobs quest start tamedigimon");
            // Before any Digimon is tamed even Cyberspace shows as locked; starting tamedigimon
            // and recruiting unlocks it, while Hive stays locked.
            assertTrue(out.contains("DigiButton \"Cyberspace (locked)\""), out);
            recruit(game);
            out = game.run("use 2 64 0", "screen");
            assertTrue(out.contains("DigiButton \"Cyberspace\"") && out.contains("DigiButton \"Hive (locked)\""), out);
            // A locked area is refused by the server too.
            NewDigimonNetwork.CHANNEL.sendToServer(new PacketDigiFarmSelectArea("HIVE"));
            // The packet asks for Hive, which is still locked, so the active area read right after
            // must still be Cyberspace.
            assertTrue(data().getDigiFarm().getActiveArea() == DigiFarmAreas.CYBERSPACE);
            data().getDigiFarm().unlockArea(DigiFarmAreas.HIVE);
            // Hive is unlocked directly on the server's data and synced to the player so the
            // reopened screen offers it.
            data().sync(ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(Main.PLAYER_ID));
            out = game.run("close", "use 2 64 0", "click Hive", "tick", "screen");
            assertTrue(out.contains("Active area: Hive"), out);
            // A farm resident found far past its farm's radius is taken off the world.
            String id = Game.find(game.run("summon digimobs:digimon 30 64 0 {Digimon:{Digimon:\"agumon\"},Stats:{Level:1},"
                    + "FarmResident:1b,FarmX:2,FarmY:64,FarmZ:0,FarmRadius:3}"), "\\(id (\\d+)\\)");
            // The resident stands at x 30, 28 blocks from its farm at x 2 and far past its radius
            // of 3; 20 ticks are allowed for it to be removed.
            out = game.run("close", "tick 20", "entities");
            assertFalse(out.contains("[game] " + id + " digimobs:digimon"), out);
        }
        // Replaying the folder must still show Hive as the active area, so the choice was saved.
        assertTrue(Game.play(world(), "use 2 64 0", "screen").contains("Active area: Hive"));
    }
}
