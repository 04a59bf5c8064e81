/*
 * Registers every standalone item of the mod through one DeferredRegister: mostly plain Items,
 * plus a few dedicated classes, each constructed only when Forge runs its supplier. Other classes
 * hold on to the static handles. ClientRenderers reads the device handles for the color property,
 * FoodWeightValues reads the food handles, and the seeds resolve ModBlocks handles when they run.
 * The string id is what worlds save, so renaming an entry drops existing stacks of it.
 */
package mod.cyan.digimobs.init;

import mod.cyan.digimobs.item.ByteItem;
import mod.cyan.digimobs.item.DTerminalItem;
import mod.cyan.digimobs.item.DigimobsArmor;
import mod.cyan.digimobs.item.DigimobsWeapons;
import mod.cyan.digimobs.item.DigiviceItem;
import mod.cyan.digimobs.item.MercyWingsItem;
import mod.cyan.digimobs.item.NPCJobPatchItem;
import mod.cyan.digimobs.item.SapotamaItem;
import mod.cyan.digimobs.item.TreatEggItem;
import mod.cyan.digimobs.item.VPetItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every item of the mod, by registry id (the lower-case field name). The block items are added by
 * ModBlocks; loading ModBlocks loads this class first, so nothing here reads a ModBlocks handle
 * before the item suppliers run (the seeds look their crop up only then).
 */
