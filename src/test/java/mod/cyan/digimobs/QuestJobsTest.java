/*
 * Drives the mod's quest, tutorial, field-guide and Sapotama behaviour through scripted command
 * strings, then asserts on the text those scripts print. Each test gets an empty temporary world
 * folder. Game.play runs one list of commands against that folder and returns the output. A Game
 * opened in try-with-resources keeps one session across several run calls. Calling Game.play twice
 * on the same folder is how a test checks what is kept over a restart. Town-hall and killing steps
 * reuse the helpers in TownJobsTest and BlockJobsTest.
 */
package mod.cyan.digimobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mod.cyan.digimobs.client.gui.fieldguide.TutorialRegistry;
import mod.cyan.digimobs.entities.boss.BossWorldData;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.network.PacketTutorialUnlockRequest;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraftforge.server.ServerLifecycleHooks;

class QuestJobsTest {
    /**
     * The thirteen Royal Knight species, space-separated; split into ids for knights(), the whole
     * list is the case that completes Royal Founding.
     */
    private static final String KNIGHTS = "omnimon magnamon gallantmon dynasmon crusadermon ulforceveedramon alphamon craniamon sleipmon leopardmon examon gankoomon jesmon";

    /**
     * JUnit makes a new empty directory for every test and removes it afterwards, so no saved
     * world state passes from one test to another.
     */
    @TempDir
    Path dir;

    /**
     * Every Game of a test gets this same folder, which is what lets a later Game.play see the
     * data an earlier one saved.
     */
    private File world() {
        return dir.toFile();
    }


    /**
     * Gives m_19879_ of the server player as text, for script commands such as inspect and
     * /nbtedit; it reads through Minecraft.m_91087_(), so it is only called while a Game is
     * running.
     */
    private static String playerId() {
        return String.valueOf(Minecraft.m_91087_().getServerPlayer().m_19879_());
    }

    /** /digimobs quest: start, complete (reward, next quest), reset and reset_all; their refusals; the state kept over a restart. */
    @Test
    void questCommandStartsCompletesWithItsRewardAndNextAndRefusesMistakes() throws Exception {
        // Order matters: the second start meets "already active", complete pays out and starts the
        // next quest, and the later start of 'start' meets "already completed"; the last two
        // commands log in Guest and run the command as that player.
        String out = Game.play(world(), "/digimobs quest start start", "/digimobs quest start start", "/digimobs quest start nosuchquest",
                "/digimobs quest complete start", "/bits", "inv", "/digimobs quest start start", "login Guest", "as Guest /digimobs quest start start");
        assertTrue(out.contains("[title] Quest Accepted:\n[subtitle] Getting Started") && out.contains("Started quest 'start' for Player."), out);
        assertTrue(out.contains("[error] Quest 'start' is already active for Player."), out);
        assertTrue(out.contains("[error] Quest 'nosuchquest' was not found."), out);
        assertTrue(out.contains("[title] Quest Complete!\n[subtitle] Getting Started\n[title] Quest Accepted:\n[subtitle] A New Partner"), out);
        // The 50 bits and the one D-Terminal are the reward of 'start', read back by /bits and inv
        // after complete.
        assertTrue(out.contains("Player has 50 bits.") && out.contains("1 digimobs:dterminal"), out);
        assertTrue(out.contains("[error] Quest 'start' is already completed. Reset it before starting again."), out);
        assertTrue(out.contains("Unknown or incomplete command"), "a player without the permission is refused: " + out);

        // A second session on the same folder. tamedigimon was started as the follow-up in the
        // first session, so starting it is refused; reset of 'start' for Player lets it start
        // again, and reset_all also clears tamedigimon, so its last start succeeds.
        out = Game.play(world(), "/digimobs quest start tamedigimon", "/digimobs quest reset Player start", "/digimobs quest start start",
                "/digimobs quest reset_all", "/digimobs quest start tamedigimon");
        assertTrue(out.contains("[error] Quest 'tamedigimon' is already active for Player."), "kept over a restart: " + out);
        assertTrue(out.contains("Started quest 'start' for Player.") && out.contains("Started quest 'tamedigimon' for Player."), out);
    }

