/*
 * Handles server-side player events for Digimon and the mod's items. Crafting tags a crafted
 * digivice or VPet with a color, and right-clicking a Digimon becomes taming, recruiting, healing,
 * stat, bond, experience, evolution-branch or feeding actions. onEntityInteract reads the
 * Digimon's field guide entry once, then branches on whether the Digimon is tamed and whether the
 * clicking player is its owner. In the owner branch it tests the held item against a long run of
 * independent item checks, most of which change digi.stats, call updateStats and shrink the held
 * stack by one. The private helpers sort items for tutorial unlocks and map recovery items to
 * status keys, while checkForTaming turns the current tame amount into a taming chance.
 */
package mod.cyan.digimobs.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

import mod.cyan.digimobs.block.digibank.BankInventory;
import mod.cyan.digimobs.effects.StatusEffectHandler;
import mod.cyan.digimobs.entities.DEButterflyEntity;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.setup.helpers.AEF;
import mod.cyan.digimobs.entities.setup.helpers.FoodWeightValues;
import mod.cyan.digimobs.entities.setup.helpers.Form;
import mod.cyan.digimobs.entities.setup.helpers.TamingEffectiveness;
import mod.cyan.digimobs.init.ModItems;
import mod.cyan.digimobs.item.DigiviceItem;
import mod.cyan.digimobs.item.ItemColors;
import mod.cyan.digimobs.item.MercyWingsItem;
import mod.cyan.digimobs.item.VPetItem;
import mod.cyan.digimobs.network.PacketSyncEvolutions;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.commons.lang3.EnumUtils;

