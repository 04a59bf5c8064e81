/*
 * Tests NPC jobs through console commands. Each test summons an agumon NPC whose saved data sets
 * its job, then opens its dialogue or screens and checks the printed screens, the player's bits
 * and inventory, and the NPC's saved NBT. The helpers build on each other: npc parses the summon
 * output for the new id, entity looks up the live object on the server so that flags which are
 * never printed can be checked, and recruited pays for a traveler so the player owns it. Screen
 * clicks use fixed window coordinates, so a layout change breaks those tests.
 */
package mod.cyan.digimobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mod.cyan.digimobs.entities.DigimonNPCEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraftforge.server.ServerLifecycleHooks;

class NpcJobsTest {
    /** The vendor screen's panel sits at (352, 162) in the 960 x 540 window: the sell slot and the first hotbar slot. */
    private static final String SELL_SLOT = "click 367 285", HOTBAR_0 = "click 405 359";

    @TempDir
    Path dir;

    private File world() {
        return dir.toFile();
    }

    /** An NPC of the agumon species with a job, as summoning with its saved data gives one; its entity id. */
    private static String npc(Game game, String job, int x) throws Exception {
        // The NPC is summoned at (x, 64, 0) as agumon, level 3, rank 2, with the given job.
        String out = game.run("summon digimobs:npc " + x + " 64 0 {Digimon:{Digimon:\"agumon\"},Stats:{Level:3,Rank:2},NPC:{Job:\"" + job + "\"}}");
        // The summon command prints "(id N)", a different format from the "(entity id N)" that
        // realizedId looks for.
        return Game.find(out, "\\(id (\\d+)\\)");
    }

    private static DigimonNPCEntity entity(String id) {
        // The cast expects the id to belong to an NPC; any other entity makes it throw.
        return (DigimonNPCEntity) ServerLifecycleHooks.getCurrentServer().m_129783_().m_6815_(Integer.parseInt(id));
    }

    /** A traveler recruited for 300 bits (rank 2): the player's own NPC. */
    private static String recruited(Game game) throws Exception {
        // The traveler is placed at x 2, close to the player.
        String id = npc(game, "traveler", 2);
        // 300 bits is exactly the recruitment price, and "key enter" confirms the first dialogue
        // choice, so the player ends with 0 bits.
        game.run("/bits add Player 300", "interact " + id, "key enter");
        return id;
    }

    @Test
    void theDialogueGreetsByJobAndHoldsTheNpcStillUntilItCloses() throws Exception {
        try (Game game = new Game(world())) {
            String id = npc(game, "vendor", 2);
            // The 20 ticks let the conversation take hold before the screen is printed and the
            // NPC's state is read.
            String out = game.run("interact " + id, "tick 20", "screen");
            assertTrue(out.contains("[screen] NPCDialogueScreen") && out.contains("Hello, Player."), out);
            assertTrue(out.contains("digimobs.dialogue.vendor.browse") && out.contains("Tell me about your merchandise."), out);
            assertTrue(entity(id).isInConversation());
            // While the dialogue is open the camera is moved to an ArmorStand. Closing the
            // dialogue must hand the camera back to the player, which the check after close
            // confirms.
            assertTrue(Minecraft.m_91087_().getCameraEntity() instanceof ArmorStand);
            game.run("close", "tick 20");
            assertFalse(entity(id).isInConversation());
            assertEquals(Minecraft.m_91087_().f_91074_, Minecraft.m_91087_().getCameraEntity());
            // Farther than 8 blocks the dialogue opens but the NPC is not held.
            String far = npc(game, "traveler", 20);
            assertTrue(game.run("interact " + far, "screen").contains("Hello, Player."));
            assertFalse(entity(far).isInConversation());
        }
    }

    @Test
    void aVendorSellsItsStockAtTheDataPricesBuysTheSellSlotAndRefusesTooFewBits() throws Exception {
        try (Game game = new Game(world())) {
            String id = npc(game, "vendor", 2);
            // The player starts with five meatsmall and 0 bits; "key enter" opens the vendor
            // screen, and /npcstock prints the stock lines that are parsed next.
            String out = game.run("give digimobs:meatsmall 5", "interact " + id, "key enter", "screen", "/npcstock " + id);
            assertTrue(out.contains("[screen] VendorScreen") && out.contains("Current Bits: 0b"), out);
            // Reads the price from the stock line for slot 0. For example, " 0: 1 x
            // [item.digimobs.x] (25 bits)" gives 25.
            int price = Integer.parseInt(Game.find(out, " 0: \\d+ x \\[item\\.digimobs\\.\\w+\\] \\((\\d+) bits\\)"));
            String item = Game.find(out, " 0: \\d+ x \\[item\\.digimobs\\.(\\w+)\\]");
            assertTrue(out.contains(price + "b"), out);
            // With 0 bits the purchase is refused: the balance stays 0, and only slot 0 holds the
            // five meatsmall.
            out = game.run("click buy.txt", "/bits", "inv");
            assertTrue(out.contains("Player has 0 bits.") && out.contains("slot 0: 5 digimobs:meatsmall") && !out.contains("slot 1:"), out);
            // Clicking the first hotbar slot picks up the meat and clicking the sell slot puts it
            // down. Selling the five meatsmall pays 10 bits and leaves none in the inventory.
            out = game.run(HOTBAR_0, SELL_SLOT, "click sell.txt", "/bits", "inv");
            assertTrue(out.contains("Player has 10 bits."), out);
            assertFalse(out.contains("digimobs:meatsmall"), out);
            out = game.run("/bits add Player 100", "click buy.txt", "/bits", "inv");
            // The balance is 10 + 100 minus the price. For example, a price of 25 leaves 85 bits
            // and one of the bought item.
            assertTrue(out.contains("Player has " + (110 - price) + " bits.") && out.contains("1 digimobs:" + item), out);
        }
    }