    /** Recruiting a Digimon completes "A New Partner" (V-Pet, experience, Cyberspace) and registers the species in the field guide. */
    @Test
    void recruitingCompletesTheTamingQuestAndRegistersTheSpecies() throws Exception {
        try (Game game = new Game(world())) {
            // Candlemon is realized first so that two species are discovered while only the
            // recruited Agumon is registered, giving "Discovered: 2 / Registered: 1".
            game.run("/digimobs quest start tamedigimon", "/realize candlemon");
            String id = Game.realizedId(game.run("/realize agumon"));
            // FavoriteFood is an index into the species' tame_items array in the field-guide data;
            // e.g. 2 picks the third entry, and 64 of that item are given.
            int favourite = Integer.parseInt(Game.find(game.run("inspect " + id), "FavoriteFood:(\\d+)"));
            game.run("give " + FieldGuideDatabase.getData("agumon").getAsJsonArray("tame_items").get(favourite).getAsString() + " 64", "tick");
            String out = "";
            // Recruiting may need several interactions; the loop stops at the join message or
            // after ten tries, and the asserts below fail if it never appears.
            for (int i = 0; i < 10 && !out.contains("wants to join your team!"); i++) {
                out = game.run("interact " + id);
            }
            // Interacting with the V-Pet in hand completes the recruit; inspect on the player
            // shows XpTotal, and the D-Terminal's Field Guide shows the counts.
            out = game.run("give digimobs:vpet", "interact " + id, "inv", "inspect " + playerId(), "give digimobs:dterminal", "useitem",
                    "click Field Guide", "screen");
            assertTrue(out.contains("[title] Quest Complete!\n[subtitle] A New Partner") && out.contains("[subtitle] Cyberspace"), out);
            // The newline after the item id means that line carries no tag.
            assertTrue(out.contains("1 digimobs:vpet\n") && out.contains("XpTotal:20"), out);
            assertTrue(out.contains("Discovered: 2 / Registered: 1"), out);
        }
    }

    /** Wings that absorb their tenth species start and complete On Mercy's Wings, which gives its item with its tag. */
    @Test
    void mercyWingsStartAndCompleteTheirQuest() throws Exception {
        // Nine entries are already absorbed, so the Candlemon interaction adds the tenth and
        // reaches 10/10.
        String absorbed = "[\"a\",\"b\",\"c\",\"d\",\"e\",\"f\",\"g\",\"h\",\"i\"]";
        try (Game game = new Game(world())) {
            String id = Game.realizedId(game.run("/realize candlemon"));
            String out = game.run("give digimobs:mercy_wings 1 {Absorbed:" + absorbed + "}", "interact " + id, "inv", "/bits");
            assertTrue(out.contains("Mercy Wings: 10/10"), out);
            // The toast follows the quest's start subtitle, so starting a quest is what unlocks
            // the Quests tutorial here.
            assertTrue(out.contains("[subtitle] On Mercy's Wings\n[toast] New Tutorial Unlocked! | Quests"), out);
            assertTrue(out.contains("[title] Quest Complete!\n[subtitle] On Mercy's Wings"), out);
            assertTrue(out.contains("1 digimobs:sapotama {color:12}") && out.contains("Player has 300 bits."), out);
        }
    }

