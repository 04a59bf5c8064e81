package mod.cyan.digimobs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import mod.cyan.digimobs.init.ModPotions;
import mod.cyan.digimobs.init.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's entry class: attaches every register and listener that nothing else attaches.
 */
@Mod("digimobs")
public class Digimobs {
	public static final Logger LOGGER = LoggerFactory.getLogger("digimobs");
	/** Extra logging for spawning and models. */
	public static boolean DEBUG = false;
	public static CommonProxy proxy = new CommonProxy();

	public Digimobs() {
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		ModSounds.register(modBus);
		ModPotions.EFFECTS.register(modBus);
		ModPotions.POTIONS.register(modBus);
	}
}
