/*
 * Sets up the mod when it is constructed. The constructor attaches every deferred register to the
 * mod event bus and adds the listeners for entity attributes, network setup and client setup; the
 * commands class goes on the game bus. The mod bus then fires those events in its own order:
 * attribute creation and common setup on both sides, client setup only on a client. Any code can
 * reach the shared logger, debug flag, proxy and packet channel through the static fields.
 */
package mod.cyan.digimobs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import mod.cyan.digimobs.client.gui.block.DigiBankScreen;
import mod.cyan.digimobs.client.gui.block.MatcherScreen;
import mod.cyan.digimobs.client.gui.npc.ContainerVendor;
import mod.cyan.digimobs.client.gui.npc.VendorScreen;
import mod.cyan.digimobs.client.gui.digimon.DigimonContainer;
import mod.cyan.digimobs.client.gui.digimon.DigimonStatsScreen;
import mod.cyan.digimobs.client.gui.overlay.DigimonOverlay;
import mod.cyan.digimobs.client.gui.overlay.SapotamaOverlay;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.init.ModBlocks;
import mod.cyan.digimobs.init.ModCommands;
import mod.cyan.digimobs.init.ModEntities;
import mod.cyan.digimobs.init.ModFeature;
import mod.cyan.digimobs.init.ModItems;
import mod.cyan.digimobs.init.ModMenus;
import mod.cyan.digimobs.init.ModPotions;
import mod.cyan.digimobs.init.ModSounds;
import mod.cyan.digimobs.init.ModTiles;
import mod.cyan.digimobs.network.LegacyChannel;
import mod.cyan.digimobs.network.NewDigimonNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's entry class: attaches every register and listener that nothing else attaches.
 */
@Mod("digimobs")
public class Digimobs {
	/**
	 * One logger named after the mod id, shared by all of its classes.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger("digimobs");
	/** Extra logging for spawning and models. */
	public static boolean DEBUG = false;
	/**
	 * Created once with the class; callers use it for player lookups by UUID.
	 */
	public static CommonProxy proxy = new CommonProxy();
	/** The channel of the Packet subclasses (bank, partner commands, evolution, trades, syncs). */
	public static final LegacyChannel packets = new LegacyChannel();

	/**
	 * The registers must be attached here, while the mod is constructed, so that their entries
	 * exist before the registry events fire.
	 */
	public Digimobs() {
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		ModBlocks.BLOCKS.register(modBus);
		ModItems.ITEMS.register(modBus);
		ModEntities.ENTITY.register(modBus);
		ModTiles.TILES.register(modBus);
		ModMenus.MENUS.register(modBus);
		ModSounds.register(modBus);
		ModPotions.EFFECTS.register(modBus);
		ModPotions.POTIONS.register(modBus);
		ModFeature.FEATURES.register(modBus);
		// Each living entity type the mod registers needs its attributes supplied through this
		// event.
		modBus.addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class, Digimobs::entityAttributes);
		// Network setup runs at common setup, so it happens on both client and server.
		modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, NewDigimonNetwork::init);
		modBus.addListener(EventPriority.NORMAL, false, FMLClientSetupEvent.class, Digimobs::clientSetup);
		// Registered as a class, so only its static event handlers are subscribed.
		MinecraftForge.EVENT_BUS.register(ModCommands.class);
	}

	/** Base attributes of each living entity type: NPCs have their own, the others are Digimon. */
	private static void entityAttributes(EntityAttributeCreationEvent event) {
		// The egg and the butterfly reuse the Digimon attribute set; only the NPC type has its
		// own.
		event.put(ModEntities.DIGIMON.get(), DigimonEntity.createAttributes().m_22265_());
		event.put(ModEntities.DIGIEGG.get(), DigimonEntity.createAttributes().m_22265_());
		event.put(ModEntities.BUTTERFLY.get(), DigimonEntity.createAttributes().m_22265_());
		event.put(ModEntities.NPC.get(), DigimonNPCEntity.createAttributes().m_22265_());
	}

	/** Client-only listeners (the HUD overlays that subscribe as instances) and the screens of the mod's menus. */
	private static void clientSetup(FMLClientSetupEvent event) {
		// The overlays are registered as instances so that their non-static handlers receive game
		// events; this runs only on a client.
		MinecraftForge.EVENT_BUS.register(new SapotamaOverlay(Minecraft.getInstance()));
		MinecraftForge.EVENT_BUS.register(new DigimonOverlay(Minecraft.getInstance()));
		// Each menu type is paired with the constructor of its screen, so opening that menu on the
		// client builds the matching screen.
		MenuScreens.m_96206_(ModMenus.DIGIMON.get(), DigimonStatsScreen<DigimonContainer>::new);
		MenuScreens.m_96206_(ModMenus.DIGIBANK.get(), DigiBankScreen::new);
		MenuScreens.m_96206_(ModMenus.MATCHER.get(), MatcherScreen::new);
		MenuScreens.m_96206_(ModMenus.VENDOR.get(), VendorScreen<ContainerVendor>::new);
	}
}