@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InteractEvent {

	/**
	 * Only ServerPlayer crafters are handled. Index 4 of the crafting inventory is read as the
	 * source digivice and index 1 as the possible digicase, so both indices must match the recipe
	 * layout.
	 */
	@SubscribeEvent
	public static void onItemCrafted(final PlayerEvent.ItemCraftedEvent event) {

		if (event.getEntity() instanceof ServerPlayer sp) {
			ItemStack craftedItem = event.getCrafting();
			ItemStack digivice = event.getInventory().m_8020_(4);
			ItemStack digicase = event.getInventory().m_8020_(1);
			// The registry key can be null for an unregistered item, and the tutorial check is
			// then skipped. Any path containing "digizoid", or equal to "chrondigizoit", unlocks
			// the digizoid_materials tutorial.
			ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(craftedItem.m_41720_());
			if (registryName != null) {
				String registryPath = registryName.m_135815_();
				if (registryPath.contains("digizoid") || registryPath.equals("chrondigizoit"))
					TutorialUnlocks.unlock(sp, "digizoid_materials");
			}
			// Starts at 0, so a digivice ingredient with no tag still gives a defined color. Only
			// a DigiviceItem in index 4 that has a tag adds its stored "color" short.
			Short colorCheck = (short) 0;
			if ((digivice.m_41720_() instanceof DigiviceItem) && digivice.m_41782_()) {
				colorCheck = digivice.m_41783_().m_128448_("color");
			}

			// A crafted digivice keeps the color of the digivice used in the recipe
			if ((craftedItem.m_41720_() instanceof DigiviceItem) && digivice.m_41720_() instanceof DigiviceItem) {
				// When index 1 holds the digicase, no color is copied and the crafted digivice
				// keeps the tag the recipe gave it. An untagged result gets an empty tag first,
				// because otherwise there would be no tag to write the color into.
				if (digicase.m_41720_() != ModItems.DIGICASE.get()) {
					if (!craftedItem.m_41782_())
						craftedItem.m_41751_(new CompoundTag());
					craftedItem.m_41783_().m_128376_("color", colorCheck);
				}
			}

			// On days when Tools.isPokemonDay reports true for the player's level, every crafted
			// VPet gets the POKEBALL color. It uses the same create-tag-if-missing step and
			// replaces any color already present.
			if ((craftedItem.m_41720_() instanceof VPetItem) && Tools.isPokemonDay(sp.m_284548_())) {
				if (!craftedItem.m_41782_())
					craftedItem.m_41751_(new CompoundTag());
				craftedItem.m_41783_().m_128376_("color", (short) ItemColors.ColorTypes.POKEBALL.getColor());
			}
		}
	}

	/**
	 * Maps the tame amount to a chance for chanceToTame, using integer halves and quarters of the
	 * maximum. With a maximum of 100, an amount of 100 or more gives 100, 51 to 99 gives 25, 26 to
	 * 50 gives 10, and 25 or less gives no roll. The three bands do not overlap. The tamer is cast
	 * to Player, so it must be a player. In this file it is only called after the amount has
	 * reached the maximum.
	 */
	public static void checkForTaming(DigimonEntity digi, LivingEntity tamer) {
		if (digi.stats.getTameAmount() >= digi.stats.getMaxTameAmount()) digi.chanceToTame(100, (Player) tamer);
		if (digi.stats.getTameAmount() > digi.stats.getMaxTameAmount() / 2 && digi.stats.getTameAmount() < digi.stats.getMaxTameAmount())
			digi.chanceToTame(25, (Player) tamer);
		if (digi.stats.getTameAmount() > digi.stats.getMaxTameAmount() / 4 && digi.stats.getTameAmount() <= digi.stats.getMaxTameAmount() / 2)
			digi.chanceToTame(10, (Player) tamer);
	}

	/**
	 * Forge fires this once per hand, so the main-hand check drops the off-hand pass and each
	 * click is handled once. The player data is fetched first, but only the feeding branch uses
	 * it, for the hunger quest.
	 */
	@SubscribeEvent
	public static void onEntityInteract(PlayerInteractEvent.EntityInteractSpecific event) {
		DigimobsPlayerData cap = PlayerDataHandler.getInstance().getPlayerData(event.getEntity())
				.getData(DigimobsPlayerData.class);

		if (event.getTarget() instanceof DigimonEntity digi) {
			if (event.getHand() != InteractionHand.MAIN_HAND) return;
			// The main-hand stack is read once, and every later shrink acts on this same stack.
			ItemStack stack = event.getEntity().m_21205_();
			// Town worker projections ignore all item interactions.
			if (digi.isTownWorkerProjection())
				return;
			// Mercy wings are handled before anything else and always end the handler. The event
			// is cancelled with the item's result only when that result consumes the action, so a
			// failed absorb leaves the event open to other handlers.
			if (stack.m_41720_() instanceof MercyWingsItem) {
				InteractionResult result = MercyWingsItem.tryAbsorbFromDigimon(stack, event.getEntity(), digi);
				if (result.m_19077_()) {
					TutorialUnlocks.unlock(event.getEntity(), "special_quest_items");
					event.setCancellationResult(result);
					event.setCanceled(true);
				}
				return;
			}
			// Looked up by the lowercased internal name. It is null when the species has no field
			// guide entry, and every later use of data checks for that.
			JsonObject data = FieldGuideDatabase.getData(digi.getInternalDigimonName().toLowerCase());

			// Game state changes only on the server, so the client pass of this event does nothing
			// here.
			if (event.getHand() == InteractionHand.MAIN_HAND && !event.getLevel().f_46443_) {
				// The untamed branch holds favorite-food taming and VPet recruiting. Butterflies
				// and NPCs cannot be tamed by feeding, and the species must list "tame_items" as a
				// JSON array.
				if (!digi.m_21824_()) {
					if (!(digi instanceof DEButterflyEntity) && !digi.isNPC() && data != null && data.has("tame_items")
							&& data.get("tame_items").isJsonArray()) {
						JsonArray favoriteItems = data.getAsJsonArray("tame_items");
						// The Digimon's favorite is an index into tame_items. A negative or
						// out-of-range index skips taming completely, including the tutorial
						// unlock. With three tame items, index 2 picks the third and index 3 does
						// nothing.
						int favoriteIndex = digi.setup.getFavoriteFood();
						if (favoriteIndex >= 0 && favoriteIndex < favoriteItems.size()) {
							// tryParse gives null for a malformed id, and the null check keeps a
							// bad JSON entry from matching any item.
							var favoriteId = ResourceLocation.m_135820_(favoriteItems.get(favoriteIndex).getAsString());
							TutorialUnlocks.unlock(event.getEntity(), "taming");
							if (favoriteId != null && stack.m_41720_() == ForgeRegistries.ITEMS.getValue(favoriteId)) {
								// The held item's registry path, uppercased with the root locale,
								// must name a TamingTypes constant; a path such as sweet_meat
								// becomes SWEET_MEAT. A favorite item with no matching constant is
								// neither consumed nor counted. The root locale keeps the
								// conversion the same whatever the server's language.
								String tamingTypeName = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_().toUpperCase(Locale.ROOT);
								if (EnumUtils.isValidEnum(TamingEffectiveness.TamingTypes.class, tamingTypeName)) {
									digi.stats.incrementTameAmount(TamingEffectiveness.TamingTypes.valueOf(tamingTypeName).getWeightValue());
									stack.m_41774_(1);
									// The heart message, animation and taming roll happen only
									// once the amount reaches the maximum. Below that, feeding
									// only adds to the amount.
									if (digi.stats.getTameAmount() >= digi.stats.getMaxTameAmount()) {
										digi.triggerAnim("digi", "interaction");
										CommandChatHandler.sendChat(event.getEntity(), "§d<3");
										checkForTaming(digi, event.getEntity());
									}
								}
							}
						}
					}
					// Recruiting needs a VPet whose tag has no compound "digimon" entry, so a VPet
					// that already holds a Digimon is left alone. The tag is created if missing,
					// so a fresh VPet counts as empty, and a missing color reads as 0. The Digimon
					// takes the VPet's color, joins the player's team and is healed to full. A
					// VPet copy of it goes into the player's bank before one VPet is used up.
					if (!digi.isNPC() && stack.m_41720_() == ModItems.VPET.get() && digi.setup.canBeRecruited()) {
						CompoundTag tag = stack.m_41784_();
						if (!tag.m_128425_("digimon", 10)) {
							digi.vpetcolor = tag.m_128448_("color");
							digi.joinTeam(event.getEntity());
							digi.m_5634_(digi.m_21233_());
							BankInventory.addVPetToBank(DigimonEntity.digimonToVPet(digi), event.getEntity().m_9236_());
							stack.m_41774_(1);
						}
					}
				}

				// The owner branch runs only for the tamed Digimon's own owner. The item checks
				// below are separate ifs, not an else chain, so each one tests the same stack.
				if (digi.m_21824_() && event.getEntity() == digi.m_269323_()) {
					// These tutorial unlocks fire whenever the item is held, whether or not it
					// ends up doing anything.
					if (isRecoveryItem(stack.m_41720_())) TutorialUnlocks.unlock(event.getEntity(), "recovery_items");
					if (isTrainingChip(stack.m_41720_())) TutorialUnlocks.unlock(event.getEntity(), "training");
					// Riding needs a "riding" key in the field guide data, the saddle in slot 2 of
					// the Digimon's inventory, and the held stack being empty.
					if (data != null && data.has("riding") && digi.inventory.m_8020_(2).m_41720_() == ModItems.DIGIZOIDSADDLE.get() && stack.m_41619_()) {
						event.getEntity().m_20329_(digi);
						TutorialUnlocks.unlock(event.getEntity(), "riding");
					}
					String name = digi.getInternalDigimonName();
					// Only gabumon, blackgabumon and psychemon switch to the "bald" special model
					// with this vanilla item, and only when not already bald. The item is kept,
					// and updateDigimon is called after the model change.
					if (stack.m_41720_() == Items.f_42574_) {
						if (!"bald".equals(digi.setup.getSpecialModel())) {
							if ("gabumon".equals(name) || "blackgabumon".equals(name) || "psychemon".equals(name)) {
								digi.setup.setSpecialModel("bald");
								digi.stats.updateDigimon();
							}
						}
					}
					// HP floppies heal a fixed 50, 75, 100 or 200, and only while health is below
					// maximum, so a Digimon at full health leaves the item unused. Healing does
					// not go past max health: at 180 of 200, a large floppy heals 100 but health
					// ends at 200.
					if (stack.m_41720_() == ModItems.HPFLOPPYSMALL.get() && digi.m_21223_() < digi.m_21233_()) {
						digi.triggerAnim("digi", "interaction");
						digi.m_5634_(50.0F);
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.HPFLOPPYMEDIUM.get() && digi.m_21223_() < digi.m_21233_()) {
						digi.triggerAnim("digi", "interaction");
						digi.m_5634_(75.0F);
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.HPFLOPPYLARGE.get() && digi.m_21223_() < digi.m_21233_()) {
						digi.triggerAnim("digi", "interaction");
						digi.m_5634_(100.0F);
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.HPFLOPPYSUPER.get() && digi.m_21223_() < digi.m_21233_()) {
						digi.triggerAnim("digi", "interaction");
						digi.m_5634_(200.0F);
						stack.m_41774_(1);
					}
					// Energy floppies add 25, 75 or 125 while energy is below its maximum, and
					// each is followed by updateStats.
					if (stack.m_41720_() == ModItems.EGFLOPPYSMALL.get() && digi.stats.getEnergy() < digi.stats.getMaxEnergy()) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.incrementEnergy(25);
						digi.stats.updateStats();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.EGFLOPPYMEDIUM.get() && digi.stats.getEnergy() < digi.stats.getMaxEnergy()) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.incrementEnergy(75);
						digi.stats.updateStats();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.EGFLOPPYLARGE.get() && digi.stats.getEnergy() < digi.stats.getMaxEnergy()) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.incrementEnergy(125);
						digi.stats.updateStats();
						stack.m_41774_(1);
					}
					// Status recovery items cure the status that getRecoveryStatus names. The item
					// is spent only when cureStatus reports success and the player lacks the
					// instant-build ability. The return skips every later item check for this
					// click.
					String curedStatus = getRecoveryStatus(stack.m_41720_());
					if (curedStatus != null && StatusEffectHandler.cureStatus(digi, curedStatus)) {
						digi.triggerAnim("digi", "interaction");
						if (!event.getEntity().m_150110_().f_35937_) {
							stack.m_41774_(1);
						}
						return;
					}
					// Each evoliner opens one more empty evolution slot, tells the owner, and
					// sends the new slot count out through PacketSyncEvolutions.
					if (stack.m_41720_() == ModItems.EVOLINER.get()) {
						digi.triggerAnim("digi", "interaction");
						digi.digivolutions.setEmptySlots(digi.digivolutions.getEmptySlots() + 1);

						CommandChatHandler.sendChat(digi.m_269323_(),
								"§a" + TComponent.translatable("slotsopen.txt").getString());
						PacketSyncEvolutions.sendUpdate(digi);
						stack.m_41774_(1);
					}
					// Branch items pass a form, two AEF arguments and a target species to
					// createBranch together with the stack. FIRE, ICE and WATER fill the first AEF
					// argument, and types such as DRAGONS_ROAR fill the second; either may be
					// null. Nothing here shrinks the stack, so any use of the item is up to
					// createBranch.
					if (stack.m_41720_() == ModItems.WHITEWINGS.get()) {
						digi.createBranch(stack, digi, Form.FormTypes.ROOKIE, null, null, AEF.AefTypes.VIRUS_BUSTERS,
								"angemon");
					}
					if (stack.m_41720_() == ModItems.GREYCLAWS.get())
						digi.createBranch(stack, digi, Form.FormTypes.ROOKIE, null, null, AEF.AefTypes.DRAGONS_ROAR,
								"greymon");
					if (stack.m_41720_() == ModItems.BLUECRYSTAL.get())
						digi.createBranch(stack, digi, Form.FormTypes.ROOKIE, null, null, AEF.AefTypes.NATURE_SPIRITS,
								"garurumon");
					if (stack.m_41720_() == ModItems.BLACKWINGS.get())
						digi.createBranch(stack, digi, Form.FormTypes.ROOKIE, null, null, AEF.AefTypes.NIGHTMARE_SOLDIERS,
								"devimon");
					if (stack.m_41720_() == ModItems.BEETLEPEARL.get())
						digi.createBranch(stack, digi, Form.FormTypes.ULTIMATE, null, null, AEF.AefTypes.JUNGLE_TROOPERS,
								"herculeskabuterimon");
					if (stack.m_41720_() == ModItems.CYBERPARTS.get())
						digi.createBranch(stack, digi, Form.FormTypes.CHAMPION, null, null, AEF.AefTypes.METAL_EMPIRE,
								"andromon");
					if (stack.m_41720_() == ModItems.FATALBONE.get())
						digi.createBranch(stack, digi, Form.FormTypes.CHAMPION, null, null, AEF.AefTypes.DRAGONS_ROAR,
								"skullgreymon");
					if (stack.m_41720_() == ModItems.FIREBALL.get())
						digi.createBranch(stack, digi, Form.FormTypes.ROOKIE, null, AEF.AefTypes.FIRE, null, "meramon");
					if (stack.m_41720_() == ModItems.FLAMINGMANE.get())
						digi.createBranch(stack, digi, Form.FormTypes.ROOKIE, null, null, AEF.AefTypes.NATURE_SPIRITS,
								"leomon");
					if (stack.m_41720_() == ModItems.FLAMINGWINGS.get())
						digi.createBranch(stack, digi, Form.FormTypes.ROOKIE, null, null, AEF.AefTypes.WIND_GUARDIANS,
								"birdramon");
					if (stack.m_41720_() == ModItems.HORNHELMET.get())
						digi.createBranch(stack, digi, Form.FormTypes.ROOKIE, null, null, AEF.AefTypes.JUNGLE_TROOPERS,
								"kabuterimon");
					if (stack.m_41720_() == ModItems.ICECRYSTAL.get())
						digi.createBranch(stack, digi, Form.FormTypes.ROOKIE, null, AEF.AefTypes.ICE, null, "frigimon");
					if (stack.m_41720_() == ModItems.METALARMOR.get())
						digi.createBranch(stack, digi, Form.FormTypes.CHAMPION, null, null, null, "metalmamemon");
					if (stack.m_41720_() == ModItems.METALPARTS.get())
						digi.createBranch(stack, digi, Form.FormTypes.CHAMPION, null, null, null, "metalgreymon");
					if (stack.m_41720_() == ModItems.MOONMIRROR.get())
						digi.createBranch(stack, digi, Form.FormTypes.CHAMPION, null, null, AEF.AefTypes.NATURE_SPIRITS,
								"weregarurumon");
					if (stack.m_41720_() == ModItems.NOBLEMANE.get())
						digi.createBranch(stack, digi, Form.FormTypes.CHAMPION, null, null, AEF.AefTypes.NATURE_SPIRITS,
								"panjyamon");
					if (stack.m_41720_() == ModItems.REDRUBY.get())
						digi.createBranch(stack, digi, Form.FormTypes.ULTIMATE, null, null, null, "phoenixmon");
					if (stack.m_41720_() == ModItems.REDSHELL.get())
						digi.createBranch(stack, digi, Form.FormTypes.ROOKIE, null, AEF.AefTypes.WATER, null, "shellmon");
					if (stack.m_41720_() == ModItems.SILVERBALL.get())
						digi.createBranch(stack, digi, Form.FormTypes.CHAMPION, null, null, null, "mamemon");
					if (stack.m_41720_() == ModItems.WATERBOTTLE.get())
						digi.createBranch(stack, digi, Form.FormTypes.ROOKIE, null, AEF.AefTypes.WATER, null, "seadramon");
					if (stack.m_41720_() == ModItems.XBANDAGE.get())
						digi.createBranch(stack, digi, Form.FormTypes.CHAMPION, null, null, null, "monzaemon");
					// Bond toys come in four sets keyed by attribute. Data, Vaccine, Virus and
					// Free each have five items that add 1 to 5 bond. A toy given to a Digimon of
					// another attribute is ignored and kept. Each use calls removeTamedPenalties
					// after updateStats.
					if (stack.m_41720_() == ModItems.CARDGAME.get() && digi.stats.getAttribute() == AEF.AefTypes.DATA) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 1);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.CDPLAYER.get() && digi.stats.getAttribute() == AEF.AefTypes.DATA) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 2);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.CDGAME.get() && digi.stats.getAttribute() == AEF.AefTypes.DATA) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 3);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.DVDGAME.get() && digi.stats.getAttribute() == AEF.AefTypes.DATA) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 4);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.DVDPLAYER.get() && digi.stats.getAttribute() == AEF.AefTypes.DATA) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 5);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					// Vaccine set: from the wristwatch at +1 bond up to the laptop at +5.
					if (stack.m_41720_() == ModItems.WRISTWATCH.get() && digi.stats.getAttribute() == AEF.AefTypes.VACCINE) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 1);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.TOYDIGIVICE.get() && digi.stats.getAttribute() == AEF.AefTypes.VACCINE) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 2);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.CELLPHONE.get() && digi.stats.getAttribute() == AEF.AefTypes.VACCINE) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 3);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.DIGICAMERA.get() && digi.stats.getAttribute() == AEF.AefTypes.VACCINE) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 4);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.LAPTOP.get() && digi.stats.getAttribute() == AEF.AefTypes.VACCINE) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 5);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					// Virus set: from the kickboard at +1 bond up to the surfboard at +5.
					if (stack.m_41720_() == ModItems.KICKBOARD.get() && digi.stats.getAttribute() == AEF.AefTypes.VIRUS) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 1);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.SKATEBOARD.get() && digi.stats.getAttribute() == AEF.AefTypes.VIRUS) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 2);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.SKIS.get() && digi.stats.getAttribute() == AEF.AefTypes.VIRUS) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 3);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.SNOWBOARD.get() && digi.stats.getAttribute() == AEF.AefTypes.VIRUS) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 4);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.SURFBOARD.get() && digi.stats.getAttribute() == AEF.AefTypes.VIRUS) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 5);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					// Free set: from the toy car at +1 bond up to the toy plane at +5.
					if (stack.m_41720_() == ModItems.TOYCAR.get() && digi.stats.getAttribute() == AEF.AefTypes.FREE) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 1);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.TOYTRUCK.get() && digi.stats.getAttribute() == AEF.AefTypes.FREE) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 2);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.TOYTANK.get() && digi.stats.getAttribute() == AEF.AefTypes.FREE) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 3);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.TOYBOAT.get() && digi.stats.getAttribute() == AEF.AefTypes.FREE) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 4);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.TOYPLANE.get() && digi.stats.getAttribute() == AEF.AefTypes.FREE) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setBond(digi.stats.getBond() + 5);
						digi.stats.updateStats();
						digi.removeTamedPenalties();
						stack.m_41774_(1);
					}
					// All stat chips share one bonus limit, and the else belongs to the inner
					// limit check. Each applied chip raises the limit by one, and once it reaches
					// 50 a chip only sends the chiplimit message and is kept. At 49 a chip applies
					// and the limit becomes 50; the next chip is refused. Stat chips add 1 point,
					// except the MP chip, which adds 10 energy.
					if (stack.m_41720_() == ModItems.ATKCHIP.get())
						if (digi.stats.getBonusLimit() < 50) {
							digi.stats.incrementBonusAttack(1);
							digi.stats.incrementBonusLimit(1);
							stack.m_41774_(1);
							digi.stats.updateStats();
						} else
							CommandChatHandler.sendChat(event.getEntity(),
									"§a" + TComponent.translatable("chiplimit.txt").getString());
					if (stack.m_41720_() == ModItems.DEFCHIP.get())
						if (digi.stats.getBonusLimit() < 50) {
							digi.stats.incrementBonusDefense(1);
							digi.stats.incrementBonusLimit(1);
							stack.m_41774_(1);
							digi.stats.updateStats();
						} else
							CommandChatHandler.sendChat(event.getEntity(),
									"§a" + TComponent.translatable("chiplimit.txt").getString());
					if (stack.m_41720_() == ModItems.AGICHIP.get())
						if (digi.stats.getBonusLimit() < 50) {
							digi.stats.incrementBonusSpeed(1);
							digi.stats.incrementBonusLimit(1);
							stack.m_41774_(1);
							digi.stats.updateStats();
						} else
							CommandChatHandler.sendChat(event.getEntity(),
									"§a" + TComponent.translatable("chiplimit.txt").getString());
					if (stack.m_41720_() == ModItems.SATKCHIP.get())
						if (digi.stats.getBonusLimit() < 50) {
							digi.stats.incrementBonusSpecialAttack(1);
							digi.stats.incrementBonusLimit(1);
							stack.m_41774_(1);
							digi.stats.updateStats();
						} else
							CommandChatHandler.sendChat(event.getEntity(),
									"§a" + TComponent.translatable("chiplimit.txt").getString());
					if (stack.m_41720_() == ModItems.SDEFCHIP.get())
						if (digi.stats.getBonusLimit() < 50) {
							digi.stats.incrementBonusSpecialDefense(1);
							digi.stats.incrementBonusLimit(1);
							stack.m_41774_(1);
							digi.stats.updateStats();
						} else
							CommandChatHandler.sendChat(event.getEntity(),
									"§a" + TComponent.translatable("chiplimit.txt").getString());
					if (stack.m_41720_() == ModItems.LUCKCHIP.get())
						if (digi.stats.getBonusLimit() < 50) {
							digi.stats.incrementBonusLuck(1);
							digi.stats.incrementBonusLimit(1);
							stack.m_41774_(1);
							digi.stats.updateStats();
						} else
							CommandChatHandler.sendChat(event.getEntity(),
									"§a" + TComponent.translatable("chiplimit.txt").getString());
					if (stack.m_41720_() == ModItems.MPCHIP.get())
						if (digi.stats.getBonusLimit() < 50) {
							digi.stats.incrementBonusEnergy(10);
							digi.stats.incrementBonusLimit(1);
							stack.m_41774_(1);
							digi.stats.updateStats();
						} else
							CommandChatHandler.sendChat(event.getEntity(),
									"§a" + TComponent.translatable("chiplimit.txt").getString());
					// The HP chip adds 10 bonus health, then sets the max-health attribute's base
					// to species health plus personality health plus the stored BonusHealth, so
					// the new maximum applies to the entity. For example 150 + 20 + 30 gives a
					// base of 200.
					if (stack.m_41720_() == ModItems.HPCHIP.get()) {
						if (digi.stats.getBonusLimit() < 50) {
							digi.stats.incrementBonusHealth(10);
							digi.stats.incrementBonusLimit(1);
							stack.m_41774_(1);
							digi.stats.updateStats();
							digi.m_21051_(Attributes.f_22276_)
									.m_22100_(digi.stats.getSpeciesStatusHealth() + digi.stats.getPersonalityStatusHealth()
											+ digi.getStats().m_128451_("BonusHealth"));
						} else
							CommandChatHandler.sendChat(event.getEntity(),
									"§a" + TComponent.translatable("chiplimit.txt").getString());
					}
					// The devil chip applies a random bonus or penalty to a single stat
					if (stack.m_41720_() == ModItems.DEVILCHIP.get()) {
						if (digi.stats.getBonusLimit() < 50) {
							// Cases 0 to 7 are gains: +20 health, +20 energy, or +2 to one stat.
							// Cases 8 to 15 are losses: -40 health, -40 energy, or -3 to one stat.
							// Which cases can come up depends on the range that
							// Tools.getRandomNumber draws from.
							switch (Tools.getRandomNumber(0, 15)) {
								case 0:
									digi.stats.incrementBonusHealth(20);
									digi.m_21051_(Attributes.f_22276_)
											.m_22100_(digi.stats.getSpeciesStatusHealth() + digi.stats.getPersonalityStatusHealth()
													+ digi.getStats().m_128451_("BonusHealth"));
									break;
								case 1:
									digi.stats.incrementBonusEnergy(20);
									break;
								case 2:
									digi.stats.incrementBonusAttack(2);
									break;
								case 3:
									digi.stats.incrementBonusDefense(2);
									break;
								case 4:
									digi.stats.incrementBonusSpeed(2);
									break;
								case 5:
									digi.stats.incrementBonusSpecialAttack(2);
									break;
								case 6:
									digi.stats.incrementBonusSpecialDefense(2);
									break;
								case 7:
									digi.stats.incrementBonusLuck(2);
									break;
								case 8:
									// A health loss sets the max-health base again in the same way
									// as a gain, so the entity's maximum drops by 40.
									digi.stats.incrementBonusHealth(-40);
									digi.m_21051_(Attributes.f_22276_)
											.m_22100_(digi.stats.getSpeciesStatusHealth() + digi.stats.getPersonalityStatusHealth()
													+ digi.getStats().m_128451_("BonusHealth"));
									break;
								case 9:
									digi.stats.incrementBonusEnergy(-40);
									break;
								case 10:
									digi.stats.incrementBonusAttack(-3);
									break;
								case 11:
									digi.stats.incrementBonusDefense(-3);
									break;
								case 12:
									digi.stats.incrementBonusSpeed(-3);
									break;
								case 13:
									digi.stats.incrementBonusSpecialAttack(-3);
									break;
								case 14:
									digi.stats.incrementBonusSpecialDefense(-3);
									break;
								case 15:
									digi.stats.incrementBonusLuck(-3);
									break;
							}
							// The limit counts the chip whether the drawn case helped or hurt.
							digi.stats.incrementBonusLimit(1);
							stack.m_41774_(1);
							digi.stats.updateStats();
						} else
							CommandChatHandler.sendChat(event.getEntity(),
									"§a" + TComponent.translatable("chiplimit.txt").getString());
					}
					// Each of these eight chips adds 50 to one type experience counter: dragon,
					// beast, bird, machine, insect-plant, aquan, holy or dark. Eggs cannot use
					// them, and the chip is then kept.
					if (stack.m_41720_() == ModItems.DRAGONCHIP.get() && digi.stats.getForm() != Form.FormTypes.EGG) {
						digi.stats.setDragonExp(digi.stats.getDragonExp() + 50);
						stack.m_41774_(1);
						digi.stats.updateStats();
					}
					if (stack.m_41720_() == ModItems.BEASTCHIP.get() && digi.stats.getForm() != Form.FormTypes.EGG) {
						digi.stats.setBeastExp(digi.stats.getBeastExp() + 50);
						stack.m_41774_(1);
						digi.stats.updateStats();
					}
					if (stack.m_41720_() == ModItems.AVIANCHIP.get() && digi.stats.getForm() != Form.FormTypes.EGG) {
						digi.stats.setBirdExp(digi.stats.getBirdExp() + 50);
						stack.m_41774_(1);
						digi.stats.updateStats();
					}
					if (stack.m_41720_() == ModItems.MACHINECHIP.get() && digi.stats.getForm() != Form.FormTypes.EGG) {
						digi.stats.setMachineExp(digi.stats.getMachineExp() + 50);
						stack.m_41774_(1);
						digi.stats.updateStats();
					}
					if (stack.m_41720_() == ModItems.PLANTCHIP.get() && digi.stats.getForm() != Form.FormTypes.EGG) {
						digi.stats.setInsectPlantExp(digi.stats.getInsectPlantExp() + 50);
						stack.m_41774_(1);
						digi.stats.updateStats();
					}
					if (stack.m_41720_() == ModItems.AQUANCHIP.get() && digi.stats.getForm() != Form.FormTypes.EGG) {
						digi.stats.setAquanExp(digi.stats.getAquanExp() + 50);
						stack.m_41774_(1);
						digi.stats.updateStats();
					}
					if (stack.m_41720_() == ModItems.HOLYCHIP.get() && digi.stats.getForm() != Form.FormTypes.EGG) {
						digi.stats.setHolyExp(digi.stats.getHolyExp() + 50);
						stack.m_41774_(1);
						digi.stats.updateStats();
					}
					if (stack.m_41720_() == ModItems.EVILCHIP.get() && digi.stats.getForm() != Form.FormTypes.EGG) {
						digi.stats.setDarkExp(digi.stats.getDarkExp() + 50);
						stack.m_41774_(1);
						digi.stats.updateStats();
					}
					// Byte items add 500, 1000, 2000, 4000, 6000 or 9999 exp below level 100 and
					// call levelUp at most once per use, however far past the threshold the total
					// goes. Exp must exceed the needed amount strictly: needing 1200, 700 plus 500
					// gives 1200 and no level up.
					if (stack.m_41720_() == ModItems.BYTE.get() && digi.stats.getLevel() < 100) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setExp(digi.stats.getExp() + 500);
						if (digi.stats.getExp() > digi.stats.getNeededExp() && digi.stats.getLevel() < 100)
							digi.stats.levelUp();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.MEGABYTE.get() && digi.stats.getLevel() < 100) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setExp(digi.stats.getExp() + 1000);
						if (digi.stats.getExp() > digi.stats.getNeededExp() && digi.stats.getLevel() < 100)
							digi.stats.levelUp();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.GIGABYTE.get() && digi.stats.getLevel() < 100) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setExp(digi.stats.getExp() + 2000);
						if (digi.stats.getExp() > digi.stats.getNeededExp() && digi.stats.getLevel() < 100)
							digi.stats.levelUp();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.TERABYTE.get() && digi.stats.getLevel() < 100) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setExp(digi.stats.getExp() + 4000);
						if (digi.stats.getExp() > digi.stats.getNeededExp() && digi.stats.getLevel() < 100)
							digi.stats.levelUp();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.PETABYTE.get() && digi.stats.getLevel() < 100) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setExp(digi.stats.getExp() + 6000);
						// The outer condition already limits these two items to levels below 100.
						if (digi.stats.getExp() > digi.stats.getNeededExp()) digi.stats.levelUp();
						stack.m_41774_(1);
					}
					if (stack.m_41720_() == ModItems.EXABYTE.get() && digi.stats.getLevel() < 100) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setExp(digi.stats.getExp() + 9999);
						if (digi.stats.getExp() > digi.stats.getNeededExp()) digi.stats.levelUp();
						stack.m_41774_(1);
					}
					// The alarm clock adds 1 to the Digimon's age; Eggs are excluded.
					if (stack.m_41720_() == ModItems.ALARMCLOCK.get() && digi.stats.getForm() != Form.FormTypes.EGG) {
						digi.triggerAnim("digi", "interaction");
						digi.stats.setDigimonAge(digi.stats.getDigimonAge() + 1);
						digi.stats.updateStats();
						stack.m_41774_(1);
					}
					// Storing into a VPet needs a Digimon with a negative VPet color and a stack
					// with no "digimon" key of any type. storeDigimon does the storing, and the
					// return then skips the food check.
					if (stack.m_41720_() == ModItems.VPET.get() && digi.vpetcolor < 0) {
						VPetItem vpet = (VPetItem) stack.m_41720_();
						CompoundTag vpetTag = stack.m_41784_();
						if (!vpetTag.m_128441_("digimon")) {
							vpet.storeDigimon(digi, event.getEntity(), stack);
							CommandChatHandler.sendChat(event.getEntity(),
									"§a" + TComponent.translatable("vpet.store").getString());
							return;
						}
					}

					// Food is found by uppercasing the item's toString text into a FoodTypes
					// constant name. The constant's item must also be the held item itself, so a
					// name match with a different item does not count. Eggs cannot eat.
					if (EnumUtils.isValidEnum(FoodWeightValues.FoodTypes.class, stack.m_41720_().toString().toUpperCase())) {
						if (stack.m_41720_() == FoodWeightValues.FoodTypes.valueOf(stack.m_41720_()
								.toString().toUpperCase()).getItem() && digi.stats.getForm() != Form.FormTypes.EGG) {
							TutorialUnlocks.unlock(event.getEntity(), "caring");
							int passive;
							// The Gourmand passive doubles weight gain, so a food worth 3 adds 6
							// instead of 3.
							if (digi.setup.getPassive().equals("Gourmand"))
								passive = 2;
							else
								passive = 1;
							digi.triggerAnim("digi", "interaction");
							digi.stats.incrementWeight(passive * FoodWeightValues.FoodTypes.valueOf(stack.m_41720_()
									.toString().toUpperCase()).getWeightValue());

							// The hungercrisis quest completes on any feeding that leaves weight
							// above zero. The owner is cast to ServerPlayer, which holds here
							// because this code runs only on the server.
							if (digi.stats.getWeight() > 0 && cap.hasActiveQuest("hungercrisis")) {
								cap.completeQuest((ServerPlayer) digi.m_269323_(), "hungercrisis");
							}

							// When weight goes above maximum, fullConvo plays before the usual
							// eatingConvo, and a Rookie then gets checkForFailure. updateStats
							// runs after both.
							if (digi.stats.getWeight() > digi.stats.getMaxWeight())
								digi.convo.fullConvo();

							digi.convo.eatingConvo();
							if (digi.stats.getForm() == Form.FormTypes.ROOKIE && digi.stats.getWeight() > digi.stats.getMaxWeight())
								digi.stats.checkForFailure();
							digi.stats.updateStats();
							stack.m_41774_(1);
						}
					}
				}
			}
		}
	}

	/**
	 * Maps the eight status recovery items to the status keys passed to
	 * StatusEffectHandler.cureStatus. Any other item gives null, which the interact handler treats
	 * as no cure.
	 */
	private static String getRecoveryStatus(Item item) {
		if (item == ModItems.PANICRECOVERY.get()) return "panic";
		if (item == ModItems.POISONRECOVERY.get()) return "poison";
		if (item == ModItems.PARALYZERECOVERY.get()) return "paralyze";
		if (item == ModItems.SLEEPRECOVERY.get()) return "sleep";
		if (item == ModItems.BUGRECOVERY.get()) return "bug";
		if (item == ModItems.SICKNESSRECOVERY.get()) return "disease";
		if (item == ModItems.SPRITERECOVERY.get()) return "dot";
		if (item == ModItems.PAINRECOVERY.get()) return "injury";
		return null;
	}

	/**
	 * Used only for the recovery_items tutorial unlock. It is true for the HP and energy floppies
	 * and for any item that getRecoveryStatus maps.
	 */
	private static boolean isRecoveryItem(Item item) {
		return item == ModItems.HPFLOPPYSMALL.get()
				|| item == ModItems.HPFLOPPYMEDIUM.get()
				|| item == ModItems.HPFLOPPYLARGE.get()
				|| item == ModItems.HPFLOPPYSUPER.get()
				|| item == ModItems.EGFLOPPYSMALL.get()
				|| item == ModItems.EGFLOPPYMEDIUM.get()
				|| item == ModItems.EGFLOPPYLARGE.get()
				|| getRecoveryStatus(item) != null;
	}

	/**
	 * Used only for the training tutorial unlock. It covers the eight stat chips that share the
	 * bonus limit, and not the devil chip or the type experience chips.
	 */
	private static boolean isTrainingChip(Item item) {
		return item == ModItems.ATKCHIP.get()
				|| item == ModItems.DEFCHIP.get()
				|| item == ModItems.SATKCHIP.get()
				|| item == ModItems.SDEFCHIP.get()
				|| item == ModItems.AGICHIP.get()
				|| item == ModItems.LUCKCHIP.get()
				|| item == ModItems.HPCHIP.get()
				|| item == ModItems.MPCHIP.get();
	}
}
