/*
 * Exercises partner Digimon end to end through console commands: taming, care items, the stats and
 * evolution menus, mode change, degeneration, jogress, orders, fights, the HUD, hunger and ageing,
 * riding and the digiedit command. Nearly every test first calls partner, which turns a freshly
 * realized wild Digimon into an owned, Digivice-bound follower and returns its entity id. stat
 * reads single values from the inspect output. Most waits tick in small steps up to a cap rather
 * than for a fixed number of ticks, so timing changes within the caps do not break them.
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

class PartnerJobsTest {
    @TempDir
    Path dir;

    private File world() {
        return dir.toFile();
    }

    /**
     * Tames a wild one (its favourite food until it wants to join, then an empty V-Pet), takes the
     * V-Pet it went into back out of the bank, lets it out and binds it to a Digivice (which opens
     * the command ring; key 2 there makes it follow): the partner's entity id.
     */
    private static String partner(Game g, String species, int level) throws Exception {
        // The wild Digimon is realized at the given level.
        String wild = Game.find(g.run("/realize " + species + " " + level), "entity id (\\d+)");
        // FavoriteFood indexes the species' tame_items list in the field guide data. For example,
        // FavoriteFood:2 selects the third entry.
        int favourite = Integer.parseInt(Game.find(g.run("inspect " + wild), "FavoriteFood:(\\d+)"));
        // A full stack of 64 is given so the feeding loop cannot run out within its 40 tries.
        g.run("give " + FieldGuideDatabase.getData(species).getAsJsonArray("tame_items").get(favourite).getAsString() + " 64");
        // Feeds until the Digimon says it wants to join, giving up after 40 interactions. If it
        // never does, the bank ends up empty and the method fails with "No V-Pet in the bank".
        for (int i = 0; i < 40 && !g.run("interact " + wild).contains("wants to join"); i++) {
        }
        // Using the empty V-Pet on the Digimon takes it in, and the V-Pet then shows up in the
        // player's bank, which is searched next.
        g.run("give digimobs:vpet", "interact " + wild);
        BankInventory bank = BankInventory.getBank(Main.PLAYER_ID);
        // Bank slots are scanned in order, and the first stack for which m_41619_ is false is
        // taken.
        for (int i = 0; i < bank.m_6643_(); i++) {
            ItemStack vpet = bank.getItem(i);
            if (!vpet.m_41619_()) {
                // The bank slot is overwritten with ItemStack.f_41583_ before the V-Pet goes back
                // to the player.
                bank.setItem(i, ItemStack.f_41583_);
                // The V-Pet is given back with its stored tag, and using it releases the Digimon,
                // which then appears in the entity list.
                String out = g.run("give digimobs:vpet 1 " + vpet.m_41783_(), "useitem", "entities");
                // [^\n]* keeps the match on one line, so only an entity of this species that is
                // owned by Player is taken.
                String id = Game.find(out, "\\[game\\] (\\d+) digimobs:digimon \"entity.digimobs." + species + "\"[^\\n]* owner Player");
                assertTrue(g.run("give digimobs:digivice", "interact " + id, "screen").contains("RadialMenuNPC"));
                g.run("key 2");
                return id;
            }
        }
        throw new AssertionError("No V-Pet in the bank");
    }

    private static String stat(Game g, String id, String key) throws Exception {
        // Requiring { or , before the key stops "Attack" from matching inside "BonusAttack". The
        // value runs to the next , or }, so "Sitting:1b" yields "1b".
        return Game.find(g.run("inspect " + id), "[{,]" + key + ":([^,}]*)");
    }

    @Test
    void careItemsHealFeedTrainAgeAndUnlock() throws Exception {
        try (Game g = new Game(world())) {
            String id = partner(g, "agumon", 20);
            // Sets up something for each care item to change: half health, poison, energy 10, bond
            // 399, and a zeroed evolveToUltimate flag.
            g.run("/nbtedit " + id + " {Health:50.0f,ActiveEffects:[{Id:\"digimobs:poison\",Duration:600}]}", "/digiedit " + id + " energy 10",
                    "/digiedit " + id + " bond 399", "/nbtedit " + id + " {Evolutions:{evolveToUltimate:0b}}");
            // The baseline printout supplies the weight and age that the results are compared
            // against.
            String before = g.run("/digiedit " + id);
            String out = g.run("give digimobs:hpfloppysmall", "interact " + id, "give digimobs:egfloppysmall", "interact " + id,
                    "give digimobs:poisonrecovery", "interact " + id, "give digimobs:meatsmall", "interact " + id, "give digimobs:byte",
                    "interact " + id, "give digimobs:alarmclock", "interact " + id, "give digimobs:atkchip", "interact " + id,
                    "give digimobs:dragonchip", "interact " + id, "give digimobs:evoliner", "interact " + id, "give digimobs:wristwatch",
                    "interact " + id, "give digimobs:greyclaws", "interact " + id, "entities", "/digiedit " + id);
            assertTrue(out.contains("health 100.0/"), out);
            int weight = Integer.parseInt(Game.find(before, "weight (\\d+)"));
            int age = Integer.parseInt(Game.find(before, "age (\\d+)"));
            // After all the items: bond 399 becomes 400, energy 10 becomes 35, age rises by one,
            // weight by three, and exp reads 500.
            assertTrue(out.contains("exp 500, bond 400, age " + (age + 1) + ", energy 35, weight " + (weight + 3)), out);
            assertTrue(out.contains("has unlocked an evolution!"), out);
            String saved = g.run("inspect " + id);
            // The poison entry and the evolveToUltimate flag must be gone from the saved data
            // altogether.
            assertFalse(saved.contains("ActiveEffects") || saved.contains("evolveToUltimate"), saved);
            assertEquals("1", stat(g, id, "BonusAttack"));
            assertEquals("50", stat(g, id, "DragonExp"));
            assertTrue(saved.contains("ChampionForms:{greymon:{}}"), saved);
            assertTrue(out.contains("slotsopen.txt") && out.contains("evolution8.txt"), out);

            // At the bonus limit a chip is refused and kept.
            out = g.run("/nbtedit " + id + " {Stats:{BonusLimit:50}}", "give digimobs:atkchip", "interact " + id, "inv");
            assertTrue(out.contains("chiplimit.txt") && out.contains("1 digimobs:atkchip"), out);
            assertEquals("1", stat(g, id, "BonusAttack"));
        }
    }

    /** The menu (sneaking with the Digivice), its stats, the evolution menu: unlock, equip, a refused and a done evolution. */
    @Test
    void digimonMenuUnlocksEquipsAndEvolves() throws Exception {
        try (Game g = new Game(world())) {
            String id = partner(g, "agumon", 22);
            // Age 2 is deliberately one short of the age 3 that the champion evolution needs.
            g.run("/digiedit " + id + " age 2");
            // Interacting while sneaking opens the stats menu instead of the command ring.
            String out = g.run("sneak on", "interact " + id, "sneak off", "screen");
            assertTrue(out.contains("DigimonStatsScreen") && out.contains("Level 22") && out.contains("agumon / ROOKIE"), out);
            out = g.run("click Evolution", "click evounlock.txt", "screen");
            assertTrue(out.contains("REQUIREMENTS MET") && out.contains("+ Level: 22 / 22"), out);
            out = g.run("click unlock.txt", "click evoequip.txt", "click equip1.txt", "screen");
            assertTrue(out.contains("sprites/koromon.png") && out.contains("sprites/greymon.png"), out);
            // The tree's champion slot 1 (greymon): too young first, then old enough.
            assertTrue(g.run("click 387 251").contains("is not ready yet (needs level 22 and age 3)."));
            // The 110 ticks let the evolution finish before the entity list is read.
            out = g.run("/digiedit " + id + " age 3", "sneak on", "interact " + id, "sneak off", "click Evolution", "click 387 251", "tick 110",
                    "entities", "/digiedit " + id);
            assertTrue(out.contains("msg.digivolve.txt") && out.contains(id + " digimobs:digimon \"entity.digimobs.greymon\""), out);
            // The Digimon keeps its level 22 through the evolution.
            assertTrue(out.contains("(greymon): level 22"), out);
        }
    }

    @Test
    void modeChangeAndDegenerationFollowTheSpeciesData() throws Exception {
        try (Game g = new Game(world())) {
            String id = partner(g, "metalgreymon", 44);
            // The menu steps are joined with "|" and split apart below, so no command used this
            // way may contain a "|".
            String menu = "sneak on|interact " + id + "|sneak off|click Evolution";
            g.run("/digiedit " + id + " age 12");
            String out = g.run((menu + "|click modechange.txt|tick 110|entities").split("\\|"));
            assertTrue(out.contains(id + " digimobs:digimon \"entity.digimobs.metalgreymonvirus\""), out);
            out = g.run((menu + "|click degen.txt").split("\\|"));
            // The degeneration requires age 15, so it is refused at age 12.
            assertTrue(out.contains("is not ready yet (needs level 44 and age 15)."), out);
            out = g.run(("/digiedit " + id + " age 15|" + menu + "|click degen.txt|tick 110|entities").split("\\|"));
            assertTrue(out.contains(id + " digimobs:digimon \"entity.digimobs.agumon\""), out);
        }
    }

    @Test
    void jogressMergesThePartnerNamedInTheData() throws Exception {
        try (Game g = new Game(world())) {
            String war = partner(g, "wargreymon", 50);
            // Key escape closes the command ring that the fresh Digivice opened, before the stats
            // menu is opened by sneaking.
            String out = g.run("give digimobs:digivice", "interact " + war, "key escape", "sneak on", "interact " + war, "sneak off",
                    "click Evolution", "click jogressevo.txt");
            // Without metalgarurumon nearby, the jogress is refused and names the partner it
            // needs.
            assertTrue(out.contains("needs its Jogress partner (metalgarurumon) nearby."), out);
            String garuru = partner(g, "metalgarurumon", 50);
            out = g.run("sneak on", "interact " + war, "sneak off", "click Evolution", "click jogressevo.txt", "tick 110", "entities");
            assertTrue(out.contains("Metalgarurumon merges with Wargreymon!"), out);
            // After the merge, the wargreymon's id now belongs to an omnimon, and the
            // metalgarurumon's id is no longer listed.
            assertTrue(out.contains(war + " digimobs:digimon \"entity.digimobs.omnimon\"") && !out.contains("[game] " + garuru + " "), out);
        }
    }

    @Test
    void ordersSitFollowAndStoreInAVPet() throws Exception {
        try (Game g = new Game(world())) {
            String id = partner(g, "agumon", 20);
            assertTrue(g.run("inv").contains("digiid:" + id), "bound to the Digivice");
            assertEquals("0b", stat(g, id, "Sitting"));
            // Key 2 in the command ring changes Sitting from 0b to 1b.
            g.run("interact " + id, "key 2");
            assertEquals("1b", stat(g, id, "Sitting"));
            String out = g.run("interact " + id, "key 3", "entities", "inv");
            assertFalse(out.contains("[game] " + id + " "), out);
            // Key 3 stores the partner in a V-Pet: it leaves the world, the V-Pet records agumon,
            // and the Digivice's tag is cleared to {}.
            assertTrue(out.contains("digimobs:vpet {") && out.contains("internalname:\"agumon\"") && out.contains("digimobs:digivice {}"), out);
        }
    }

    /** The partner is set on a wild one, uses its signature (stun), fights it down; the HUD shows both panels and the log. */
    @Test
    void partnerFightsAWildDigimonWithItsSpecial() throws Exception {
        try (Game g = new Game(world())) {
            String id = partner(g, "seadramon", 60);
            // Used with no enemy set, the Digivice answers with battle1.txt.
            assertTrue(g.run("useitem").contains("battle1.txt"), "no enemy yet");
            String wild = "";
            String out = "";
            // The special goes at once, before the partner's blows fell the target, and its status rolls against the
            // target's resistance: a fresh target each try until one is inflicted.
            for (int i = 0; i < 5 && !out.contains("was inflicted"); i++) {
                // Each try runs 199 ticks, then realizes a level 1 agumon as a new target; at most
                // five tries are made.
                wild = Game.find(g.run("tick 199", "/realize agumon 1"), "entity id (\\d+)");
                out = g.run("interact " + wild, "tick 1", "useitem", "hud");
            }
            assertTrue(out.contains("Ripping Net!") && out.contains("Agumon was inflicted") && out.contains("enemygui.png")
                    && out.contains("sprites/stun.png"), out);
            // After 70 more ticks the stun icon is gone from the HUD.
            assertFalse(g.run("tick 70", "hud").contains("sprites/stun.png"), "the stun wore off");
            out = g.run("tick 400", "entities");
            // Within 400 ticks the ability is ready again and the wild target has left the entity
            // list.
            assertTrue(out.contains("Ability Ready!") && !out.contains("[game] " + wild + " "), out);
        }
    }

    /**
     * An unbound Digivice leaves a wild one alone and says why; a partner's melee hit is its level's base plus its Attack
     * against the Defense, scaled by the attribute triangle: a Vaccine takes more off a Virus than off a Data.
     */
    @Test
    void meleeHitsFollowTheBattleArithmetic() throws Exception {
        try (Game g = new Game(world())) {
            String data = Game.realizedId(g.run("give digimobs:digivice", "/realize gaossmon 1"));
            String out = g.run("interact " + data, "tick 20", "entities");
            // Without a bound partner the Digivice only reports that none is selected, and the
            // gaossmon is left alive.
            assertTrue(out.contains("§CNo Partner Selected") && out.contains(data + " digimobs:digimon \"entity.digimobs.gaossmon\""), out);
            String id = partner(g, "agumon", 20);
            g.run("/nbtedit " + id + " {Stats:{Attack:40}}");
            // Level 20 gives a base of 11; Attack 40 against Defense 20 a strength term of 10 + 10 / 2.
            for (String[] wild : new String[][] { { "gaossmon", "13" }, { "gizamon", "39" } }) {
                // Gaossmon reuses the target realized above; gizamon is realized fresh at level 1.
                String target = wild[0].equals("gaossmon") ? data : Game.realizedId(g.run("/realize " + wild[0] + " 1"));
                g.run("/nbtedit " + target + " {NoAI:1b,Stats:{Defense:20}}", "tick 1"); // it stands still to be hit
                // Polls every 5 ticks, up to 100 times, until the health first drops, so only the
                // first hit is measured.
                float before = Float.parseFloat(stat(g, target, "Health")), health = before;
                g.run("interact " + target);
                for (int i = 0; i < 100 && health == before; i++) {
                    g.run("tick 5");
                    health = Float.parseFloat(stat(g, target, "Health"));
                }
                // Base and strength together give 11 + 15 = 26. The Data target takes 13, which is
                // 26 × 0.5, and the Virus target takes 39, which is 26 × 1.5.
                assertEquals(Float.parseFloat(wild[1]), before - health, 1e-3, wild[0]);
                // Waits up to 500 ticks for the target to leave the entity list before the next
                // one is set up.
                for (int i = 0; i < 100 && g.run("entities").contains("[game] " + target + " "); i++) {
                    g.run("tick 5");
                }
            }
            // The partner falls while the Digivice still names it; the Digivice used on a wild Digimon then sets nothing on it.
            String wild = Game.realizedId(g.run("/nbtedit " + id + " {Health:0f}", "tick 40", "/realize gaossmon 1"));
            // Only the plain interaction message comes back, meaning the Digivice set nothing on
            // the wild Digimon.
            assertTrue(g.run("interact " + wild).contains("Interacted with " + wild), wild);
        }
    }

    @Test
    void hudShowsThePartnerPanelOnlyWithTheBoundDigivice() throws Exception {
        try (Game g = new Game(world())) {
            String id = partner(g, "agumon", 20);
            String listed = g.run("/nbtedit " + id + " {Health:20.0f}", "entities");
            // Reads the maximum health from the entity list to predict the width of the health
            // bar.
            int max = Integer.parseInt(Game.find(listed, id + " digimobs:digimon [^\\n]*health 20.0/(\\d+)"));
            String out = g.run("hud");
            assertTrue(out.contains("[hud] (305, 478) Agumon") && out.contains("sprites/agumon.png"), out);
            // The bar is 64 pixels wide at full health, computed with integer division. For
            // example, 20 out of 80 health gives 20 × 64 / 80 = 16, so the HUD prints "16x5".
            assertTrue(out.contains("partnergui.png " + 20 * 64 / max + "x5") && out.contains("sprites/vaccine.png"), out);
            // The Digimon under the crosshair (the player looks south) gets the info panel with its level.
            String wild = Game.realizedId(g.run("/realize greymon 12"));
            // Moving the wild Digimon to (0.5, 64, 3.5) puts it in front of the player, under the
            // crosshair.
            out = g.run("/nbtedit " + wild + " {Pos:[0.5d,64.0d,3.5d]}", "hud");
            // ") 12" followed by a line break matches the level at the end of the info panel line.
            assertTrue(out.contains("infogui.png 114x46") && out.contains("sprites/greymon.png") && out.contains(") 12\n"), out);
            // The newly given, unbound Digivice is now the one in hand, so the partner panel
            // disappears.
            assertFalse(g.run("give digimobs:digivice", "hud").contains("partnergui"), "an unbound Digivice shows no panel");
        }
    }

    /** Hunger sits it down until fed; sitting, it rests back to health for weight; the end of a day of ticks ages it. */
    @Test
    void hungerRestAndAgeOverTicks() throws Exception {
        try (Game g = new Game(world())) {
            String id = partner(g, "agumon", 20);
            // At weight 0, 20 ticks are enough for the partner to report hunger and sit down.
            String out = g.run("/digiedit " + id + " weight 0", "tick 20");
            assertTrue(out.contains("Agumon is too hungry to move!"), out);
            assertEquals("1b", stat(g, id, "Sitting"));
            // Eight meatsmall with three feedings are enough to get the partner standing again
            // after 20 ticks.
            g.run("give digimobs:meatsmall 8", "interact " + id, "interact " + id, "interact " + id, "tick 20");
            assertEquals("0b", stat(g, id, "Sitting"));
            // No passive (a rare roll such as Revitalize) heals it beside the rest.
            g.run("give digimobs:digivice", "interact " + id, "key 2", "/nbtedit " + id + " {Health:20.0f,Digimon:{Passive:\"None\"}}");
            int weight = Integer.parseInt(Game.find(g.run("/digiedit " + id), "weight (\\d+)"));
            out = g.run("tick 201", "entities", "/digiedit " + id);
            // 201 ticks of rest raise health from 20 to 22 and cost one point of weight.
            assertTrue(out.contains("health 22.0/"), out);
            assertTrue(out.contains("weight " + (weight - 1)), out);
            int age = Integer.parseInt(Game.find(out, "age (\\d+)"));
            // 23900 + 200 passes the 24000 ticks of a day, so the age goes up by one.
            assertTrue(g.run("/nbtedit " + id + " {Stats:{DigimonAgeTimer:23900}}", "tick 200", "/digiedit " + id).contains("age " + (age + 1)));
        }
    }

    /** Puts the saddle into the partner's slot 2 through its menu. */
    private static void saddle(Game g, String id) throws Exception {
        // These are fixed window coordinates in the partner's menu: the first click picks up the
        // saddle, the second puts it into slot 2.
        g.run("give digimobs:digivice", "sneak on", "interact " + id, "sneak off", "give digimobs:digizoidsaddle", "click 368 372",
                "click 577 309", "close");
    }

    private static double height(String moved, String id) {
        // The second printed coordinate is the height of the ride.
        return Double.parseDouble(Game.find(moved, "riding " + id + " at -?[\\d.]+ ([\\d.]+) "));
    }

    /** The saddle goes into slot 2 through the menu; then an empty hand, also one whose last item was used up, mounts it and the movement keys drive it. */
    @Test
    void ridingWithTheSaddleFollowsTheMovementKeys() throws Exception {
        try (Game g = new Game(world())) {
            String id = partner(g, "greymon", 30);
            // Without a saddle in slot 2, interacting does not mount the partner, even while
            // holding one.
            assertFalse(g.run("give digimobs:digizoidsaddle", "interact " + id, "move 1 0 5").contains("riding"), "no saddle, no ride");
            saddle(g, id);
            assertTrue(g.run("inspect " + id).contains("Slot:2b,id:\"digimobs:digizoidsaddle\""));
            // Health 10 makes the floppy heal the partner and get used up, which leaves the hand
            // empty for the mount test.
            g.run("/nbtedit " + id + " {Health:10f}", "give digimobs:hpfloppysmall", "interact " + id); // the hand's last floppy is used up
            String out = g.run("interact " + id, "move 1 0 40");
            // The forward keys must carry the rider more than 8 blocks along z.
            double z = Double.parseDouble(Game.find(out, "riding " + id + " at -?[\\d.]+ [\\d.]+ (-?[\\d.]+)"));
            assertTrue(out.contains("Riding") && Math.abs(z) > 8, out);
            g.run("move 0 0 jump 8");
            out = g.run("move 0 0 2");
            // The jump made with a charge of 8 must be seen above 64.5 while moving afterwards.
            assertTrue(height(out, id) > 64.5, out);
            g.run("move 0 0 20", "move 0 0 jump 11"); // lands, then a full charge
            // The full charge of 11 must reach higher than the earlier charge of 8.
            assertTrue(height(g.run("move 0 0 2"), id) > height(out, id), "a full charge jumps highest");
            // Moving while sneaking dismounts, so no riding line is printed.
            assertFalse(g.run("move 0 0 sneak 2").contains("riding"), "sneaking gets off");
        }
    }

    /** Jump held climbs and sprint held descends on a flyer; a swimmer in water rises and dives with the same keys. */
    @Test
    void ridingClimbsAndDescendsInTheAirAndInTheWater() throws Exception {
        try (Game g = new Game(world())) {
            String flyer = partner(g, "metalgreymon", 40);
            saddle(g, flyer);
            double start = height(g.run("interact " + flyer, "move 0 0 1"), flyer);
            double top = height(g.run("move 0 0 jump 10"), flyer);
            // Holding jump for 10 moves must raise the flyer more than 2 blocks.
            assertTrue(top > start + 2, "climbs: " + start + " to " + top);
            // Holding sprint must bring the flyer more than 1.5 blocks below its top height.
            assertTrue(height(g.run("move 0 0 sprint 10"), flyer) < top - 1.5, "descends");
            g.run("move 0 0 sneak 2");
            String swimmer = partner(g, "seadramon", 20);
            saddle(g, swimmer);
            String at = Game.find(g.run("interact " + swimmer, "move 0 0 1"), "riding " + swimmer + " at (-?[\\d.]+ [\\d.]+ -?[\\d.]+)");
            // The swimmer's position is rounded down to block coordinates, to center the water on
            // it.
            int x = (int) Math.floor(Double.parseDouble(at.split(" ")[0])), z = (int) Math.floor(Double.parseDouble(at.split(" ")[2]));
            // Fills a 5 by 5 column with water from y 64 to 69 around the swimmer: 150 place
            // commands.
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    for (int y = 64; y < 70; y++) {
                        g.run("place minecraft:water " + (x + dx) + " " + y + " " + (z + dz));
                    }
                }
            }
            start = height(g.run("move 0 0 5"), swimmer);
            double risen = height(g.run("move 0 0 jump 20"), swimmer);
            // Holding jump in water must raise the swimmer more than 1 block.
            assertTrue(risen > start + 1, "rises: " + start + " to " + risen);
            // Holding sprint in water must take the swimmer more than 1 block below where it rose
            // to.
            assertTrue(height(g.run("move 0 0 sprint 20"), swimmer) < risen - 1, "dives");
        }
    }

    @Test
    void digieditChangesThePartnerAndRefusesABadValue() throws Exception {
        try (Game g = new Game(world())) {
            String id = partner(g, "agumon", 20);
            // Level 30 is accepted and shown. Level 101 is refused because the argument's limit is
            // 100.
            String out = g.run("/digiedit " + id + " level 30", "/digiedit " + id, "/digiedit " + id + " level 101");
            assertTrue(out.contains("(agumon): level 30"), out);
            assertTrue(out.contains("[error] Integer must not be more than 100"), out);
        }
    }
}
