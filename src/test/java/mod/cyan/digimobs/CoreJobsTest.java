/*
 * Runs basic game sessions through Game and checks the printed output and saved entity data. It
 * covers realizing Digimon, the bits command, the NBT editor, a Digimon's ticking and saving, and
 * taming into the bank across a restart. saved pulls a printed saved-data compound out of the
 * output for the comparisons.
 */
package mod.cyan.digimobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mod.cyan.digimobs.block.digibank.BankInventory;
import mod.cyan.digimobs.entities.FieldGuideDatabase;

import net.minecraft.server.Main;
import net.minecraft.world.item.ItemStack;

class CoreJobsTest {
    /**
     * Fresh for each test method, so the restart test's two sessions share one world while other
     * tests do not.
     */
    @TempDir
    Path dir;

    private File world() {
        return dir.toFile();
    }


    private static String saved(String out) {
        // The greedy .* runs to the last closing brace on the [game] line, so nested compounds
        // stay inside the match.
        return Game.find(out, "\\[game\\] (\\{.*\\})");
    }

    @Test
    void realizePutsAWildDigimonNearThePlayerAndRefusesAnUnknownId() throws Exception {
        String out = Game.play(world(), "/realize agumon", "entities", "/realize notamon");
        String id = Game.realizedId(out);
        assertTrue(out.contains("[game] " + id + " digimobs:digimon \"entity.digimobs.agumon\""), out);
        // An unknown id is reported as an error line, not as an exception.
        assertTrue(out.contains("[error] Unknown Digimon 'notamon'."), out);
    }

    @Test
    void bitsAreShownAndChangedAndABadAmountIsRefused() throws Exception {
        String out = Game.play(world(), "/bits", "/bits add Player 50", "/bits", "/bits remove Player 0");
        // A new world starts at 0 bits. Removing 0 is rejected by the argument's minimum of 1
        // before the command runs.
        assertTrue(out.contains("Player has 0 bits."), out);
        assertTrue(out.contains("Player has 50 bits."), out);
        assertTrue(out.contains("[error] Integer must not be less than 1"), out);
    }

    @Test
    void nbtEditorShowsAndChangesAnEntitysSavedData() throws Exception {
        try (Game game = new Game(world())) {
            String id = Game.realizedId(game.run("/realize agumon"));
            String out = game.run("/nbtedit " + id, "/nbtedit " + id + " {Health:7.0f}", "entities");
            assertTrue(out.contains("Digimon:\"agumon\""), out);
            assertTrue(out.contains("Updated: "), out);
            assertTrue(out.contains("health 7.0/"), out);
        }
    }

    @Test
    void aDigimonLivesThroughItsTicksAndSavesItsSetupStatsAndEvolutions() throws Exception {
        try (Game game = new Game(world())) {
            String id = Game.realizedId(game.run("/realize agumon 10"));
            // The agumon gets level 10 from /realize and runs for 200 ticks. Any Exception text in
            // the output fails the test, and the saved compound must hold the nested Digimon,
            // Stats and Evolutions parts.
            String out = game.run("tick 200", "inspect " + id);
            assertFalse(out.contains("Exception"), out);
            String saved = saved(out);
            assertTrue(saved.contains("Digimon:{") && saved.contains("Digimon:\"agumon\""), saved);
            assertTrue(saved.contains("Stats:{") && saved.contains("Level:10"), saved);
            assertTrue(saved.contains("Evolutions:{"), saved);
        }
    }

    /** Feeds the favourite food until it wants to join, recruits it into an empty V-Pet, and everything survives a restart. */
    @Test
    void tameWithTheFavouriteFoodRecruitIntoTheBankAndEverythingPersists() throws Exception {
        String wild;
        try (Game game = new Game(world())) {
            String tameId = Game.realizedId(game.run("/realize agumon"));
            // A second agumon is left wild so its saved stats can be compared after the restart.
            String wildId = Game.realizedId(game.run("/realize agumon"));
            int favourite = Integer.parseInt(Game.find(game.run("inspect " + tameId), "FavoriteFood:(\\d+)"));
            String food = FieldGuideDatabase.getData("agumon").getAsJsonArray("tame_items").get(favourite).getAsString();
            String out = game.run("give " + food + " 64", "interact " + tameId, "interact " + tameId, "interact " + tameId,
                    "interact " + tameId, "interact " + tameId, "give digimobs:vpet", "interact " + tameId, "/bits add Player 30", "entities");
            assertTrue(out.toLowerCase().contains("new tutorial unlocked! | taming"), out);
            assertTrue(out.contains("wants to join your team!"), out);
            assertTrue(out.contains("block.bank.sentto"), out);
            // The recruit must no longer be listed, so in the next session the only agumon found
            // is the wild one.
            assertFalse(out.contains("[game] " + tameId + " digimobs:digimon"), "the recruit left the world");
            wild = saved(game.run("inspect " + wildId));
        }
        try (Game game = new Game(world())) {
            String out = game.run("/bits", "entities");
            assertTrue(out.contains("Player has 30 bits."), out);
            String loadedId = Game.find(out, "\\[game\\] (\\d+) digimobs:digimon \"entity.digimobs.agumon\"");
            out = game.run("inspect " + loadedId, "give digimobs:bigberry", "interact " + loadedId);
            // The regex stops at the first closing brace, so only the Stats text up to its first
            // nested compound is compared.
            assertEquals(Game.find(wild, "(Stats:\\{[^}]*\\})"), Game.find(saved(out), "(Stats:\\{[^}]*\\})"));
            // Feeding again after the restart must not show the taming toast, which shows that the
            // tutorial's unlocked state was saved.
            assertFalse(out.toLowerCase().contains("new tutorial unlocked! | taming"), "the taming tutorial stayed unlocked");
            boolean inBank = false;
            BankInventory bank = BankInventory.getBank(Main.PLAYER_ID);
            for (int i = 0; i < bank.m_6643_(); i++) {
                ItemStack stack = bank.getItem(i);
                // Any non-empty bank stack whose tag holds a digimon key counts as the filled
                // V-Pet.
                inBank |= !stack.m_41619_() && stack.m_41783_() != null && stack.m_41783_().m_128441_("digimon");
            }
            assertTrue(inBank, "a filled V-Pet in the bank");
        }
    }
}