    @Test
    void aTravelerIsRecruitedForOneHundredBitsAndAHundredARankOnlyAsATraveler() throws Exception {
        try (Game game = new Game(world())) {
            String id = npc(game, "traveler", 2);
            // 299 bits is one short of the 300 offered, so the first confirm is refused.
            String out = game.run("/bits add Player 299", "interact " + id, "screen", "key enter", "screen");
            assertTrue(out.contains("digimobs.dialogue.traveler.recruit(300)"), out);
            assertTrue(out.contains("You don't have enough Bits to recruit me."), out);
            // The job is changed while the dialogue still offers the recruitment: the server refuses.
            game.run("close", "/bits add Player 1", "interact " + id, "/nbtedit " + id + " {NPC:{Job:\"vendor\"}}");
            // The server checks the job at the moment the choice is confirmed, not when the
            // dialogue was opened.
            assertTrue(game.run("key enter").contains("digimobs.npc.recruit.travelers_only"));
            game.run("/nbtedit " + id + " {NPC:{Job:\"traveler\"}}");
            out = game.run("interact " + id, "key enter", "entities", "/bits");
            assertTrue(out.contains("digimobs.npc.recruit.success(entity.digimobs.agumon, 300)"), out);
            // After the recruit the entity list shows the player as owner, and all 300 bits have
            // been spent.
            assertTrue(out.contains("owner Player") && out.contains("Player has 0 bits."), out);
        }
    }

    @Test
    void aJobPatchChangesTheJobOfOnesOwnNpcOnly() throws Exception {
        try (Game game = new Game(world())) {
            String id = recruited(game);
            String wild = npc(game, "traveler", 4);
            // On a wild NPC the blacksmith patch changes nothing: its saved job stays traveler.
            String out = game.run("give digimobs:blacksmith_patch", "interact " + wild, "inspect " + wild);
            assertTrue(out.contains("NPC:{Job:\"traveler\"}") && !out.contains("Job: blacksmith"), out);
            out = game.run("interact " + id, "inspect " + id, "inv");
            assertTrue(out.contains("Job: blacksmith") && out.contains("NPC:{Job:\"blacksmith\"}"), out);
            // Applying the patch to the player's own NPC uses it up.
            assertFalse(out.contains("blacksmith_patch"), out);
        }
    }

    @Test
    void aDigiviceOnOnesOwnNpcBindsItAndOpensItsCommandRing() throws Exception {
        try (Game game = new Game(world())) {
            String wild = npc(game, "vendor", 4);
            // On an NPC the player does not own, the Digivice only opens the ordinary dialogue.
            assertTrue(game.run("give digimobs:digivice", "interact " + wild, "screen").contains("[screen] NPCDialogueScreen"));
            game.run("close");
            String id = recruited(game);
            // Key 2 in the command ring makes the NPC sit, and the Digivice stores the NPC's id as
            // digiid.
            String out = game.run("give digimobs:digivice", "interact " + id, "screen", "key 2", "inspect " + id, "inv");
            assertTrue(out.contains("[screen] RadialMenuNPC") && out.contains("Sitting:1b"), out);
            assertTrue(out.contains("digimobs:digivice {digiid:" + id + ","), out);
        }
    }

    @Test
    void feedingATownWorkerAddsWeightAndTheEatingLine() throws Exception {
        try (Game game = new Game(world())) {
            String id = recruited(game);
            game.run("give digimobs:leader_patch", "interact " + id, "give digimobs:vpet", "interact " + id, "tick");
            String out = game.run("place digimobs:towncore 5 64 5", "use 5 64 5", "entities");
            // The leader is found again in the entity list by its owner rather than by reusing id.
            String leader = Game.find(out, "\\[game\\] (\\d+) digimobs:npc .* owner Player");
            out = game.run("give digimobs:meatsmall 2", "interact " + leader, "/digiedit " + leader, "inspect " + leader, "inv");
            // Feeding one of the two meatsmall must leave the leader at weight 3 and the other
            // piece in the inventory.
            assertTrue(out.contains("weight 3"), out);
            // The eating line must carry text: no saved text entry may be empty.
            assertFalse(out.contains("text:\"\""), out);
            assertTrue(out.contains("1 digimobs:meatsmall"), out);
            // A vendor is no town worker: food brings up its dialogue instead.
            String vendor = npc(game, "vendor", 8);
            out = game.run("interact " + vendor, "screen", "/digiedit " + vendor);
            assertTrue(out.contains("[screen] NPCDialogueScreen") && out.contains("weight 0"), out);
        }
    }

    @Test
    void npcstockShowsAndRestocksAVendorAndRefusesADigimonThatIsNoNpc() throws Exception {
        try (Game game = new Game(world())) {
            String id = npc(game, "food_vendor", 2);
            String out = game.run("/npcstock " + id, "/npcstock " + id + " restock");
            // Before the restock, slot 0 of the food vendor is empty.
            assertTrue(out.contains(" 0: empty"), out);
            // (?s) lets the pattern match across lines. After the restock, slot 7 must list an
            // item with a count and a price.
            assertTrue(out.matches("(?s).* 7: \\d+ x \\[item\\.digimobs\\.\\w+\\] \\(\\d+ bits\\).*"), out);
            String digimon = Game.realizedId(game.run("/realize agumon"));
            // A realized Digimon is not an NPC, so the command refuses it.
            assertTrue(game.run("/npcstock " + digimon).contains("is not an NPC."));
        }
    }
}