    /** Royal Founding starts with the first Royal Knight advancement and completes once all thirteen are earned. */
    @Test
    void royalFoundingFollowsTheRoyalKnightAdvancements() throws Exception {
        // The advancement file is written under the world folder for Main.PLAYER_ID before the
        // session starts, so it is read when the player joins.
        Path file = dir.resolve("advancements/" + Main.PLAYER_ID + ".json");
        Files.createDirectories(file.getParent());
        // With one knight earned the quest is already running, so a manual start is refused as
        // active.
        Files.writeString(file, knights(List.of("omnimon")));
        String out = Game.play(world(), "/digimobs quest start royalfounding");
        assertTrue(out.contains("[error] Quest 'royalfounding' is already active for Player."), out);
        // All thirteen earned: the next session completes the quest, and the manual start then
        // reports it completed, with 500 bits paid.
        Files.writeString(file, knights(List.of(KNIGHTS.split(" "))));
        out = Game.play(world(), "/digimobs quest start royalfounding", "/bits");
        assertTrue(out.contains("[error] Quest 'royalfounding' is already completed.") && out.contains("Player has 500 bits."), out);
    }

    /**
     * Builds advancement JSON, one "digimobs:story/<id>" entry per id, each done with one
     * "partner" criterion; a comma is put in front only once the builder holds more than the
     * opening brace. E.g. ["omnimon"] gives {"digimobs:story/omnimon":{...,"done":true}}; an empty
     * list gives {}.
     */
    private static String knights(List<String> ids) {
        StringBuilder json = new StringBuilder("{");
        for (String id : ids) {
            json.append(json.length() > 1 ? "," : "").append("\"digimobs:story/").append(id)
                    .append("\":{\"criteria\":{\"partner\":\"2024-01-01 00:00:00 +0000\"},\"done\":true}");
        }
        return json.append('}').toString();
    }

    /** The fiftieth completed tutorial grants Tutorial Scholar, which unlocks the Hive. */
    @Test
    void theFiftiethTutorialGrantsTutorialScholarAndTheHive() throws Exception {
        try (Game game = new Game(world())) {
            // The player data is taken straight from PlayerDataHandler, so tutorial flags can be
            // set without going through the screens.
            DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(Main.PLAYER_ID).getData(DigimobsPlayerData.class);
            List<TutorialRegistry.Tutorial> all = TutorialRegistry.sorted();
            int done = 0;
            for (TutorialRegistry.Tutorial tutorial : all) {
                // Forty-nine tutorials other than "quests" get the flag byte 3 directly; "quests"
                // is left out so that finishing it in the D-Terminal makes the fiftieth.
                if (!tutorial.id().equals("quests") && done < 49) {
                    data.getTutorialFlags().m_128344_(tutorial.id(), (byte) 3);
                    done++;
                }
            }
            // Starting hungercrisis unlocks the Quests tutorial before the Tutorials tab is
            // opened.
            game.run("/digimobs quest start hungercrisis", "give digimobs:dterminal", "useitem", "click Tutorials");
            // One "key down" per tutorial ahead of "quests" in sorted(); e.g. index 7 gives seven
            // presses, which bring the cursor to Quests, whose reading makes the count 50.
            String[] downs = new String[all.indexOf(TutorialRegistry.get("quests"))];
            java.util.Arrays.fill(downs, "key down");
            String out = game.run(downs);
            assertTrue(out.contains("[title] DigiFarm Area Unlocked!\n[subtitle] Hive"), out);
            assertEquals(50, data.getCompletedTutorialCount());
        }
    }

    /** The End questline: visiting the End marks the recon quest once. */
    @Test
    void visitingTheEndMarksTheReconQuestOnce() throws Exception {
        // Enter the End, leave, and enter again; only the first visit may print the report
        // message.
        String out = Game.play(world(), "/digimobs quest start end_recon", "dimension the_end", "dimension overworld", "dimension the_end");
        String told = "The End has been explored. Return to your Town Leader to report.";
        // Equal first and last index means at most one occurrence; the next assert demands at
        // least one.
        assertEquals(out.indexOf(told), out.lastIndexOf(told), out);
        assertTrue(out.contains(told), out);
    }

