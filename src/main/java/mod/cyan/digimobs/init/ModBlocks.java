/*
 * Declares a large set of blocks under the "digimobs" namespace as static constants and queues
 * each one in a Forge DeferredRegister, so the game builds it when the block registry event fires
 * rather than when this class loads. Most entries go through registerBlock, which also queues a
 * BlockItem with the same name in ModItems.ITEMS. Crops and potted plants are registered straight
 * on BLOCKS and get no item here. Each constant is a RegistryObject handle whose get() works only
 * after registration has run, so any supplier that refers to another block or item reads it lazily
 * inside a lambda. The entries form digizoid building sets, plants, machine and decorative blocks,
 * and tree sets of logs, planks, shapes, leaves and saplings.
 */
package mod.cyan.digimobs.init;

import java.util.function.Supplier;

import mod.cyan.digimobs.block.DigiLeavesBlock;
import mod.cyan.digimobs.block.DigiPlanksBlock;
import mod.cyan.digimobs.block.DigimobsCropBlock;
import mod.cyan.digimobs.block.DigimobsSaplingBlock;
import mod.cyan.digimobs.block.ModFlammableWoodBlocks;
import mod.cyan.digimobs.block.TogeCactusBlock;
import mod.cyan.digimobs.block.bossspawner.BossSpawnerBlock;
import mod.cyan.digimobs.block.butterflyjar.ButterflyJarBlock;
import mod.cyan.digimobs.block.digibank.BankContainer;
import mod.cyan.digimobs.block.digibank.DigiBankBlock;
import mod.cyan.digimobs.block.digifarm.DigiFarmBlock;
import mod.cyan.digimobs.block.digimental.DigimentalBlock;
import mod.cyan.digimobs.block.digispawner.DigiSpawnerBlock;
import mod.cyan.digimobs.block.digitap.DigitapBlock;
import mod.cyan.digimobs.block.digizoidchest.DigizoidChestBlock;
import mod.cyan.digimobs.block.digizoidchest.DigizoidVariant;
import mod.cyan.digimobs.block.firewall.FirewallBlock;
import mod.cyan.digimobs.block.fractal.FractalBlock;
import mod.cyan.digimobs.block.fractal.FractalCore;
import mod.cyan.digimobs.block.matcher.MatcherBlock;
import mod.cyan.digimobs.block.npcspawner.NPCSpawnerBlock;
import mod.cyan.digimobs.block.powerrouter.PowerRouterBlock;
import mod.cyan.digimobs.block.spirit.SpiritBlock;
import mod.cyan.digimobs.block.town.TownCoreBlock;
import mod.cyan.digimobs.block.town.TownJobBlock;
import mod.cyan.digimobs.block.trader.TraderBlock;
import mod.cyan.digimobs.block.trophy.TrophyBlock;
import mod.cyan.digimobs.world.trees.BigBerryTreeGrower;
import mod.cyan.digimobs.world.trees.BlueAppleTreeGrower;
import mod.cyan.digimobs.world.trees.CalmBerryTreeGrower;
import mod.cyan.digimobs.world.trees.JungleTreeGrower;
import mod.cyan.digimobs.world.trees.PalmTreeGrower;
import mod.cyan.digimobs.world.trees.RedBerryTreeGrower;
import mod.cyan.digimobs.world.trees.SwampTreeGrower;
import mod.cyan.digimobs.world.trees.WoodlandTreeGrower;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TallFlowerBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state and is never instantiated. Field initializers run top to bottom when the
 * class first loads, so each registerBlock call adds its entry to BLOCKS and ModItems.ITEMS at
 * that moment, in declaration order. The block objects themselves are still unbuilt at that point;
 * only suppliers are stored.
 */