public final class ModItems {
	/**
	 * Each handle below joins this register as its static field initialises, in declaration order.
	 * The register must be hooked to the mod event bus for any of them to exist.
	 */
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "digimobs");

	// Devices
	public static final RegistryObject<Item> DIGIVICE = ITEMS.register("digivice", () -> new DigiviceItem(new Item.Properties()));
	public static final RegistryObject<Item> D3DIGIVICE = ITEMS.register("d3digivice", () -> new DigiviceItem(new Item.Properties()));
	public static final RegistryObject<Item> DTECTOR = ITEMS.register("dtector", () -> new DigiviceItem(new Item.Properties()));
	/**
	 * VPET has its own class, VPetItem, yet it still shares the device color property with the
	 * three Digivices.
	 */
	public static final RegistryObject<Item> VPET = ITEMS.register("vpet", () -> new VPetItem(new Item.Properties()));
	public static final RegistryObject<Item> DTERMINAL = ITEMS.register("dterminal", () -> new DTerminalItem(new Item.Properties()));
	/**
	 * SAPOTAMA takes its color property from SapotamaItem.getColorProperty rather than from the
	 * color tag the other devices read.
	 */
	public static final RegistryObject<Item> SAPOTAMA = ITEMS.register("sapotama", () -> new SapotamaItem(new Item.Properties()));

	// Data sizes: router fuel and Digimon experience
	public static final RegistryObject<Item> BYTE = ITEMS.register("byte", () -> new ByteItem(new Item.Properties()));
	public static final RegistryObject<Item> MEGABYTE = ITEMS.register("megabyte", () -> new ByteItem(new Item.Properties()));
	public static final RegistryObject<Item> GIGABYTE = ITEMS.register("gigabyte", () -> new ByteItem(new Item.Properties()));
	public static final RegistryObject<Item> TERABYTE = ITEMS.register("terabyte", () -> new ByteItem(new Item.Properties()));
	public static final RegistryObject<Item> PETABYTE = ITEMS.register("petabyte", () -> new ByteItem(new Item.Properties()));
	public static final RegistryObject<Item> EXABYTE = ITEMS.register("exabyte", () -> new ByteItem(new Item.Properties()));

	// Quest and event items
	public static final RegistryObject<Item> MERCY_WINGS = ITEMS.register("mercy_wings", () -> new MercyWingsItem(new Item.Properties()));
	/**
	 * MERCY_WINGS and TREATEGG each have a dedicated class, so their behaviour lives in those
	 * classes and not in this file.
	 */
	public static final RegistryObject<Item> TREATEGG = ITEMS.register("treategg", () -> new TreatEggItem(new Item.Properties()));

	// Job patches: the job each gives an NPC
	public static final RegistryObject<Item> LEADER_PATCH = ITEMS.register("leader_patch", () -> new NPCJobPatchItem("leader", new Item.Properties()));
	public static final RegistryObject<Item> BLACKSMITH_PATCH = ITEMS.register("blacksmith_patch", () -> new NPCJobPatchItem("blacksmith", new Item.Properties()));
	public static final RegistryObject<Item> RESEARCHER_PATCH = ITEMS.register("researcher_patch", () -> new NPCJobPatchItem("researcher", new Item.Properties()));
	public static final RegistryObject<Item> MINER_PATCH = ITEMS.register("miner_patch", () -> new NPCJobPatchItem("miner", new Item.Properties()));
	public static final RegistryObject<Item> FARMER_PATCH = ITEMS.register("farmer_patch", () -> new NPCJobPatchItem("farmer", new Item.Properties()));

	// Equipment (levels and bonuses in data/digimobs/equipment)
	public static final RegistryObject<Item> AZULONGSTAFF = ITEMS.register("azulongstaff", () -> new DigimobsWeapons(new Item.Properties()));
	public static final RegistryObject<Item> BAIHUGAUNTLET = ITEMS.register("baihugauntlet", () -> new DigimobsWeapons(new Item.Properties()));
	public static final RegistryObject<Item> EBONWUWHIP = ITEMS.register("ebonwuwhip", () -> new DigimobsWeapons(new Item.Properties()));
	public static final RegistryObject<Item> ZHUQIAOLANCE = ITEMS.register("zhuqiaolance", () -> new DigimobsWeapons(new Item.Properties()));
	public static final RegistryObject<Item> HUANGLONGBLADE = ITEMS.register("huanglongblade", () -> new DigimobsWeapons(new Item.Properties()));
	public static final RegistryObject<Item> HUANGLONGSCYTHE = ITEMS.register("huanglongscythe", () -> new DigimobsWeapons(new Item.Properties()));
	/**
	 * The armour set mirrors the weapon set by prefix; HUANGLONG has two weapons on one side and
	 * two armours, huanglongarmor and huanglongrmarmor, on the other.
	 */
	public static final RegistryObject<Item> AZULONGARMOR = ITEMS.register("azulongarmor", () -> new DigimobsArmor(new Item.Properties()));
	public static final RegistryObject<Item> BAIHUARMOR = ITEMS.register("baihuarmor", () -> new DigimobsArmor(new Item.Properties()));
	public static final RegistryObject<Item> EBONWUARMOR = ITEMS.register("ebonwuarmor", () -> new DigimobsArmor(new Item.Properties()));
	public static final RegistryObject<Item> ZHUQIAOARMOR = ITEMS.register("zhuqiaoarmor", () -> new DigimobsArmor(new Item.Properties()));
	public static final RegistryObject<Item> HUANGLONGARMOR = ITEMS.register("huanglongarmor", () -> new DigimobsArmor(new Item.Properties()));
	public static final RegistryObject<Item> HUANGLONGRMARMOR = ITEMS.register("huanglongrmarmor", () -> new DigimobsArmor(new Item.Properties()));

	// Seeds: each plants its crop block
	public static final RegistryObject<Item> FLORASEED = ITEMS.register("floraseed", () -> new BlockItem(ModBlocks.BLOCKFLORAFLOWER.get(), new Item.Properties()));
	/**
	 * Ids mix singular and plural forms (meatseeds, muscleyamseed), and changing either form
	 * renames the saved item.
	 */
	public static final RegistryObject<Item> MEATSEEDS = ITEMS.register("meatseeds", () -> new BlockItem(ModBlocks.BLOCKDIGIMEAT.get(), new Item.Properties()));
	public static final RegistryObject<Item> HAWKRADISHSEEDS = ITEMS.register("hawkradishseeds", () -> new BlockItem(ModBlocks.BLOCKHAWKRADISH.get(), new Item.Properties()));
	public static final RegistryObject<Item> MUSCLEYAMSEED = ITEMS.register("muscleyamseed", () -> new BlockItem(ModBlocks.BLOCKMUSCLEYAM.get(), new Item.Properties()));
	public static final RegistryObject<Item> SUPERCARROTSEED = ITEMS.register("supercarrotseed", () -> new BlockItem(ModBlocks.BLOCKSUPERCARROT.get(), new Item.Properties()));
	public static final RegistryObject<Item> SUPERVEGGYSEEDS = ITEMS.register("superveggyseeds", () -> new BlockItem(ModBlocks.BLOCKSUPERVEGGY.get(), new Item.Properties()));

	// Digimon care: floppies, chips and recovery items
	public static final RegistryObject<Item> HPFLOPPYSMALL = item("hpfloppysmall");
	public static final RegistryObject<Item> HPFLOPPYMEDIUM = item("hpfloppymedium");
	public static final RegistryObject<Item> HPFLOPPYLARGE = item("hpfloppylarge");
	public static final RegistryObject<Item> HPFLOPPYSUPER = item("hpfloppysuper");
	public static final RegistryObject<Item> EGFLOPPYSMALL = item("egfloppysmall");
	public static final RegistryObject<Item> EGFLOPPYMEDIUM = item("egfloppymedium");
	public static final RegistryObject<Item> EGFLOPPYLARGE = item("egfloppylarge");
	/**
	 * The chips differ only by id; nothing here ties a chip to a stat or to a type.
	 */
	public static final RegistryObject<Item> HPCHIP = item("hpchip");
	public static final RegistryObject<Item> MPCHIP = item("mpchip");
	public static final RegistryObject<Item> ATKCHIP = item("atkchip");
	public static final RegistryObject<Item> DEFCHIP = item("defchip");
	public static final RegistryObject<Item> SATKCHIP = item("satkchip");
	public static final RegistryObject<Item> SDEFCHIP = item("sdefchip");
	public static final RegistryObject<Item> AGICHIP = item("agichip");
	public static final RegistryObject<Item> LUCKCHIP = item("luckchip");
	public static final RegistryObject<Item> DEVILCHIP = item("devilchip");
	public static final RegistryObject<Item> DRAGONCHIP = item("dragonchip");
	public static final RegistryObject<Item> BEASTCHIP = item("beastchip");
	public static final RegistryObject<Item> AVIANCHIP = item("avianchip");
	public static final RegistryObject<Item> MACHINECHIP = item("machinechip");
	public static final RegistryObject<Item> PLANTCHIP = item("plantchip");
	public static final RegistryObject<Item> AQUANCHIP = item("aquanchip");
	public static final RegistryObject<Item> HOLYCHIP = item("holychip");
	public static final RegistryObject<Item> EVILCHIP = item("evilchip");
	/**
	 * The recovery items, XBANDAGE, EVOLINER and ALARMCLOCK are plain as well, so a stack of them
	 * does nothing unless other code checks for the handle.
	 */
	public static final RegistryObject<Item> BUGRECOVERY = item("bugrecovery");
	public static final RegistryObject<Item> PANICRECOVERY = item("panicrecovery");
	public static final RegistryObject<Item> POISONRECOVERY = item("poisonrecovery");
	public static final RegistryObject<Item> PAINRECOVERY = item("painrecovery");
	public static final RegistryObject<Item> PARALYZERECOVERY = item("paralyzerecovery");
	public static final RegistryObject<Item> SLEEPRECOVERY = item("sleeprecovery");
	public static final RegistryObject<Item> SICKNESSRECOVERY = item("sicknessrecovery");
	public static final RegistryObject<Item> SPRITERECOVERY = item("spriterecovery");
	public static final RegistryObject<Item> XBANDAGE = item("xbandage");
	public static final RegistryObject<Item> EVOLINER = item("evoliner");
	public static final RegistryObject<Item> ALARMCLOCK = item("alarmclock");

	// Evolution branch and bond items
	public static final RegistryObject<Item> BEETLEPEARL = item("beetlepearl");
	public static final RegistryObject<Item> BLACKWINGS = item("blackwings");
	public static final RegistryObject<Item> BLUECRYSTAL = item("bluecrystal");
	public static final RegistryObject<Item> FATALBONE = item("fatalbone");
	public static final RegistryObject<Item> FIREBALL = item("fireball");
	public static final RegistryObject<Item> FLAMINGMANE = item("flamingmane");
	public static final RegistryObject<Item> FLAMINGWINGS = item("flamingwings");
	public static final RegistryObject<Item> GREYCLAWS = item("greyclaws");
	public static final RegistryObject<Item> HORNHELMET = item("hornhelmet");
	public static final RegistryObject<Item> ICECRYSTAL = item("icecrystal");
	public static final RegistryObject<Item> METALARMOR = item("metalarmor");
	public static final RegistryObject<Item> METALPARTS = item("metalparts");
	public static final RegistryObject<Item> MOONMIRROR = item("moonmirror");
	public static final RegistryObject<Item> NOBLEMANE = item("noblemane");
	public static final RegistryObject<Item> REDRUBY = item("redruby");
	public static final RegistryObject<Item> REDSHELL = item("redshell");
	public static final RegistryObject<Item> SILVERBALL = item("silverball");
	public static final RegistryObject<Item> WATERBOTTLE = item("waterbottle");
	public static final RegistryObject<Item> WHITEWINGS = item("whitewings");
	public static final RegistryObject<Item> CYBERPARTS = item("cyberparts");
	/**
	 * The toys and gadgets from CARDGAME onward are plain items too, told apart only by id.
	 */
	public static final RegistryObject<Item> CARDGAME = item("cardgame");
	public static final RegistryObject<Item> CDGAME = item("cdgame");
	public static final RegistryObject<Item> CDPLAYER = item("cdplayer");
	public static final RegistryObject<Item> CELLPHONE = item("cellphone");
	public static final RegistryObject<Item> DIGICAMERA = item("digicamera");
	public static final RegistryObject<Item> DVDGAME = item("dvdgame");
	public static final RegistryObject<Item> DVDPLAYER = item("dvdplayer");
	public static final RegistryObject<Item> KICKBOARD = item("kickboard");
	public static final RegistryObject<Item> LAPTOP = item("laptop");
	public static final RegistryObject<Item> SKATEBOARD = item("skateboard");
	public static final RegistryObject<Item> SKIS = item("skis");
	public static final RegistryObject<Item> SNOWBOARD = item("snowboard");
	public static final RegistryObject<Item> SURFBOARD = item("surfboard");
	public static final RegistryObject<Item> TOYBOAT = item("toyboat");
	public static final RegistryObject<Item> TOYCAR = item("toycar");
	public static final RegistryObject<Item> TOYDIGIVICE = item("toydigivice");
	public static final RegistryObject<Item> TOYPLANE = item("toyplane");
	public static final RegistryObject<Item> TOYTANK = item("toytank");
	public static final RegistryObject<Item> TOYTRUCK = item("toytruck");
	public static final RegistryObject<Item> WRISTWATCH = item("wristwatch");

	// Materials
	public static final RegistryObject<Item> HUANGLONGSCALE = item("huanglongscale");
	public static final RegistryObject<Item> CHRONDIGIZOIT = item("chrondigizoit");
	public static final RegistryObject<Item> COMPUTERCHIP = item("computerchip");
	public static final RegistryObject<Item> CIRCUITBOARD = item("circuitboard");
	public static final RegistryObject<Item> DIGICASE = item("digicase");
	public static final RegistryObject<Item> LCDSCREEN = item("lcdscreen");
	public static final RegistryObject<Item> DIGITEAR = item("digitear");
	public static final RegistryObject<Item> DIGIZOIDSADDLE = item("digizoidsaddle");
	public static final RegistryObject<Item> ENERGYPACKET = item("energypacket");
	public static final RegistryObject<Item> GEAR = item("gear");
	public static final RegistryObject<Item> DIGIROD = item("digirod");
	public static final RegistryObject<Item> BLACKDIGITRON = item("blackdigitron");
	public static final RegistryObject<Item> REDDATA = item("reddata");
	public static final RegistryObject<Item> BLUEDATA = item("bluedata");
	public static final RegistryObject<Item> GOLDDATA = item("golddata");
	public static final RegistryObject<Item> BROWNDATA = item("browndata");
	public static final RegistryObject<Item> BLACKDATA = item("blackdata");
	public static final RegistryObject<Item> OBSIDIANDATA = item("obsidiandata");
	public static final RegistryObject<Item> GEMEAST = item("gemeast");
	public static final RegistryObject<Item> GEMWEST = item("gemwest");
	public static final RegistryObject<Item> GEMNORTH = item("gemnorth");
	public static final RegistryObject<Item> GEMSOUTH = item("gemsouth");
	public static final RegistryObject<Item> GEMCENTER = item("gemcenter");
	public static final RegistryObject<Item> GEMCENTERRUIN = item("gemcenterruin");

	// Food: crops, fruit and treats, and what crops turn into when they go moldy
	public static final RegistryObject<Item> MEATSMALL = item("meatsmall");
	public static final RegistryObject<Item> MUSCLEYAM = item("muscleyam");
	public static final RegistryObject<Item> HAWKRADISH = item("hawkradish");
	public static final RegistryObject<Item> SUPERCARROT = item("supercarrot");
	public static final RegistryObject<Item> SUPERVEGGY = item("superveggy");
	/**
	 * Moldy foods are items of their own, not a state of the fresh ones. MOLDYMEAT is a different
	 * id from MEATSMALL, with 1 weight and 3 tame amount in the two food enums.
	 */
	public static final RegistryObject<Item> MOLDYMEAT = item("moldymeat");
	public static final RegistryObject<Item> MOLDYYAM = item("moldyyam");
	public static final RegistryObject<Item> MOLDYRADISH = item("moldyradish");
	public static final RegistryObject<Item> MOLDYCARROT = item("moldycarrot");
	public static final RegistryObject<Item> MOLDYVEGGY = item("moldyveggy");
	/**
	 * CANDYCARROT gives the largest tame amount of the listed foods, 20, but the smallest weight,
	 * 1.
	 */
	public static final RegistryObject<Item> CANDYCARROT = item("candycarrot");
	public static final RegistryObject<Item> EYECANDY = item("eyecandy");
	public static final RegistryObject<Item> SEVEREDAPPLE = item("severedapple");
	public static final RegistryObject<Item> DIGINOWA = item("diginowa");
	public static final RegistryObject<Item> BLUEAPPLE = item("blueapple");
	public static final RegistryObject<Item> BIGBERRY = item("bigberry");
	public static final RegistryObject<Item> CALMBERRY = item("calmberry");
	public static final RegistryObject<Item> ACORN = item("acorn");
	public static final RegistryObject<Item> PRICKLYPEAR = item("pricklypear");
	public static final RegistryObject<Item> ORANGEBANANA = item("orangebanana");
	/**
	 * REDBERRY and ACORN give the smallest tame amount among the fresh foods, 5, and 1 weight
	 * each.
	 */
	public static final RegistryObject<Item> REDBERRY = item("redberry");
	public static final RegistryObject<Item> SWEETNUT = item("sweetnut");

	// Digi-eggs
	public static final RegistryObject<Item> DREGG = item("dregg");
	public static final RegistryObject<Item> NSPEGG = item("nspegg");
	public static final RegistryObject<Item> WGEGG = item("wgegg");
	public static final RegistryObject<Item> JTEGG = item("jtegg");
	public static final RegistryObject<Item> DSEGG = item("dsegg");
	public static final RegistryObject<Item> MEEGG = item("meegg");
	public static final RegistryObject<Item> VBEGG = item("vbegg");
	public static final RegistryObject<Item> NSEGG = item("nsegg");
	public static final RegistryObject<Item> KEKOEGG = item("kekoegg");
	public static final RegistryObject<Item> SANDEGG = item("sandegg");

	/**
	 * The private constructor leaves the class as a holder of static handles only.
	 */
	private ModItems() {
	}

	/**
	 * Each call builds its Properties inside the supplier, so every item gets its own object and
	 * none exists before registration runs.
	 */
	private static RegistryObject<Item> item(String name) {
		return ITEMS.register(name, () -> new Item(new Item.Properties()));
	}
}