    /** The End questline at the town hall: End Reconnaissance from a Keramon visitor, A Strange Signal, then Diaboromon and the world milestone. */
    @Test
    void theEndQuestlineRunsAtTheTownHallToTheWorldMilestone() throws Exception {
        // A town world from TownJobsTest in this test's folder, closed at the end of the try
        // block.
        try (Game g = TownJobsTest.town(dir)) {
            // With the Town Supplies request already running, only the Keramon has a request to bring.
            g.run("/digimobs quest start townsupplies");
            // Id of a Keramon visitor from TownJobsTest.visitor, used by the interact command
            // below.
            String visitor = TownJobsTest.visitor(g, "keramon", 4800);
            // The first Complete Request comes before the End is explored, so it must be refused
            // with the message checked two lines below.
            String out = g.run("interact " + visitor, "key enter", "screen", "click Accept Request", "click Requests", "click Complete Request", "screen");
            assertTrue(out.contains("Request: End Reconnaissance") && out.contains("Request accepted."), out);
            assertTrue(out.contains("Objective: Exploration") && out.contains("Explore the End and report back") && out.contains("Progress: 0 / 1"), out);
            assertTrue(out.contains("Explore the End before reporting back."), out);
            // Using the block at 0 64 -6 reopens the town screen whose Requests tab holds the
            // running request.
            out = g.run("close", "dimension the_end", "dimension overworld", "use 0 64 -6", "click Requests", "screen", "click Complete Request", "screen", "/bits");
            assertTrue(out.contains("The End has been explored. Return to your Town Leader to report.") && out.contains("Progress: 1 / 1"), out);
            assertTrue(out.contains("Request completed! Your Leader has received your report.") && out.contains("Player has 2100 bits."), out);
            assertTrue(out.contains("[title] Quest Accepted:\n[subtitle] A Strange Signal"), out);
            // A Strange Signal: three Keramon hunted, turned in; Diaboromon follows.
            out = g.run("close", "/realize keramon 5", "/realize keramon 5", "/realize keramon 5", "use 0 64 -6", "click Requests", "screen");
            assertTrue(out.contains("Objective: Hunting") && out.contains("Progress: 0 / 3"), out);
            // The output of the kills is prepended so messages printed while they die count in the
            // asserts.
            out = BlockJobsTest.kill(g, "keramon") + g.run("click Requests", "click Complete Request", "screen", "close");
            assertTrue(out.contains("Request completed! Rewards have been issued.") && out.contains("[subtitle] Diaboromon"), out);
            // The encounter in the End (the player kept alive through it): the phase past half health, then the defeat.
            g.run("/nbtedit " + playerId() + " {Invulnerable:1b}", "dimension the_end", "place digimobs:boss_spawner 2 64 0",
                    "give digimobs:computerchip 1 {DigimobsBossKey:\"diaboromon\"}", "use 2 64 0", "tick 20");
            // The Kuramon are killed first, so that Diaboromon appears after the next ticks.
            BlockJobsTest.kill(g, "kuramon");
            // The regex takes Diaboromon's line from the entity list; the first space-separated
            // token is its id and the last is "health/max".
            String[] boss = Game.find(g.run("tick 120", "entities"), "(\\d+ digimobs:digimon \"entity.digimobs.diaboromon\" at [^\\n]*/\\d+)").split(" ");
            float max = Float.parseFloat(boss[boss.length - 1].split("/")[1]);
            // Health set to 40% of the maximum; e.g. max 200 gives 80, below half, which must set
            // off the self-repair phase.
            out = g.run("/nbtedit " + boss[0] + " {Health:" + max * 0.4F + "f}", "tick 40");
            assertTrue(out.contains("Diaboromon's data surges! It begins to repair itself."), out);
            out = BlockJobsTest.kill(g, "diaboromon") + g.run("dimension overworld", "use 0 64 -6", "click Requests", "click Complete Request", "screen", "/bits");
            // Bits total after the Diaboromon request's reward, on top of the 2100 from End
            // Reconnaissance and the Hunting reward.
            assertTrue(out.contains("Diaboromon has been defeated. Report back to your Town Leader.") && out.contains("Player has 3300 bits."), out);
            assertTrue(out.contains("The End has been stabilized! Digimon can now spawn naturally there.") && out.contains("No active town request."), out);
            // The defeat is also kept in BossWorldData under "end_diaboromon_quest", for the level
            // from m_129783_.
            assertTrue(BossWorldData.get(ServerLifecycleHooks.getCurrentServer().m_129783_()).hasDefeated("end_diaboromon_quest"));
        }
    }

