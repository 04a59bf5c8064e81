/*
 * Client-side handlers that open an NPC screen or update the one already showing. Every packet
 * handler follows the same pattern. If the packet's open flag is set, a new screen replaces
 * whatever is shown; the research, miner and farmer handlers first load the packet's catalog into
 * their static holder. Otherwise the state is applied only when the current screen has the
 * matching type and its matches check accepts the packet's position. Updates for a closed screen
 * or for another block's screen are therefore dropped.
 */
package mod.cyan.digimobs.entities.npc;

import mod.cyan.digimobs.block.town.blacksmith.FarmerCatalog;
import mod.cyan.digimobs.block.town.blacksmith.MinerResources;
import mod.cyan.digimobs.block.town.blacksmith.ResearchProjects;
import mod.cyan.digimobs.client.gui.npc.BlacksmithScreen;
import mod.cyan.digimobs.client.gui.npc.FarmerScreen;
import mod.cyan.digimobs.client.gui.npc.MinerScreen;
import mod.cyan.digimobs.client.gui.npc.NPCDialogueScreen;
import mod.cyan.digimobs.client.gui.npc.ResearcherScreen;
import mod.cyan.digimobs.client.gui.npc.TownHallScreen;
import mod.cyan.digimobs.client.gui.overlay.RadialMenuNPC;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.network.PacketBlacksmithState;
import mod.cyan.digimobs.network.PacketFarmer;
import mod.cyan.digimobs.network.PacketMiner;
import mod.cyan.digimobs.network.PacketResearchState;
import mod.cyan.digimobs.network.PacketTownHall;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/** Client-only screen handlers for NPC packets. */
public final class ClientNpcScreens {

	private ClientNpcScreens() {
	}

	public static void openNpcDialogue(Player player, DigimonEntity npc) {
		// Replaces any screen that is currently open.
		Minecraft.getInstance().setScreen(new NPCDialogueScreen(player, npc));
	}

	public static void openNpcRadial(DigimonEntity npc) {
		Minecraft.getInstance().setScreen(new RadialMenuNPC(npc.m_19879_()));
	}

	public static void handleBlacksmith(PacketBlacksmithState message) {
		Minecraft minecraft = Minecraft.getInstance();
		if (message.shouldOpen()) {
			minecraft.setScreen(new BlacksmithScreen(message));
			return;
		}
		// The pattern match fails when no screen is open or a different screen type is shown, and
		// the update is then ignored.
		if (minecraft.screen instanceof BlacksmithScreen screen && screen.matches(message.getPos())) {
			screen.applyState(message);
		}
	}

	public static void handleResearch(PacketResearchState message) {
		Minecraft minecraft = Minecraft.getInstance();
		if (message.open()) {
			// The catalog is stored before the screen is constructed, so it is already in place
			// when the screen is built.
			ResearchProjects.receive(message.catalog());
			minecraft.setScreen(new ResearcherScreen(message));
			return;
		}
		if (minecraft.screen instanceof ResearcherScreen screen && screen.matches(message.pos())) {
			screen.applyState(message);
		}
	}

	public static void handleMiner(PacketMiner message) {
		Minecraft minecraft = Minecraft.getInstance();
		if (message.open()) {
			MinerResources.receive(message.catalog());
			minecraft.setScreen(new MinerScreen(message));
			return;
		}
		if (minecraft.screen instanceof MinerScreen screen && screen.matches(message.pos())) {
			screen.applyState(message);
		}
	}

	public static void handleFarmer(PacketFarmer message) {
		Minecraft minecraft = Minecraft.getInstance();
		if (message.open()) {
			FarmerCatalog.receive(message.catalog());
			minecraft.setScreen(new FarmerScreen(message));
			return;
		}
		if (minecraft.screen instanceof FarmerScreen screen && screen.matches(message.pos())) {
			screen.applyState(message);
		}
	}

	public static void handleTownHall(PacketTownHall message) {
		Minecraft minecraft = Minecraft.getInstance();
		// This handler and the blacksmith one load no catalog before opening.
		if (message.shouldOpen()) {
			minecraft.setScreen(new TownHallScreen(message));
			return;
		}
		if (minecraft.screen instanceof TownHallScreen screen && screen.matches(message.pos())) {
			screen.applyState(message);
		}
	}
}
