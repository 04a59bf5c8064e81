/*
 * Registers the mod's four menu types through a Forge deferred register under the "digimobs"
 * namespace. Each entry is built with IForgeMenuType.create, so its menu constructor also receives
 * the extra buffer sent when the menu opens. The RegistryObjects can be read only after MENUS is
 * registered on the mod event bus and the registry event has run.
 */
package mod.cyan.digimobs.init;

import mod.cyan.digimobs.block.digibank.BankContainer;
import mod.cyan.digimobs.client.gui.digimon.DigimonContainer;
import mod.cyan.digimobs.block.matcher.MatcherTile;
import mod.cyan.digimobs.client.gui.npc.ContainerVendor;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's menu types. The DigiBank's type is also kept in ModBlocks.pcContainer, the field the
 * bank menu is built with; it is set when the type is registered.
 */
public final class ModMenus {
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "digimobs");

	/**
	 * The supplier also assigns ModBlocks.pcContainer, so that field stays null until the registry
	 * event runs this supplier; code that reads it earlier sees null.
	 */
	public static final RegistryObject<MenuType<BankContainer>> DIGIBANK = MENUS.register("digibank",
			() -> ModBlocks.pcContainer = IForgeMenuType.create(BankContainer::new));
	public static final RegistryObject<MenuType<MatcherTile.MatcherMenu>> MATCHER = MENUS.register("matcher",
			() -> IForgeMenuType.create(MatcherTile.MatcherMenu::new));
	public static final RegistryObject<MenuType<DigimonContainer>> DIGIMON = MENUS.register("digimon",
			() -> IForgeMenuType.create(DigimonContainer::new));
	public static final RegistryObject<MenuType<ContainerVendor>> VENDOR = MENUS.register("vendor",
			() -> IForgeMenuType.create(ContainerVendor::new));

	private ModMenus() {
	}
}