    /** Tutorials: an action unlocks one with its toast; the D-Terminal lists it and reading its pages completes it, over a restart. */
    @Test
    void tutorialsUnlockAreReadInTheDTerminalAndRefuseRequestsNotAllowed() throws Exception {
        try (Game game = new Game(world())) {
            // Starting hungercrisis unlocks Quests; the D-Terminal then lists two tutorials with
            // Getting Started selected at one page of three.
            String out = game.run("/digimobs quest start hungercrisis", "give digimobs:dterminal", "useitem", "screen");
            assertTrue(out.contains("[toast] New Tutorial Unlocked! | Quests"), out);
            assertTrue(out.contains("Available (2)") && out.contains("> Getting Started") && out.contains("1/3 pages read"), out);
            // Two right presses read the remaining pages of Getting Started, and the down press
            // moves to Quests; both then show as done.
            out = game.run("key right", "key right", "key down", "screen");
            assertTrue(out.contains("> ✓ Quests") && out.contains("✓ Getting Started") && out.contains("Completed"), out);
            // Two unlock requests are sent from the client player: type_chart must be listed after
            // the restart and sapotama must not.
            Minecraft.runAs(true, () -> {
                PacketTutorialUnlockRequest.request(Minecraft.m_91087_().f_91074_, "sapotama");
                PacketTutorialUnlockRequest.request(Minecraft.m_91087_().f_91074_, "type_chart");
            });
        }
        // A fresh session on the same folder shows whether the read and unlocked tutorials were
        // saved.
        String out = Game.play(world(), "give digimobs:dterminal", "useitem", "click Tutorials", "screen");
        assertTrue(out.contains("Available (3)") && out.contains("✓ Getting Started") && out.contains("✓ Quests") && out.contains("Type Chart"), out);
        assertFalse(out.contains("Sapotama"), "a request for an id not allowed is ignored: " + out);
    }

    /** The field guide's tab: counts, search, and a species' overview, habitat and evolutions; what was discovered is kept. */
    @Test
    void fieldGuideShowsTheSpeciesTheSearchAndItsPages() throws Exception {
        // Searching "agu" narrows the list; the two clicks at fixed screen positions open the
        // species' later pages in turn.
        String out = Game.play(world(), "/realize agumon", "tick", "give digimobs:dterminal", "useitem", "click Field Guide", "type agu", "screen",
                "click 653 81", "screen", "click 824 81", "screen");
        assertTrue(out.contains("Discovered: 1 / Registered: 0"), out);
        assertTrue(out.contains("Agumon") && out.contains("rookie.stat") && out.contains("• Plains"), out);
        assertTrue(out.contains("Natural Spawning (1 biomes)"), out);
        // The evolution page lists Greymon forward and Koromon backward, neither yet seen.
        assertTrue(out.contains("> Greymon (undiscovered)") && out.contains("< Koromon (undiscovered)"), out);
        // A new session must still show one species discovered.
        assertTrue(Game.play(world(), "give digimobs:dterminal", "useitem", "click Field Guide", "screen").contains("Discovered: 1 / Registered: 0"));
    }

