package mod.cyan.digimobs.init;

import mod.cyan.digimobs.block.digibank.BankContainer;
import mod.cyan.digimobs.block.matcher.MatcherTile;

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

	public static final RegistryObject<MenuType<BankContainer>> DIGIBANK = MENUS.register("digibank",
			() -> ModBlocks.pcContainer = IForgeMenuType.create(BankContainer::new));
	public static final RegistryObject<MenuType<MatcherTile.MatcherMenu>> MATCHER = MENUS.register("matcher",
			() -> IForgeMenuType.create(MatcherTile.MatcherMenu::new));

	private ModMenus() {
	}
}