public final class ModBlocks {
    /**
     * Shared deferred register for the "digimobs" namespace. It must stay above every other field:
     * static initializers run in textual order and registerBlock reads BLOCKS, so declaring it
     * later would leave it null and the first registration would throw a NullPointerException.
     * DeferredRegister rejects a second entry under a name it already holds, so each string passed
     * below must be unique within this register.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "digimobs");

    //Ore
    public static final RegistryObject<Block> HUANGLONGORE = registerBlock("huanglongore", () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(3F, 3F)));
    /**
     * Base unrefined chrome block. Its properties come from m_60926_ applied to the vanilla
     * Blocks.f_50075_, then m_60918_ with SoundType.f_154663_. The six other unrefined colours use
     * this same chain for their base block and most of their shapes. Each colour has ten entries
     * (base, stairs, slab, button, pressure plate, fence, gate, wall, door, trapdoor), so changing
     * how one colour behaves means editing all ten of its lines.
     */
    public static final RegistryObject<Block> CHROMEDIGIZOID = registerBlock("chromedigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * The stair shape needs a BlockState of its parent block, but CHROMEDIGIZOID has not been
     * built while this field is initialised. Wrapping the call in a lambda defers
     * CHROMEDIGIZOID.get().m_49966_() until StairBlock asks for it, after the block registry is
     * filled. Calling get() directly in this initializer would throw, because the RegistryObject
     * is still empty during class loading.
     */
    public static final RegistryObject<Block> CHROMEDIGIZOIDSTAIRS = registerBlock("chromedigizoidstairs",
            () -> new StairBlock(() -> CHROMEDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Slabs take only properties, so unlike the stairs this entry has no link to CHROMEDIGIZOID
     * and does not depend on the base block being built first.
     */
    public static final RegistryObject<Block> CHROMEDIGIZOIDSLAB = registerBlock("chromedigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Buttons are the one digizoid shape whose properties start from Blocks.f_50124_ instead of
     * the set's usual source, while keeping the set's sound. The BlockSetType.f_271132_, 10 and
     * true arguments are identical on every digizoid button in this class, refined ones included.
     */
    public static final RegistryObject<Block> CHROMEDIGIZOIDBUTTON = registerBlock("chromedigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_, 10, true));
    /**
     * Sensitivity.EVERYTHING lets any entity on the plate count toward activation, not only living
     * mobs. The BlockSetType.f_271132_ here matches the one given to this set's button, door and
     * trapdoor.
     */
    public static final RegistryObject<Block> CHROMEDIGIZOIDPRESSUREPLATE = registerBlock("chromedigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_));
    /**
     * Plain FenceBlock on the shared property chain; nothing beyond the properties is configured
     * for it in this class.
     */
    public static final RegistryObject<Block> CHROMEDIGIZOIDFENCE = registerBlock("chromedigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * FenceGateBlock takes two SoundEvents after its properties, SoundEvents.f_11745_ then
     * SoundEvents.f_11664_. Every digizoid gate, refined or not, passes this same pair, whereas
     * the wooden gates further down replace the first with SoundEvents.f_11794_.
     */
    public static final RegistryObject<Block> CHROMEDIGIZOIDFENCEGATE = registerBlock("chromedigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    /**
     * Wall variant; like the fence it reuses the base block's property chain without changes.
     */
    public static final RegistryObject<Block> CHROMEDIGIZOIDWALL = registerBlock("chromedigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Doors and trapdoors are the only digizoid shapes that append m_60955_ to the property chain.
     * They also take a BlockSetType, here f_271132_, the same value used by the set's button and
     * pressure plate.
     */
    public static final RegistryObject<Block> CHROMEDIGIZOIDDOOR = registerBlock("chromedigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));
    /**
     * Trapdoor counterpart of the door above, with the same extra m_60955_ call and the same
     * BlockSetType.
     */
    public static final RegistryObject<Block> CHROMEDIGIZOIDTRAPDOOR = registerBlock("chromedigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Red set: the same ten entries as chrome, with REDDIGIZOID as the stair parent. Each colour
     * is written out in full rather than built in a loop, so a new shape has to be added
     * separately to all seven unrefined and all seven refined sets.
     */
    public static final RegistryObject<Block> REDDIGIZOID = registerBlock("reddigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Deferred parent lookup, as with the chrome stairs. REDDIGIZOID appears by simple name
     * because it is declared earlier in the class, which Java allows inside a field initializer.
     */
    public static final RegistryObject<Block> REDDIGIZOIDSTAIRS = registerBlock("reddigizoidstairs",
            () -> new StairBlock(() -> REDDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> REDDIGIZOIDSLAB = registerBlock("reddigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Same button construction as chrome: Blocks.f_50124_ as the property source, the digizoid
     * sound, BlockSetType.f_271132_, 10 and true.
     */
    public static final RegistryObject<Block> REDDIGIZOIDBUTTON = registerBlock("reddigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_, 10, true));
    public static final RegistryObject<Block> REDDIGIZOIDPRESSUREPLATE = registerBlock("reddigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REDDIGIZOIDFENCE = registerBlock("reddigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Gate with the shared digizoid sound pair; the two SoundEvents are fixed here and not derived
     * from the colour.
     */
    public static final RegistryObject<Block> REDDIGIZOIDFENCEGATE = registerBlock("reddigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> REDDIGIZOIDWALL = registerBlock("reddigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Door with the extra m_60955_ call, matching every other digizoid door.
     */
    public static final RegistryObject<Block> REDDIGIZOIDDOOR = registerBlock("reddigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REDDIGIZOIDTRAPDOOR = registerBlock("reddigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Blue set, with parent BLUEDIGIZOID. Registry ids come only from the string argument; the
     * field name plays no part in registration. Renaming a field therefore leaves worlds
     * untouched, while changing a string changes the id that saved worlds and data files look up.
     */
    public static final RegistryObject<Block> BLUEDIGIZOID = registerBlock("bluedigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Stair parent read lazily from BLUEDIGIZOID, declared two lines above.
     */
    public static final RegistryObject<Block> BLUEDIGIZOIDSTAIRS = registerBlock("bluedigizoidstairs",
            () -> new StairBlock(() -> BLUEDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> BLUEDIGIZOIDSLAB = registerBlock("bluedigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> BLUEDIGIZOIDBUTTON = registerBlock("bluedigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_, 10, true));
    public static final RegistryObject<Block> BLUEDIGIZOIDPRESSUREPLATE = registerBlock("bluedigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_));
    /**
     * Blue fence on the unchanged chain; the same construction applies across the blue set except
     * for the button, door and trapdoor.
     */
    public static final RegistryObject<Block> BLUEDIGIZOIDFENCE = registerBlock("bluedigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> BLUEDIGIZOIDFENCEGATE = registerBlock("bluedigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> BLUEDIGIZOIDWALL = registerBlock("bluedigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> BLUEDIGIZOIDDOOR = registerBlock("bluedigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));
    public static final RegistryObject<Block> BLUEDIGIZOIDTRAPDOOR = registerBlock("digizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Black set, with BLACKDIGIZOID as the stair parent, read lazily like the others.
     */
    public static final RegistryObject<Block> BLACKDIGIZOID = registerBlock("blackdigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * The supplier holds only a reference to the BLACKDIGIZOID handle, so the parent state is
     * fetched each time StairBlock calls the supplier, not copied at load.
     */
    public static final RegistryObject<Block> BLACKDIGIZOIDSTAIRS = registerBlock("blackdigizoidstairs",
            () -> new StairBlock(() -> BLACKDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> BLACKDIGIZOIDSLAB = registerBlock("blackdigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> BLACKDIGIZOIDBUTTON = registerBlock("blackdigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_, 10, true));
    /**
     * Black pressure plate with Sensitivity.EVERYTHING and the digizoid BlockSetType, like the
     * other colours.
     */
    public static final RegistryObject<Block> BLACKDIGIZOIDPRESSUREPLATE = registerBlock("blackdigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> BLACKDIGIZOIDFENCE = registerBlock("blackdigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> BLACKDIGIZOIDFENCEGATE = registerBlock("blackdigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> BLACKDIGIZOIDWALL = registerBlock("blackdigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> BLACKDIGIZOIDDOOR = registerBlock("blackdigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));
    public static final RegistryObject<Block> BLACKDIGIZOIDTRAPDOOR = registerBlock("sblackdigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));

    /**
     * When ModBlocks loads, this line calls registerBlock("browndigizoid", supplier). The supplier
     * is stored in BLOCKS, a BlockItem supplier is stored in ModItems.ITEMS under "browndigizoid",
     * and BROWNDIGIZOID receives a handle that stays empty until the block event runs the
     * supplier.
     */
    public static final RegistryObject<Block> BROWNDIGIZOID = registerBlock("browndigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Brown stairs parented on BROWNDIGIZOID through the same deferred lambda.
     */
    public static final RegistryObject<Block> BROWNDIGIZOIDSTAIRS = registerBlock("browndigizoidstairs",
            () -> new StairBlock(() -> BROWNDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> BROWNDIGIZOIDSLAB = registerBlock("browndigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> BROWNDIGIZOIDBUTTON = registerBlock("browndigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_, 10, true));
    public static final RegistryObject<Block> BROWNDIGIZOIDPRESSUREPLATE = registerBlock("browndigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> BROWNDIGIZOIDFENCE = registerBlock("browndigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Brown gate using the shared pair SoundEvents.f_11745_ and SoundEvents.f_11664_.
     */
    public static final RegistryObject<Block> BROWNDIGIZOIDFENCEGATE = registerBlock("browndigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> BROWNDIGIZOIDWALL = registerBlock("browndigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> BROWNDIGIZOIDDOOR = registerBlock("browndigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));
    public static final RegistryObject<Block> BROWNDIGIZOIDTRAPDOOR = registerBlock("browndigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Gold set mirrors chrome field by field. Its ids follow the colour prefix plus "digizoid"
     * plus the shape suffix, for example "golddigizoidfencegate" for the gate below.
     */
    public static final RegistryObject<Block> GOLDDIGIZOID = registerBlock("golddigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Gold stairs read GOLDDIGIZOID's state through the deferred supplier.
     */
    public static final RegistryObject<Block> GOLDDIGIZOIDSTAIRS = registerBlock("golddigizoidstairs",
            () -> new StairBlock(() -> GOLDDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> GOLDDIGIZOIDSLAB = registerBlock("golddigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> GOLDDIGIZOIDBUTTON = registerBlock("golddigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_, 10, true));
    public static final RegistryObject<Block> GOLDDIGIZOIDPRESSUREPLATE = registerBlock("golddigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> GOLDDIGIZOIDFENCE = registerBlock("golddigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> GOLDDIGIZOIDFENCEGATE = registerBlock("golddigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    /**
     * Gold wall on the unchanged chain.
     */
    public static final RegistryObject<Block> GOLDDIGIZOIDWALL = registerBlock("golddigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> GOLDDIGIZOIDDOOR = registerBlock("golddigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));
    public static final RegistryObject<Block> GOLDDIGIZOIDTRAPDOOR = registerBlock("golddigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Obsidian is the last unrefined set. The refined sets that follow switch source block and
     * sound but keep the same ten shapes in the same order.
     */
    public static final RegistryObject<Block> OBSIDIANDIGIZOID = registerBlock("obsidiandigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    /**
     * Obsidian stairs parented on OBSIDIANDIGIZOID via the lazy supplier.
     */
    public static final RegistryObject<Block> OBSIDIANDIGIZOIDSTAIRS = registerBlock("obsidiandigizoidstairs",
            () -> new StairBlock(() -> OBSIDIANDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> OBSIDIANDIGIZOIDSLAB = registerBlock("obsidiandigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> OBSIDIANDIGIZOIDBUTTON = registerBlock("obsidiandigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_, 10, true));
    public static final RegistryObject<Block> OBSIDIANDIGIZOIDPRESSUREPLATE = registerBlock("obsidiandigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> OBSIDIANDIGIZOIDFENCE = registerBlock("obsidiandigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> OBSIDIANDIGIZOIDFENCEGATE = registerBlock("obsidiandigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> OBSIDIANDIGIZOIDWALL = registerBlock("obsidiandigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_)));
    public static final RegistryObject<Block> OBSIDIANDIGIZOIDDOOR = registerBlock("obsidiandigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));
    /**
     * Closes the unrefined sets; everything above this point, apart from buttons, builds its
     * properties from Blocks.f_50075_ with SoundType.f_154663_.
     */
    public static final RegistryObject<Block> OBSIDIANDIGIZOIDTRAPDOOR = registerBlock("obsidiandigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60918_(SoundType.f_154663_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Refined sets change the chain to m_60926_ on Blocks.f_50090_ followed by m_60918_ with
     * SoundType.f_154654_. Their buttons still start from Blocks.f_50124_, now with the refined
     * sound.
     */
    public static final RegistryObject<Block> REFINEDCHROMEDIGIZOID = registerBlock("refinedchromedigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDCHROMEDIGIZOIDSTAIRS = registerBlock("refinedchromedigizoidstairs",
            () -> new StairBlock(() -> CHROMEDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    /**
     * Refined slab on the refined chain; like every slab here it has no tie to a parent block.
     */
    public static final RegistryObject<Block> REFINEDCHROMEDIGIZOIDSLAB = registerBlock("refinedchromedigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    /**
     * Refined button: the sound changes to SoundType.f_154654_ while the source block,
     * BlockSetType, 10 and true stay as in the unrefined sets.
     */
    public static final RegistryObject<Block> REFINEDCHROMEDIGIZOIDBUTTON = registerBlock("refinedchromedigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_, 10, true));
    public static final RegistryObject<Block> REFINEDCHROMEDIGIZOIDPRESSUREPLATE = registerBlock("refinedchromedigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDCHROMEDIGIZOIDFENCE = registerBlock("refinedchromedigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    /**
     * Refined gates keep the same SoundEvents pair as unrefined ones; only the property chain
     * differs.
     */
    public static final RegistryObject<Block> REFINEDCHROMEDIGIZOIDFENCEGATE = registerBlock("refinedchromedigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> REFINEDCHROMEDIGIZOIDWALL = registerBlock("refinedchromedigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    /**
     * Refined door still appends m_60955_ and passes BlockSetType.f_271132_.
     */
    public static final RegistryObject<Block> REFINEDCHROMEDIGIZOIDDOOR = registerBlock("refinedchromedigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDCHROMEDIGIZOIDTRAPDOOR = registerBlock("refinedchromedigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Refined red set, built on the same refined chain of Blocks.f_50090_ and SoundType.f_154654_.
     */
    public static final RegistryObject<Block> REFINEDREDDIGIZOID = registerBlock("refinedreddigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDREDDIGIZOIDSTAIRS = registerBlock("refinedreddigizoidstairs",
            () -> new StairBlock(() -> REDDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDREDDIGIZOIDSLAB = registerBlock("refinedreddigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDREDDIGIZOIDBUTTON = registerBlock("refinedreddigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_, 10, true));
    /**
     * Refined pressure plate with Sensitivity.EVERYTHING and the digizoid BlockSetType.
     */
    public static final RegistryObject<Block> REFINEDREDDIGIZOIDPRESSUREPLATE = registerBlock("refinedreddigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDREDDIGIZOIDFENCE = registerBlock("refinedreddigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDREDDIGIZOIDFENCEGATE = registerBlock("refinedreddigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> REFINEDREDDIGIZOIDWALL = registerBlock("refinedreddigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDREDDIGIZOIDDOOR = registerBlock("refinedreddigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDREDDIGIZOIDTRAPDOOR = registerBlock("refinedreddigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Refined blue set on the refined chain.
     */
    public static final RegistryObject<Block> REFINEDBLUEDIGIZOID = registerBlock("refinedbluedigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBLUEDIGIZOIDSTAIRS = registerBlock("refinedbluedigizoidstairs",
            () -> new StairBlock(() -> BLUEDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBLUEDIGIZOIDSLAB = registerBlock("refinedbluedigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBLUEDIGIZOIDBUTTON = registerBlock("refinedbluedigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_, 10, true));
    public static final RegistryObject<Block> REFINEDBLUEDIGIZOIDPRESSUREPLATE = registerBlock("refinedbluedigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDBLUEDIGIZOIDFENCE = registerBlock("refinedbluedigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBLUEDIGIZOIDFENCEGATE = registerBlock("refinedbluedigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> REFINEDBLUEDIGIZOIDWALL = registerBlock("refinedbluedigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBLUEDIGIZOIDDOOR = registerBlock("refinedbluedigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDBLUEDIGIZOIDTRAPDOOR = registerBlock("refineddigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Refined black set on the refined chain.
     */
    public static final RegistryObject<Block> REFINEDBLACKDIGIZOID = registerBlock("refinedblackdigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBLACKDIGIZOIDSTAIRS = registerBlock("refinedblackdigizoidstairs",
            () -> new StairBlock(() -> BLACKDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBLACKDIGIZOIDSLAB = registerBlock("refinedblackdigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBLACKDIGIZOIDBUTTON = registerBlock("refinedblackdigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_, 10, true));
    public static final RegistryObject<Block> REFINEDBLACKDIGIZOIDPRESSUREPLATE = registerBlock("refinedblackdigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDBLACKDIGIZOIDFENCE = registerBlock("refinedblackdigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBLACKDIGIZOIDFENCEGATE = registerBlock("refinedblackdigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> REFINEDBLACKDIGIZOIDWALL = registerBlock("refinedblackdigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBLACKDIGIZOIDDOOR = registerBlock("refinedblackdigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDBLACKDIGIZOIDTRAPDOOR = registerBlock("refinedsblackdigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Refined brown set on the refined chain.
     */
    public static final RegistryObject<Block> REFINEDBROWNDIGIZOID = registerBlock("refinedbrowndigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBROWNDIGIZOIDSTAIRS = registerBlock("refinedbrowndigizoidstairs",
            () -> new StairBlock(() -> BROWNDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBROWNDIGIZOIDSLAB = registerBlock("refinedbrowndigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBROWNDIGIZOIDBUTTON = registerBlock("refinedbrowndigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_, 10, true));
    public static final RegistryObject<Block> REFINEDBROWNDIGIZOIDPRESSUREPLATE = registerBlock("refinedbrowndigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDBROWNDIGIZOIDFENCE = registerBlock("refinedbrowndigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBROWNDIGIZOIDFENCEGATE = registerBlock("refinedbrowndigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> REFINEDBROWNDIGIZOIDWALL = registerBlock("refinedbrowndigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDBROWNDIGIZOIDDOOR = registerBlock("refinedbrowndigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDBROWNDIGIZOIDTRAPDOOR = registerBlock("refinedbrowndigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Refined gold set on the refined chain.
     */
    public static final RegistryObject<Block> REFINEDGOLDDIGIZOID = registerBlock("refinedgolddigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDGOLDDIGIZOIDSTAIRS = registerBlock("refinedgolddigizoidstairs",
            () -> new StairBlock(() -> GOLDDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDGOLDDIGIZOIDSLAB = registerBlock("refinedgolddigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDGOLDDIGIZOIDBUTTON = registerBlock("refinedgolddigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_, 10, true));
    public static final RegistryObject<Block> REFINEDGOLDDIGIZOIDPRESSUREPLATE = registerBlock("refinedgolddigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDGOLDDIGIZOIDFENCE = registerBlock("refinedgolddigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDGOLDDIGIZOIDFENCEGATE = registerBlock("refinedgolddigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> REFINEDGOLDDIGIZOIDWALL = registerBlock("refinedgolddigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDGOLDDIGIZOIDDOOR = registerBlock("refinedgolddigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDGOLDDIGIZOIDTRAPDOOR = registerBlock("refinedgolddigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Refined obsidian set, the last of the fourteen digizoid sets in this class.
     */
    public static final RegistryObject<Block> REFINEDOBSIDIANDIGIZOID = registerBlock("refinedobsidiandigizoid",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDOBSIDIANDIGIZOIDSTAIRS = registerBlock("refinedobsidiandigizoidstairs",
            () -> new StairBlock(() -> OBSIDIANDIGIZOID.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDOBSIDIANDIGIZOIDSLAB = registerBlock("refinedobsidiandigizoidslab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDOBSIDIANDIGIZOIDBUTTON = registerBlock("refinedobsidiandigizoidbutton",
            () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50124_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_, 10, true));
    public static final RegistryObject<Block> REFINEDOBSIDIANDIGIZOIDPRESSUREPLATE = registerBlock("refinedobsidiandigizoidpressureplate",
            () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), BlockSetType.f_271132_));
    public static final RegistryObject<Block> REFINEDOBSIDIANDIGIZOIDFENCE = registerBlock("refinedobsidiandigizoidfence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDOBSIDIANDIGIZOIDFENCEGATE = registerBlock("refinedobsidiandigizoidfencegate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_), SoundEvents.f_11745_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> REFINEDOBSIDIANDIGIZOIDWALL = registerBlock("refinedobsidiandigizoidwall",
            () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_)));
    public static final RegistryObject<Block> REFINEDOBSIDIANDIGIZOIDDOOR = registerBlock("refinedobsidiandigizoiddoor",
            () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));
    /**
     * Final digizoid shape; each set therefore contributes ten registered blocks and ten block
     * items through registerBlock.
     */
    public static final RegistryObject<Block> REFINEDOBSIDIANDIGIZOIDTRAPDOOR = registerBlock("refinedobsidiandigizoidtrapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60918_(SoundType.f_154654_).m_60955_(), BlockSetType.f_271132_));

    /**
     * Built with the same m_284310_ and m_284180_(MapColor.f_283947_) chain as the ore at the top
     * of the class, but m_60913_ receives 5F and 6F instead of 3F and 3F.
     */
    public static final RegistryObject<Block> IGNEOUSDIGIROCK = registerBlock("igneousdigirock", () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(5F, 6F)));
    /**
     * FractalCore and FractalBlock share one property chain: m_60913_(5F, 6F), a lambda passed to
     * m_60953_, and m_60955_. The lambda ignores the state it is given and returns 8, so every
     * state of these blocks yields the same value 8.
     */
    public static final RegistryObject<Block> FRACTALCORE = registerBlock("fractalcore", () ->
            new FractalCore(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(5F, 6F).m_60953_((state) -> {
        return 8;
    }).m_60955_()));
    /**
     * Identical chain to FRACTALCORE; only the block class differs, so any difference in behaviour
     * between the two lives in FractalCore and FractalBlock.
     */
    public static final RegistryObject<Block> FRACTALBLOCK = registerBlock("fractalblock", () ->
            new FractalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(5F, 6F).m_60953_((state) -> {
        return 8;
    }).m_60955_()));
    /**
     * Four SpiritBlock entries, with suffixes h, b, a and z, share one class and one chain ending
     * in m_60913_(25F, 600F). Nothing in their construction tells them apart; they differ only by
     * registry name and field.
     */
    public static final RegistryObject<Block> SPIRITOFLIGHTH = registerBlock("spiritoflighth", () -> new SpiritBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> SPIRITOFLIGHTB = registerBlock("spiritoflightb", () -> new SpiritBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> SPIRITOFLIGHTA = registerBlock("spiritoflighta", () -> new SpiritBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    /**
     * Last of the spirit entries, built the same way as the three above.
     */
    public static final RegistryObject<Block> SPIRITOFLIGHTZ = registerBlock("spiritoflightz", () -> new SpiritBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    //Plants
    public static final RegistryObject<Block> BLOCKFLORAFLOWER = BLOCKS.register("blockfloraflower", () -> new DigimobsCropBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50092_).m_60955_().m_60910_(), () -> ModItems.FLORASEED.get(), false));
    /**
     * Crops go straight to BLOCKS.register, bypassing registerBlock, so no BlockItem is made for
     * them here. The seed item is passed as a lambda around ModItems.MEATSEEDS.get(), so it is
     * looked up only when the crop needs it, after items exist. This crop and the four below pass
     * true as the last argument, while BLOCKFLORAFLOWER passes false and builds its properties
     * from Blocks.f_50092_ instead.
     */
    public static final RegistryObject<Block> BLOCKDIGIMEAT = BLOCKS.register("blockdigimeat", () -> new DigimobsCropBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_().m_60918_(SoundType.f_56758_), () -> ModItems.MEATSEEDS.get(), true));
    /**
     * Same crop chain: MapColor.f_283915_, m_60910_, m_60977_, m_60966_ and SoundType.f_56758_,
     * paired with its own seed supplier.
     */
    public static final RegistryObject<Block> BLOCKHAWKRADISH = BLOCKS.register("blockhawkradish", () -> new DigimobsCropBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_().m_60918_(SoundType.f_56758_), () -> ModItems.HAWKRADISHSEEDS.get(), true));
    public static final RegistryObject<Block> BLOCKMUSCLEYAM = BLOCKS.register("blockmuscleyam", () -> new DigimobsCropBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_().m_60918_(SoundType.f_56758_), () -> ModItems.MUSCLEYAMSEED.get(), true));
    public static final RegistryObject<Block> BLOCKSUPERCARROT = BLOCKS.register("blocksupercarrot", () -> new DigimobsCropBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_().m_60918_(SoundType.f_56758_), () -> ModItems.SUPERCARROTSEED.get(), true));
    /**
     * Last of the five crops sharing this chain; adding another crop means copying this line and
     * pointing the lambda at its own ModItems seed.
     */
    public static final RegistryObject<Block> BLOCKSUPERVEGGY = BLOCKS.register("blocksuperveggy", () -> new DigimobsCropBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_().m_60918_(SoundType.f_56758_), () -> ModItems.SUPERVEGGYSEEDS.get(), true));
    /**
     * FlowerBlock takes a supplier for the MobEffect, here MobEffects.f_19605_, then the int 5,
     * then properties from Blocks.f_50114_ with m_60955_ and m_60910_. The effect is read through
     * a lambda, so it is resolved when the flower asks for it.
     */
    public static final RegistryObject<Block> YOKOFLOWER = registerBlock("yokoflower", () ->new FlowerBlock(() -> {return MobEffects.f_19605_;}, 5, BlockBehaviour.Properties.m_60926_(Blocks.f_50114_).m_60955_().m_60910_()));
    /**
     * Potted form, registered without an item. FlowerPotBlock gets a supplier that casts
     * Blocks.f_50276_ to FlowerPotBlock, the YOKOFLOWER handle itself as the plant supplier, and
     * properties from Blocks.f_50235_. Because the handle is a Supplier, the flower is resolved
     * when the pot asks for it, and the cast runs only when the first supplier is invoked, not
     * during class loading.
     */
    public static final RegistryObject<Block> POTTEDYOKOFLOWER = BLOCKS.register("pottedyokoflower", () -> new FlowerPotBlock(() -> { return (FlowerPotBlock)Blocks.f_50276_; }, ModBlocks.YOKOFLOWER, BlockBehaviour.Properties.m_60926_(Blocks.f_50235_).m_60955_()));
    /**
     * TogeCactusBlock takes the same effect supplier and 5 as the flowers but builds its own
     * properties: MapColor.f_283784_, m_60978_(0.4F), SoundType.f_56745_, m_60955_ and m_60910_.
     */
    public static final RegistryObject<Block> TOGECACTUS = registerBlock("togecactus", () -> new TogeCactusBlock(() -> {return MobEffects.f_19605_;}, 5, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283784_).m_60978_(0.4F).m_60918_(SoundType.f_56745_).m_60955_().m_60910_()));
    /**
     * The cactus pot takes its properties from Blocks.f_50248_, unlike the flower pots, which use
     * Blocks.f_50235_, and the mushroom pots, which use Blocks.f_50245_.
     */
    public static final RegistryObject<Block> POTTEDTOGECACTUS = BLOCKS.register("pottedtogecactus", () -> new FlowerPotBlock(() -> { return (FlowerPotBlock)Blocks.f_50276_; }, ModBlocks.TOGECACTUS, BlockBehaviour.Properties.m_60926_(Blocks.f_50248_).m_60955_()));

    /**
     * Another FlowerBlock with the same effect supplier, 5 and property chain as YOKOFLOWER.
     */
    public static final RegistryObject<Block> PALBLOOM = registerBlock("palbloom", () -> new FlowerBlock(() -> {return MobEffects.f_19605_;}, 5, BlockBehaviour.Properties.m_60926_(Blocks.f_50114_).m_60955_().m_60910_()));
    public static final RegistryObject<Block> POTTEDPALBLOOM = BLOCKS.register("pottedpalbloom", () -> new FlowerPotBlock(() -> { return (FlowerPotBlock)Blocks.f_50276_; }, ModBlocks.PALBLOOM, BlockBehaviour.Properties.m_60926_(Blocks.f_50235_).m_60955_()));
    /**
     * Same flower construction again; these three flowers differ only by id.
     */
    public static final RegistryObject<Block> AURABLOOM = registerBlock("aurabloom", () -> new FlowerBlock(() -> {return MobEffects.f_19605_;}, 5, BlockBehaviour.Properties.m_60926_(Blocks.f_50114_).m_60955_().m_60910_()));
    public static final RegistryObject<Block> POTTEDAURABLOOM = BLOCKS.register("pottedaurabloom", () -> new FlowerPotBlock(() -> { return (FlowerPotBlock)Blocks.f_50276_; }, ModBlocks.AURABLOOM, BlockBehaviour.Properties.m_60926_(Blocks.f_50235_).m_60955_()));
    /**
     * TallFlowerBlock takes only properties, so DIGIBLOSSOM has no effect supplier, unlike the
     * other flowers here.
     */
    public static final RegistryObject<Block> DIGIBLOSSOM = registerBlock("digiblossom", () -> new TallFlowerBlock( BlockBehaviour.Properties.m_60926_(Blocks.f_50114_).m_60955_().m_60910_()));
    public static final RegistryObject<Block> POTTEDDIGIBLOSSOM = BLOCKS.register("potteddigiblossom", () -> new FlowerPotBlock(() -> { return (FlowerPotBlock)Blocks.f_50276_; }, ModBlocks.DIGIBLOSSOM, BlockBehaviour.Properties.m_60926_(Blocks.f_50235_).m_60955_()));
    /**
     * Each of the four mushroom entries takes its properties from Blocks.f_50073_, and each gets a
     * potted form that uses Blocks.f_50245_.
     */
    public static final RegistryObject<Block> DIGISHROOM = registerBlock("digishroom", () -> new MushroomBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50073_), null));
    /**
     * The mushroom pot follows the flower pot pattern: the shared empty-pot supplier, the
     * DIGISHROOM handle, and its own property source.
     */
    public static final RegistryObject<Block> POTTEDDIGISHROOM = BLOCKS.register("potteddigishroom", () -> new FlowerPotBlock(() -> { return (FlowerPotBlock)Blocks.f_50276_; }, ModBlocks.DIGISHROOM, BlockBehaviour.Properties.m_60926_(Blocks.f_50245_).m_60955_()));
    public static final RegistryObject<Block> DELUXESHROOM = registerBlock("deluxeshroom", () -> new MushroomBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50073_), null));
    public static final RegistryObject<Block> POTTEDDELUXESHROOM = BLOCKS.register("potteddeluxeshroom", () -> new FlowerPotBlock(() -> { return (FlowerPotBlock)Blocks.f_50276_; }, ModBlocks.DELUXESHROOM, BlockBehaviour.Properties.m_60926_(Blocks.f_50245_).m_60955_()));
    public static final RegistryObject<Block> HAPPYSHROOM = registerBlock("happyshroom", () -> new MushroomBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50073_), null));
    public static final RegistryObject<Block> POTTEDHAPPYSHROOM = BLOCKS.register("pottedhappyshroom", () -> new FlowerPotBlock(() -> { return (FlowerPotBlock)Blocks.f_50276_; }, ModBlocks.HAPPYSHROOM, BlockBehaviour.Properties.m_60926_(Blocks.f_50245_).m_60955_()));
    public static final RegistryObject<Block> ICESHROOM = registerBlock("iceshroom", () -> new MushroomBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50073_), null));
    /**
     * Last potted plant; like every potted entry here it is registered on BLOCKS directly and has
     * no BlockItem.
     */
    public static final RegistryObject<Block> POTTEDICESHROOM = BLOCKS.register("pottediceshroom", () -> new FlowerPotBlock(() -> { return (FlowerPotBlock)Blocks.f_50276_; }, ModBlocks.ICESHROOM, BlockBehaviour.Properties.m_60926_(Blocks.f_50245_).m_60955_()));


    /**
     * Machine-type blocks below each have their own class. Their properties share m_284310_,
     * m_60955_ and a two-float m_60913_ call; DIGIBANK, DIGISPAWNER and NPCSPAWNER use
     * MapColor.f_283947_ with 25F and 600F.
     */
    public static final RegistryObject<Block> DIGIBANK = registerBlock("digibank", () -> new DigiBankBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    /**
     * TRADER and MATCHER switch to MapColor.f_283906_ and keep 25F and 600F.
     */
    public static final RegistryObject<Block> TRADER = registerBlock("trader", () -> new TraderBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> MATCHER = registerBlock("matcher", () -> new MatcherBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> DIGISPAWNER = registerBlock("digispawner", () -> new DigiSpawnerBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> NPCSPAWNER = registerBlock("npcspawner", () -> new NPCSpawnerBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    /**
     * FIREWALL, POWERROUTER and DIGIFARM raise the first float to 50F and keep 600F.
     */
    public static final RegistryObject<Block> FIREWALL = registerBlock("firewall", () -> new FirewallBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60955_().m_60913_(50F, 600F)));
    public static final RegistryObject<Block> POWERROUTER = registerBlock("powerrouter", () -> new PowerRouterBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60955_().m_60913_(50F, 600F)));
    public static final RegistryObject<Block> DIGIFARM = registerBlock("digifarm", () -> new DigiFarmBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60955_().m_60913_(50F, 600F)));
    /**
     * DIGITAP keeps 50F but passes 300F as the second float, half the value of its neighbours.
     */
    public static final RegistryObject<Block> DIGITAP = registerBlock("digitap", () -> new DigitapBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60955_().m_60913_(50F, 300F)));
    /**
     * The jar skips m_284180_ and m_60913_, using m_60978_(0.3f) instead, and sets
     * PushReaction.DESTROY, so a piston pushing it breaks it rather than moving it.
     */
    public static final RegistryObject<Block> BUTTERFLY_JAR = registerBlock("butterflyjar", () -> new ButterflyJarBlock(BlockBehaviour.Properties.m_284310_().m_60978_(0.3f).m_60955_().m_278166_(PushReaction.DESTROY)));

    /**
     * Eleven DigimentalBlock entries, courage through destiny, share one class and identical
     * properties: MapColor.f_283947_, m_60955_ and m_60913_(25F, 600F). They differ only in
     * registry name and field.
     */
    public static final RegistryObject<Block> DIGIMENTALCOURAGE = registerBlock("digimentalcourage", () -> new DigimentalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> DIGIMENTALFRIENDSHIP = registerBlock("digimentalfriendship", () -> new DigimentalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> DIGIMENTALLOVE = registerBlock("digimentallove", () -> new DigimentalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> DIGIMENTALKNOWLEDGE = registerBlock("digimentalknowledge", () -> new DigimentalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> DIGIMENTALSINCERITY = registerBlock("digimentalsincerity", () -> new DigimentalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> DIGIMENTALRELIABILITY = registerBlock("digimentalreliability", () -> new DigimentalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> DIGIMENTALHOPE = registerBlock("digimentalhope", () -> new DigimentalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> DIGIMENTALLIGHT = registerBlock("digimentallight", () -> new DigimentalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> DIGIMENTALKINDNESS = registerBlock("digimentalkindness", () -> new DigimentalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> DIGIMENTALMIRACLES = registerBlock("digimentalmiracles", () -> new DigimentalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    /**
     * Last digimental; its construction matches the ten above exactly.
     */
    public static final RegistryObject<Block> DIGIMENTALDESTINY = registerBlock("digimentaldestiny", () -> new DigimentalBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));

    /**
     * Chest entries differ only in the DigizoidVariant passed to DigizoidChestBlock; the
     * properties, MapColor.f_283947_, m_60955_ and m_60913_(5F, 6F), are identical. Their ids use
     * underscores, for example "chrome_digizoid_chest", and both the block and its BlockItem take
     * that exact id.
     */
    public static final RegistryObject<Block> CHROMEDIGIZOIDCHEST = registerBlock("chrome_digizoid_chest", () -> new DigizoidChestBlock(DigizoidVariant.CHROME, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(5F, 6F)));
    public static final RegistryObject<Block> REDDIGIZOIDCHEST = registerBlock("red_digizoid_chest", () -> new DigizoidChestBlock(DigizoidVariant.RED, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(5F, 6F)));
    public static final RegistryObject<Block> BLUEDIGIZOIDCHEST = registerBlock("blue_digizoid_chest", () -> new DigizoidChestBlock(DigizoidVariant.BLUE, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(5F, 6F)));
    public static final RegistryObject<Block> GOLDDIGIZOIDCHEST = registerBlock("gold_digizoid_chest", () -> new DigizoidChestBlock(DigizoidVariant.GOLD, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(5F, 6F)));
    public static final RegistryObject<Block> BLACKDIGIZOIDCHEST = registerBlock("black_digizoid_chest", () -> new DigizoidChestBlock(DigizoidVariant.BLACK, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(5F, 6F)));
    public static final RegistryObject<Block> BROWNDIGIZOIDCHEST = registerBlock("brown_digizoid_chest", () -> new DigizoidChestBlock(DigizoidVariant.BROWN, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(5F, 6F)));
    /**
     * Seven chests, one for each DigizoidVariant named in this class, CHROME through OBSIDIAN.
     */
    public static final RegistryObject<Block> OBSIDIANDIGIZOIDCHEST = registerBlock("obsidian_digizoid_chest", () -> new DigizoidChestBlock(DigizoidVariant.OBSIDIAN, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(5F, 6F)));

    /**
     * The chain starts with m_60926_(Blocks.f_50322_), then calls m_60913_ with 5F and 1200F after
     * it, so those two values are applied on top of whatever that source supplied, followed by
     * m_60955_.
     */
    public static final RegistryObject<Block> TOWNCORE = registerBlock("towncore", () -> new TownCoreBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50322_).m_60913_(5F, 1200F).m_60955_()));
    /**
     * TOWNJOB builds from m_284310_ with m_60913_(3F, 6F) and m_60955_, and has no map colour
     * call.
     */
    public static final RegistryObject<Block> TOWNJOB = registerBlock("townjob", () -> new TownJobBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3F, 6F).m_60955_()));
    /**
     * BOSS_SPAWNER starts from Blocks.f_50080_, then applies m_60913_(10F, 1200F) and m_60955_.
     */
    public static final RegistryObject<Block> BOSS_SPAWNER = registerBlock("boss_spawner", () -> new BossSpawnerBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50080_).m_60913_(10F, 1200F).m_60955_()));

    /**
     * Seven TrophyBlock entries share the same chain and 25F, 600F as the digimentals. The 1 and 2
     * suffixes on the two EBONWUTROPHY entries give them separate ids.
     */
    public static final RegistryObject<Block> AZULONGTROPHY = registerBlock("azulongtrophy", () -> new TrophyBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> BAIHUTROPHY = registerBlock("baihutrophy", () -> new TrophyBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> EBONWUTROPHY1 = registerBlock("ebonwutrophy1", () -> new TrophyBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> EBONWUTROPHY2 = registerBlock("ebonwutrophy2", () -> new TrophyBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> ZHUQIAOTROPHY = registerBlock("zhuqiaotrophy", () -> new TrophyBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    public static final RegistryObject<Block> HUANGLONGTROPHY = registerBlock("huanglongtrophy", () -> new TrophyBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));
    /**
     * Last trophy; only its id and field differ from the others.
     */
    public static final RegistryObject<Block> HUANGLONGRMTROPHY = registerBlock("huanglongrmtrophy", () -> new TrophyBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60955_().m_60913_(25F, 600F)));

    /**
     * The log is a ModFlammableWoodBlocks.Pillar whose second argument supplies its stripped form.
     * STRIPPEDDIGIWOODLOG is declared further down, so the lambda must name it as
     * ModBlocks.STRIPPEDDIGIWOODLOG; a bare simple name would be an illegal forward reference and
     * fail to compile. At run time the lambda executes only after class initialisation has
     * assigned the field and the registry has built the block. Properties come from
     * Blocks.f_49999_ with m_60978_(3F).
     */
    public static final RegistryObject<Block> DIGIWOODLOG = registerBlock("digiwoodlog",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_49999_).m_60978_(3F), () -> ModBlocks.STRIPPEDDIGIWOODLOG.get()));
    /**
     * Wood counterpart built from Blocks.f_50011_, pointing at STRIPPEDDIGIWOOD through the same
     * qualified, deferred lookup.
     */
    public static final RegistryObject<Block> DIGIWOOD = registerBlock("digiwood", () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50011_).m_60978_(3F), () -> ModBlocks.STRIPPEDDIGIWOOD.get()));
    /**
     * Stripped pillars use the one-argument Pillar constructor, with no further stripped form, and
     * build from Blocks.f_50010_.
     */
    public static final RegistryObject<Block> STRIPPEDDIGIWOODLOG = registerBlock("strippeddigiwoodlog",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50010_).m_60978_(3F)));
    /**
     * Stripped wood from Blocks.f_50044_. Together the four pillars form two pairs: log to
     * stripped log, and wood to stripped wood.
     */
    public static final RegistryObject<Block> STRIPPEDDIGIWOOD = registerBlock("strippeddigiwood",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50044_).m_60978_(3F)));

    /**
     * Planks are a DigiPlanksBlock built from m_60926_(Blocks.f_50705_). Every shape of this wood
     * set, and of the jungle, swamp and palm sets, also starts from Blocks.f_50705_, except the
     * button, which starts from Blocks.f_50251_.
     */
    public static final RegistryObject<Block> DIGIWOODPLANKS = registerBlock("digiwoodplanks",
            () -> new DigiPlanksBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_)));
    /**
     * Stairs refer to DIGIWOODPLANKS by simple name, which is legal because the planks are
     * declared above. The lambda still defers get() until the stair needs its parent state. Wood
     * shapes add SoundType.f_56736_, which the planks entry itself does not set.
     */
    public static final RegistryObject<Block> DIGIWOODSTAIRS = registerBlock("digiwoodstairs", () -> new ModFlammableWoodBlocks.Stairs(() -> DIGIWOODPLANKS.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> DIGIWOODSLAB = registerBlock("digiwoodslab", () -> new ModFlammableWoodBlocks.Slab(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    /**
     * Wood buttons use BlockSetType.f_271198_ instead of the digizoid f_271132_, with the same 10
     * and true.
     */
    public static final RegistryObject<Block> DIGIWOODBUTTON = registerBlock("digiwoodbutton", () -> new ModFlammableWoodBlocks.Button(BlockBehaviour.Properties.m_60926_(Blocks.f_50251_).m_60918_(SoundType.f_56736_), BlockSetType.f_271198_, 10, true));
    /**
     * Wood pressure plate with Sensitivity.EVERYTHING and the wood BlockSetType.f_271198_.
     */
    public static final RegistryObject<Block> DIGIWOODPRESSUREPLATE = registerBlock("digiwoodpressureplate", () -> new ModFlammableWoodBlocks.PressurePlate(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_), BlockSetType.f_271198_));
    public static final RegistryObject<Block> DIGIWOODFENCE = registerBlock("digiwoodfence", () -> new ModFlammableWoodBlocks.Fence(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    /**
     * Wooden gates pass SoundEvents.f_11794_ and SoundEvents.f_11664_, differing from the digizoid
     * gates only in the first sound.
     */
    public static final RegistryObject<Block> DIGIWOODFENCEGATE = registerBlock("digiwoodfencegate", () -> new ModFlammableWoodBlocks.FenceGate(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_), SoundEvents.f_11794_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> DIGIWOODWALL = registerBlock("digiwoodwall", () -> new ModFlammableWoodBlocks.Wall(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    /**
     * As with the digizoid sets, only the door and trapdoor append m_60955_.
     */
    public static final RegistryObject<Block> DIGIWOODDOOR = registerBlock("digiwooddoor", () -> new ModFlammableWoodBlocks.Door(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_).m_60955_(), BlockSetType.f_271198_));
    public static final RegistryObject<Block> DIGIWOODTRAPDOOR = registerBlock("digiwoodtrapdoor", () -> new ModFlammableWoodBlocks.Trapdoor(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_).m_60955_(), BlockSetType.f_271198_));

    /**
     * Every leaves entry in this class is a DigiLeavesBlock built from Blocks.f_50050_ with no
     * other change.
     */
    public static final RegistryObject<Block> DIGILEAVES = registerBlock("digileaves", () -> new DigiLeavesBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_)));

    /**
     * Jungle log with the same forward-reference pattern, naming ModBlocks.STRIPPEDJUNGLEWOODLOG
     * in full because that field is declared below.
     */
    public static final RegistryObject<Block> JUNGLEWOODLOG = registerBlock("junglewoodlog",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_49999_).m_60978_(3F), () -> ModBlocks.STRIPPEDJUNGLEWOODLOG.get()));
    /**
     * Jungle wood links to STRIPPEDJUNGLEWOOD through the deferred lookup.
     */
    public static final RegistryObject<Block> JUNGLEWOOD = registerBlock("junglewood", () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50011_).m_60978_(3F), () -> ModBlocks.STRIPPEDJUNGLEWOOD.get()));
    public static final RegistryObject<Block> STRIPPEDJUNGLEWOODLOG = registerBlock("strippedjunglewoodlog",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50010_).m_60978_(3F)));
    public static final RegistryObject<Block> STRIPPEDJUNGLEWOOD = registerBlock("strippedjunglewood",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50044_).m_60978_(3F)));

    /**
     * Jungle planks from Blocks.f_50705_, the stair parent for this set.
     */
    public static final RegistryObject<Block> JUNGLEWOODPLANKS = registerBlock("junglewoodplanks",
            () -> new DigiPlanksBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_)));
    /**
     * Jungle stairs read the JUNGLEWOODPLANKS state lazily.
     */
    public static final RegistryObject<Block> JUNGLEWOODSTAIRS = registerBlock("junglewoodstairs", () -> new ModFlammableWoodBlocks.Stairs(() -> JUNGLEWOODPLANKS.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> JUNGLEWOODSLAB = registerBlock("junglewoodslab", () -> new ModFlammableWoodBlocks.Slab(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> JUNGLEWOODBUTTON = registerBlock("junglewoodbutton", () -> new ModFlammableWoodBlocks.Button(BlockBehaviour.Properties.m_60926_(Blocks.f_50251_).m_60918_(SoundType.f_56736_), BlockSetType.f_271198_, 10, true));
    public static final RegistryObject<Block> JUNGLEWOODPRESSUREPLATE = registerBlock("junglewoodpressureplate", () -> new ModFlammableWoodBlocks.PressurePlate(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_), BlockSetType.f_271198_));
    public static final RegistryObject<Block> JUNGLEWOODFENCE = registerBlock("junglewoodfence", () -> new ModFlammableWoodBlocks.Fence(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> JUNGLEWOODFENCEGATE = registerBlock("junglewoodfencegate", () -> new ModFlammableWoodBlocks.FenceGate(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_), SoundEvents.f_11794_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> JUNGLEWOODWALL = registerBlock("junglewoodwall", () -> new ModFlammableWoodBlocks.Wall(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> JUNGLEWOODDOOR = registerBlock("junglewooddoor", () -> new ModFlammableWoodBlocks.Door(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_).m_60955_(), BlockSetType.f_271198_));
    public static final RegistryObject<Block> JUNGLEWOODTRAPDOOR = registerBlock("junglewoodtrapdoor", () -> new ModFlammableWoodBlocks.Trapdoor(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_).m_60955_(), BlockSetType.f_271198_));

    public static final RegistryObject<Block> JUNGLELEAVES = registerBlock("jungleleaves", () -> new DigiLeavesBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_)));

    /**
     * Swamp log, same pattern; the qualified ModBlocks.STRIPPEDSWAMPWOODLOG is required for the
     * same forward-reference reason.
     */
    public static final RegistryObject<Block> SWAMPWOODLOG = registerBlock("swampwoodlog",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_49999_).m_60978_(3F), () -> ModBlocks.STRIPPEDSWAMPWOODLOG.get()));
    public static final RegistryObject<Block> SWAMPWOOD = registerBlock("swampwood", () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50011_).m_60978_(3F), () -> ModBlocks.STRIPPEDSWAMPWOOD.get()));
    public static final RegistryObject<Block> STRIPPEDSWAMPWOODLOG = registerBlock("strippedswampwoodlog",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50010_).m_60978_(3F)));
    public static final RegistryObject<Block> STRIPPEDSWAMPWOOD = registerBlock("strippedswampwood",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50044_).m_60978_(3F)));

    /**
     * Swamp planks, the stair parent for this set.
     */
    public static final RegistryObject<Block> SWAMPWOODPLANKS = registerBlock("swampwoodplanks",
            () -> new DigiPlanksBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_)));
    /**
     * Swamp stairs parented on SWAMPWOODPLANKS through the deferred supplier.
     */
    public static final RegistryObject<Block> SWAMPWOODSTAIRS = registerBlock("swampwoodstairs", () -> new ModFlammableWoodBlocks.Stairs(() -> SWAMPWOODPLANKS.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> SWAMPWOODSLAB = registerBlock("swampwoodslab", () -> new ModFlammableWoodBlocks.Slab(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> SWAMPWOODBUTTON = registerBlock("swampwoodbutton", () -> new ModFlammableWoodBlocks.Button(BlockBehaviour.Properties.m_60926_(Blocks.f_50251_).m_60918_(SoundType.f_56736_), BlockSetType.f_271198_, 10, true));
    public static final RegistryObject<Block> SWAMPWOODPRESSUREPLATE = registerBlock("swampwoodpressureplate", () -> new ModFlammableWoodBlocks.PressurePlate(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_), BlockSetType.f_271198_));
    public static final RegistryObject<Block> SWAMPWOODFENCE = registerBlock("swampwoodfence", () -> new ModFlammableWoodBlocks.Fence(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> SWAMPWOODFENCEGATE = registerBlock("swampwoodfencegate", () -> new ModFlammableWoodBlocks.FenceGate(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_), SoundEvents.f_11794_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> SWAMPWOODWALL = registerBlock("swampwoodwall", () -> new ModFlammableWoodBlocks.Wall(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> SWAMPWOODDOOR = registerBlock("swampwooddoor", () -> new ModFlammableWoodBlocks.Door(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_).m_60955_(), BlockSetType.f_271198_));
    public static final RegistryObject<Block> SWAMPWOODTRAPDOOR = registerBlock("swampwoodtrapdoor", () -> new ModFlammableWoodBlocks.Trapdoor(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_).m_60955_(), BlockSetType.f_271198_));

    public static final RegistryObject<Block> SWAMPLEAVES = registerBlock("swampleaves", () -> new DigiLeavesBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_)));

    /**
     * Palm log, last of the four wood sets built on the same template.
     */
    public static final RegistryObject<Block> PALMWOODLOG = registerBlock("palmwoodlog",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_49999_).m_60978_(3F), () -> ModBlocks.STRIPPEDPALMWOODLOG.get()));
    public static final RegistryObject<Block> PALMWOOD = registerBlock("palmwood", () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50011_).m_60978_(3F), () -> ModBlocks.STRIPPEDPALMWOOD.get()));
    public static final RegistryObject<Block> STRIPPEDPALMWOODLOG = registerBlock("strippedpalmwoodlog",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50010_).m_60978_(3F)));
    public static final RegistryObject<Block> STRIPPEDPALMWOOD = registerBlock("strippedpalmwood",
            () -> new ModFlammableWoodBlocks.Pillar(BlockBehaviour.Properties.m_60926_(Blocks.f_50044_).m_60978_(3F)));

    /**
     * Palm planks, the stair parent for this set.
     */
    public static final RegistryObject<Block> PALMWOODPLANKS = registerBlock("palmwoodplanks",
            () -> new DigiPlanksBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_)));
    /**
     * Palm stairs parented on PALMWOODPLANKS through the deferred supplier.
     */
    public static final RegistryObject<Block> PALMWOODSTAIRS = registerBlock("palmwoodstairs", () -> new ModFlammableWoodBlocks.Stairs(() -> PALMWOODPLANKS.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> PALMWOODSLAB = registerBlock("palmwoodslab", () -> new ModFlammableWoodBlocks.Slab(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> PALMWOODBUTTON = registerBlock("palmwoodbutton", () -> new ModFlammableWoodBlocks.Button(BlockBehaviour.Properties.m_60926_(Blocks.f_50251_).m_60918_(SoundType.f_56736_), BlockSetType.f_271198_, 10, true));
    public static final RegistryObject<Block> PALMWOODPRESSUREPLATE = registerBlock("palmwoodpressureplate", () -> new ModFlammableWoodBlocks.PressurePlate(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_), BlockSetType.f_271198_));
    public static final RegistryObject<Block> PALMWOODFENCE = registerBlock("palmwoodfence", () -> new ModFlammableWoodBlocks.Fence(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> PALMWOODFENCEGATE = registerBlock("palmwoodfencegate", () -> new ModFlammableWoodBlocks.FenceGate(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_), SoundEvents.f_11794_, SoundEvents.f_11664_));
    public static final RegistryObject<Block> PALMWOODWALL = registerBlock("palmwoodwall", () -> new ModFlammableWoodBlocks.Wall(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> PALMWOODDOOR = registerBlock("palmwooddoor", () -> new ModFlammableWoodBlocks.Door(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_).m_60955_(), BlockSetType.f_271198_));
    public static final RegistryObject<Block> PALMWOODTRAPDOOR = registerBlock("palmwoodtrapdoor", () -> new ModFlammableWoodBlocks.Trapdoor(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_56736_).m_60955_(), BlockSetType.f_271198_));

    /**
     * Palm leaves, the fourth leaves entry that belongs to a full wood set.
     */
    public static final RegistryObject<Block> PALMLEAVES = registerBlock("palmleaves", () -> new DigiLeavesBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_)));

    /**
     * SaplingBlock receives a new WoodlandTreeGrower created inside the supplier, so the grower
     * object is made when the registry builds the block, not at class load. Every sapling here
     * takes its properties from Blocks.f_50746_.
     */
    public static final RegistryObject<Block> DIGISAPLING = registerBlock("digisapling", () -> new SaplingBlock(new WoodlandTreeGrower(), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));
    /**
     * Swamp sapling with a SwampTreeGrower and the shared sapling properties.
     */
    public static final RegistryObject<Block> SWAMPSAPLING = registerBlock("swampsapling", () -> new SaplingBlock(new SwampTreeGrower(), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));
    /**
     * Jungle sapling with a JungleTreeGrower and the shared sapling properties.
     */
    public static final RegistryObject<Block> JUNGLESAPLING = registerBlock("junglesapling", () -> new SaplingBlock(new JungleTreeGrower(), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));
    /**
     * PALMSAPLING is the only sapling built as DigimobsSaplingBlock instead of SaplingBlock, still
     * with its own grower and Blocks.f_50746_ properties.
     */
    public static final RegistryObject<Block> PALMSAPLING = registerBlock("palmsapling", () -> new DigimobsSaplingBlock(new PalmTreeGrower(), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));

    /**
     * Each of the next four pairs registers a leaves block next to a sapling whose grower class
     * has the same prefix, BlueApple here. Unlike the digi, jungle, swamp and palm sets, these
     * pairs have no log, plank or shape entries in this class.
     */
    public static final RegistryObject<Block> BLUEAPPLELEAVES = registerBlock("blueappleleaves", () -> new DigiLeavesBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_)));
    public static final RegistryObject<Block> BLUEAPPLESAPLING = registerBlock("blueapplesapling", () -> new SaplingBlock(new BlueAppleTreeGrower(), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));

    /**
     * BigBerry pair: leaves, then the sapling with BigBerryTreeGrower.
     */
    public static final RegistryObject<Block> BIGBERRYLEAVES = registerBlock("bigberryleaves", () -> new DigiLeavesBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_)));
    public static final RegistryObject<Block> BIGBERRYSAPLING = registerBlock("bigberrysapling", () -> new SaplingBlock(new BigBerryTreeGrower(), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));

    /**
     * CalmBerry pair, with the same structure.
     */
    public static final RegistryObject<Block> CALMBERRYLEAVES = registerBlock("calmberryleaves", () -> new DigiLeavesBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_)));
    public static final RegistryObject<Block> CALMBERRYSAPLING = registerBlock("calmberrysapling", () -> new SaplingBlock(new CalmBerryTreeGrower(), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));

    /**
     * RedBerry pair, the last registrations in the class.
     */
    public static final RegistryObject<Block> REDBERRYLEAVES = registerBlock("redberryleaves", () -> new DigiLeavesBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_)));
    public static final RegistryObject<Block> REDBERRYSAPLING = registerBlock("redberrysapling", () -> new SaplingBlock(new RedBerryTreeGrower(), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));


    /**
     * Holds the menu type for BankContainer. It is public, static and not final, and starts null
     * because nothing in this class assigns it, so callers cannot rely on it being set during the
     * static initialisation shown here.
     */
    public static MenuType<BankContainer> pcContainer;

    /**
     * Queues the block under name in BLOCKS, then queues a same-named BlockItem through
     * registerBlockItem, and returns the block's handle typed as T. The item is tied to the
     * returned handle, not to the supplier, so it wraps the same block instance the registry
     * builds rather than constructing a second one. Because items share the block's name, a name
     * also used by another ModItems.ITEMS entry would hit that register's duplicate check.
     */
    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> block) {
        // Registering first is required: the handle created here is what the item supplier on the
        // next line captures.
        RegistryObject<T> toReturn = BLOCKS.register(name, block);
        registerBlockItem(name, toReturn);
        return toReturn;
    }

    /**
     * Queues a BlockItem with default Item.Properties under the block's name in ModItems.ITEMS.
     * block.get() runs only inside the supplier, when the item registry event fires; Forge fills
     * the block registry before the item registry, so the block is present by then.
     */
    private static <T extends Block> RegistryObject<Item> registerBlockItem(String name, RegistryObject<T> block) {
        // A new Item.Properties is created for each item, so no item shares a properties object
        // with another.
        return ModItems.ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }
}