    /** Hold-use charges e-Pulse from experience, pulses reach the HUD, overcharge builds a cold heart that wears off. */
    @Test
    void sapotamaChargesOverchargesAndItsColdHeartWearsOff() throws Exception {
        // This overlay texture in the hud output marks the cold heart; its absence means the
        // effect is gone.
        String frost = "minecraft:textures/misc/powder_snow_outline.png";
        try (Game game = new Game(world())) {
            // The first charge fails for lack of experience; after 1000 XP, 300 ticks fill the
            // Sapotama to 100 e-Pulse, and a further charge prints the overcharge hint.
            String out = game.run("give digimobs:sapotama", "useitem 30", "/xp add Player 1000", "useitem 300", "hud", "useitem 30");
            assertTrue(out.contains("You do not have enough experience to generate e-Pulse."), out);
            assertTrue(out.contains("[toast] New Tutorial Unlocked! | Sapotama") && out.contains("digimobs:sapotama {epulse:100}"), out);
            assertTrue(out.contains("digimobs:textures/gui/sapotama_pulsewave.png") && !out.contains(frost), out);
            assertTrue(out.contains("Sneak while charging to overcharge the Sapotama."), out);
            out = game.run("sneak", "useitem 72", "hud", "inspect " + playerId());
            // Sneaking while charging for 72 ticks lifts e-Pulse past 100 to 125 and brings on the
            // cold heart, with XpTotal dropping to 625.
            assertTrue(out.contains("{epulse:125}") && out.contains("Cold Heart") && out.contains(frost), out);
            assertTrue(out.contains("XpTotal:625"), out);
            // 4300 ticks later the frost overlay must be gone from the hud.
            assertFalse(game.run("tick 4300", "hud").contains(frost), "the cold heart wore off");
        }
    }

    /** Once enough e-Pulse was generated, filling a Sapotama hatches a Digimon of the birth pool for the player. */
    @Test
    void aGlitchBirthHatchesASpeciesFromTheBirthPool() throws Exception {
        try (Game game = new Game(world())) {
            game.run("/difficulty peaceful", "/xp add Player 5000"); // no wild Digimon to kill the player meanwhile
            String out = "";
            // Each round gives a new Sapotama and charges it 300 ticks; it stops at the glitch
            // message or after twelve rounds.
            for (int i = 0; i < 12 && !out.contains("glitches violently"); i++) {
                out = game.run("give digimobs:sapotama", "useitem 300");
            }
            assertTrue(out.contains("[toast] New Tutorial Unlocked! | Sapotama Anomalies") && out.contains("digimobs:sapotama {epulse:0}"), out);
            // The first entity line owned by Player must be one of the three species of the birth
            // pool.
            String born = Game.find(game.run("entities"), "(\"entity\\.digimobs\\.\\w+\"[^\\n]*owner Player)");
            assertTrue(born.matches("\"entity\\.digimobs\\.(botamon|kuramon|yuramon)\".*"), born);
        }
    }

    /** A partner with a Sapotama in its accessory slot drains it as it fights. */
    @Test
    void aPartnersSapotamaDrainsInCombat() throws Exception {
        try (Game game = new Game(world())) {
            String partner = Game.realizedId(game.run("/realize agumon"));
            // Owner is stored as four ints, from the high half of the UUID to the low; e.g. most
            // bits 0x0000000100000002 give 1 and 2.
            long most = Main.PLAYER_ID.getMostSignificantBits(), least = Main.PLAYER_ID.getLeastSignificantBits();
            String owner = "[I;" + (int) (most >> 32) + "," + (int) most + "," + (int) (least >> 32) + "," + (int) least + "]";
            // Setting Owner makes the Agumon the player's partner; slot 2 gets a Sapotama holding
            // 150 e-Pulse.
            game.run("/nbtedit " + partner + " {Owner:" + owner + ",Inventory:[{Slot:2b,id:\"digimobs:sapotama\",Count:1b,tag:{epulse:150}}]}");
            String wild = Game.realizedId(game.run("/realize candlemon"));
            game.run("/nbtedit " + wild + " {NoAI:1b}"); // it stands still to be fought, rather than run off
            String out = "";
            int left = 150;
            // Up to five rounds of attack and 200 ticks, ending as soon as the partner's Sapotama
            // holds less than 150.
            for (int i = 0; i < 5 && left == 150; i++) {
                out = game.run("attack " + wild, "tick 200", "inspect " + partner);
                left = Integer.parseInt(Game.find(out, "id:\"digimobs:sapotama\",tag:\\{epulse:(\\d+)}"));
            }
            assertTrue(left < 150, out);
        }
    }
}
