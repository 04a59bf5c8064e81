/*
 * Generates the mod's item model JSON files during Forge data generation, all in the digimobs
 * namespace. registerModels walks fixed lists of items and block items and picks one helper per
 * shape. The shapes are flat item/generated sprites from the item or block texture folder, models
 * that inherit a block model, or vanilla inventory templates filled with a base block's texture.
 * The handledItemModels set is shared state: simpleItem and the special-item pass record names in
 * it. A final fallback pass then gives a flat sprite to every other non-block item in
 * ModItems.ITEMS, so that pass has to run after all explicit registrations.
 */
package mod.cyan.digimobs.datagen;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mod.cyan.digimobs.init.ModBlocks;
import mod.cyan.digimobs.init.ModItems;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.model.generators.ItemModelBuilder;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Extends Forge's ItemModelProvider, whose registerModels hook is overridden here; each builder
 * made through withExistingParent or getBuilder becomes one item model file.
 */
public class ModItemModelProvider extends ItemModelProvider {
    /**
     * Passing "digimobs" as the mod id makes modLoc resolve in the digimobs namespace, and the
     * ExistingFileHelper is what withExistingParent checks parent models against.
     */
    public ModItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "digimobs", existingFileHelper);
    }

    /**
     * Holds the m_135815_ values of item ids that already have a model from this provider, so
     * registerMissingBasicItems skips them. Only simpleItem and registerSpecialStandaloneItems add
     * to it; the block-item helpers never do, and the fallback pass filters BlockItem instances by
     * type instead.
     */
    private final Set<String> handledItemModels = new HashSet<>();

    /**
     * A new block or item set needs its calls added here. A plain non-block item in ModItems.ITEMS
     * is the exception, because the fallback pass gives it a flat sprite anyway.
     */
    @Override
    protected void registerModels() {

        //Items
        simpleItem(ModItems.DTERMINAL);
        // Plain items: each gets a flat item/generated model whose layer0 is digimobs:item/<name>,
        // and its name goes into handledItemModels.
        simpleItem(ModItems.HUANGLONGSCALE);
        simpleItem(ModItems.CHRONDIGIZOIT);
        simpleItem(ModItems.COMPUTERCHIP);
        simpleItem(ModItems.CIRCUITBOARD);
        simpleItem(ModItems.DIGICASE);
        simpleItem(ModItems.LCDSCREEN);

        simpleItem(ModItems.DIGITEAR);
        simpleItem(ModItems.DIGIZOIDSADDLE);
        simpleItem(ModItems.ENERGYPACKET);
        simpleItem(ModItems.GEAR);
        simpleItem(ModItems.DIGIROD);
        simpleItem(ModItems.BLACKDIGITRON);

        simpleItem(ModItems.BUGRECOVERY);
        simpleItem(ModItems.PANICRECOVERY);
        simpleItem(ModItems.POISONRECOVERY);
        simpleItem(ModItems.PAINRECOVERY);
        simpleItem(ModItems.PARALYZERECOVERY);
        simpleItem(ModItems.SLEEPRECOVERY);
        simpleItem(ModItems.SICKNESSRECOVERY);
        simpleItem(ModItems.SPRITERECOVERY);

        simpleItem(ModItems.REDDATA);
        simpleItem(ModItems.BLUEDATA);
        simpleItem(ModItems.GOLDDATA);
        simpleItem(ModItems.BROWNDATA);
        simpleItem(ModItems.BLACKDATA);
        simpleItem(ModItems.OBSIDIANDATA);
        simpleItem(ModItems.MEGABYTE);

        simpleItem(ModItems.FLORASEED);
        simpleItem(ModItems.MEATSEEDS);
        simpleItem(ModItems.MUSCLEYAMSEED);
        simpleItem(ModItems.HAWKRADISHSEEDS);
        simpleItem(ModItems.SUPERCARROTSEED);
        simpleItem(ModItems.SUPERVEGGYSEEDS);

        simpleItem(ModItems.MEATSMALL);
        simpleItem(ModItems.MUSCLEYAM);
        simpleItem(ModItems.HAWKRADISH);
        simpleItem(ModItems.SUPERCARROT);
        simpleItem(ModItems.SUPERVEGGY);
        simpleItem(ModItems.CANDYCARROT);
        simpleItem(ModItems.EYECANDY);
        simpleItem(ModItems.SEVEREDAPPLE);
        simpleItem(ModItems.DIGINOWA);

        simpleItem(ModItems.DREGG);
        simpleItem(ModItems.NSPEGG);
        simpleItem(ModItems.WGEGG);
        simpleItem(ModItems.JTEGG);
        simpleItem(ModItems.DSEGG);
        simpleItem(ModItems.MEEGG);
        simpleItem(ModItems.VBEGG);
        simpleItem(ModItems.NSEGG);
        simpleItem(ModItems.KEKOEGG);
        simpleItem(ModItems.SANDEGG);

        simpleItem(ModItems.AZULONGSTAFF);
        simpleItem(ModItems.BAIHUGAUNTLET);
        simpleItem(ModItems.EBONWUWHIP);
        simpleItem(ModItems.ZHUQIAOLANCE);
        simpleItem(ModItems.HUANGLONGBLADE);
        simpleItem(ModItems.HUANGLONGSCYTHE);

        simpleItem(ModItems.AZULONGARMOR);
        simpleItem(ModItems.BAIHUARMOR);
        simpleItem(ModItems.EBONWUARMOR);
        simpleItem(ModItems.ZHUQIAOARMOR);
        simpleItem(ModItems.HUANGLONGARMOR);
        simpleItem(ModItems.HUANGLONGRMARMOR);

        simpleItem(ModItems.GEMEAST);
        simpleItem(ModItems.GEMWEST);
        simpleItem(ModItems.GEMNORTH);
        simpleItem(ModItems.GEMSOUTH);
        simpleItem(ModItems.GEMCENTER);
        simpleItem(ModItems.GEMCENTERRUIN);
        simpleItem(ModItems.LEADER_PATCH);
        simpleItem(ModItems.BLACKSMITH_PATCH);
        simpleItem(ModItems.RESEARCHER_PATCH);
        simpleItem(ModItems.MINER_PATCH);
        simpleItem(ModItems.FARMER_PATCH);
        //digizoids
        simpleBlockItem(ModBlocks.CHROMEDIGIZOIDDOOR);
        // Every material set repeats one pattern. The door gets a flat sprite from the item
        // folder. Fence, button and wall use vanilla inventory templates textured with the base
        // block named in the second argument. Stairs, slab, pressure plate and fence gate inherit
        // their own block models, and the trapdoor inherits its _bottom block model.
        fenceItem(ModBlocks.CHROMEDIGIZOIDFENCE,ModBlocks.CHROMEDIGIZOID);
        buttonItem(ModBlocks.CHROMEDIGIZOIDBUTTON,ModBlocks.CHROMEDIGIZOID);
        wallItem(ModBlocks.CHROMEDIGIZOIDWALL,ModBlocks.CHROMEDIGIZOID);
        evenSimplerBlockItem(ModBlocks.CHROMEDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.CHROMEDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.CHROMEDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.CHROMEDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.CHROMEDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.REDDIGIZOIDDOOR);
        fenceItem(ModBlocks.REDDIGIZOIDFENCE,ModBlocks.REDDIGIZOID);
        buttonItem(ModBlocks.REDDIGIZOIDBUTTON,ModBlocks.REDDIGIZOID);
        wallItem(ModBlocks.REDDIGIZOIDWALL,ModBlocks.REDDIGIZOID);
        evenSimplerBlockItem(ModBlocks.REDDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.REDDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.REDDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.REDDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.REDDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.BLUEDIGIZOIDDOOR);
        fenceItem(ModBlocks.BLUEDIGIZOIDFENCE,ModBlocks.BLUEDIGIZOID);
        buttonItem(ModBlocks.BLUEDIGIZOIDBUTTON,ModBlocks.BLUEDIGIZOID);
        wallItem(ModBlocks.BLUEDIGIZOIDWALL,ModBlocks.BLUEDIGIZOID);
        evenSimplerBlockItem(ModBlocks.BLUEDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.BLUEDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.BLUEDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.BLUEDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.BLUEDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.GOLDDIGIZOIDDOOR);
        fenceItem(ModBlocks.GOLDDIGIZOIDFENCE,ModBlocks.GOLDDIGIZOID);
        buttonItem(ModBlocks.GOLDDIGIZOIDBUTTON,ModBlocks.GOLDDIGIZOID);
        wallItem(ModBlocks.GOLDDIGIZOIDWALL,ModBlocks.GOLDDIGIZOID);
        evenSimplerBlockItem(ModBlocks.GOLDDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.GOLDDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.GOLDDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.GOLDDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.GOLDDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.BROWNDIGIZOIDDOOR);
        fenceItem(ModBlocks.BROWNDIGIZOIDFENCE,ModBlocks.BROWNDIGIZOID);
        buttonItem(ModBlocks.BROWNDIGIZOIDBUTTON,ModBlocks.BROWNDIGIZOID);
        wallItem(ModBlocks.BROWNDIGIZOIDWALL,ModBlocks.BROWNDIGIZOID);
        evenSimplerBlockItem(ModBlocks.BROWNDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.BROWNDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.BROWNDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.BROWNDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.BROWNDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.BLACKDIGIZOIDDOOR);
        fenceItem(ModBlocks.BLACKDIGIZOIDFENCE,ModBlocks.BLACKDIGIZOID);
        buttonItem(ModBlocks.BLACKDIGIZOIDBUTTON,ModBlocks.BLACKDIGIZOID);
        wallItem(ModBlocks.BLACKDIGIZOIDWALL,ModBlocks.BLACKDIGIZOID);
        evenSimplerBlockItem(ModBlocks.BLACKDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.BLACKDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.BLACKDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.BLACKDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.BLACKDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.OBSIDIANDIGIZOIDDOOR);
        fenceItem(ModBlocks.OBSIDIANDIGIZOIDFENCE,ModBlocks.OBSIDIANDIGIZOID);
        buttonItem(ModBlocks.OBSIDIANDIGIZOIDBUTTON,ModBlocks.OBSIDIANDIGIZOID);
        wallItem(ModBlocks.OBSIDIANDIGIZOIDWALL,ModBlocks.OBSIDIANDIGIZOID);
        evenSimplerBlockItem(ModBlocks.OBSIDIANDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.OBSIDIANDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.OBSIDIANDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.OBSIDIANDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.OBSIDIANDIGIZOIDTRAPDOOR);
        // refined
        simpleBlockItem(ModBlocks.REFINEDCHROMEDIGIZOIDDOOR);
        // The refined sets use the same nine calls, each textured from its own refined base block.
        fenceItem(ModBlocks.REFINEDCHROMEDIGIZOIDFENCE,ModBlocks.REFINEDCHROMEDIGIZOID);
        buttonItem(ModBlocks.REFINEDCHROMEDIGIZOIDBUTTON,ModBlocks.REFINEDCHROMEDIGIZOID);
        wallItem(ModBlocks.REFINEDCHROMEDIGIZOIDWALL,ModBlocks.REFINEDCHROMEDIGIZOID);
        evenSimplerBlockItem(ModBlocks.REFINEDCHROMEDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.REFINEDCHROMEDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.REFINEDCHROMEDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.REFINEDCHROMEDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.REFINEDCHROMEDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.REFINEDREDDIGIZOIDDOOR);
        fenceItem(ModBlocks.REFINEDREDDIGIZOIDFENCE,ModBlocks.REFINEDREDDIGIZOID);
        buttonItem(ModBlocks.REFINEDREDDIGIZOIDBUTTON,ModBlocks.REFINEDREDDIGIZOID);
        wallItem(ModBlocks.REFINEDREDDIGIZOIDWALL,ModBlocks.REFINEDREDDIGIZOID);
        evenSimplerBlockItem(ModBlocks.REFINEDREDDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.REFINEDREDDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.REFINEDREDDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.REFINEDREDDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.REFINEDREDDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.REFINEDBLUEDIGIZOIDDOOR);
        fenceItem(ModBlocks.REFINEDBLUEDIGIZOIDFENCE,ModBlocks.REFINEDBLUEDIGIZOID);
        buttonItem(ModBlocks.REFINEDBLUEDIGIZOIDBUTTON,ModBlocks.REFINEDBLUEDIGIZOID);
        wallItem(ModBlocks.REFINEDBLUEDIGIZOIDWALL,ModBlocks.REFINEDBLUEDIGIZOID);
        evenSimplerBlockItem(ModBlocks.REFINEDBLUEDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.REFINEDBLUEDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.REFINEDBLUEDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.REFINEDBLUEDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.REFINEDBLUEDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.REFINEDGOLDDIGIZOIDDOOR);
        fenceItem(ModBlocks.REFINEDGOLDDIGIZOIDFENCE,ModBlocks.REFINEDGOLDDIGIZOID);
        buttonItem(ModBlocks.REFINEDGOLDDIGIZOIDBUTTON,ModBlocks.REFINEDGOLDDIGIZOID);
        wallItem(ModBlocks.REFINEDGOLDDIGIZOIDWALL,ModBlocks.REFINEDGOLDDIGIZOID);
        evenSimplerBlockItem(ModBlocks.REFINEDGOLDDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.REFINEDGOLDDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.REFINEDGOLDDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.REFINEDGOLDDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.REFINEDGOLDDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.REFINEDBROWNDIGIZOIDDOOR);
        fenceItem(ModBlocks.REFINEDBROWNDIGIZOIDFENCE,ModBlocks.REFINEDBROWNDIGIZOID);
        buttonItem(ModBlocks.REFINEDBROWNDIGIZOIDBUTTON,ModBlocks.REFINEDBROWNDIGIZOID);
        wallItem(ModBlocks.REFINEDBROWNDIGIZOIDWALL,ModBlocks.REFINEDBROWNDIGIZOID);
        evenSimplerBlockItem(ModBlocks.REFINEDBROWNDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.REFINEDBROWNDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.REFINEDBROWNDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.REFINEDBROWNDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.REFINEDBROWNDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.REFINEDBLACKDIGIZOIDDOOR);
        fenceItem(ModBlocks.REFINEDBLACKDIGIZOIDFENCE,ModBlocks.REFINEDBLACKDIGIZOID);
        buttonItem(ModBlocks.REFINEDBLACKDIGIZOIDBUTTON,ModBlocks.REFINEDBLACKDIGIZOID);
        wallItem(ModBlocks.REFINEDBLACKDIGIZOIDWALL,ModBlocks.REFINEDBLACKDIGIZOID);
        evenSimplerBlockItem(ModBlocks.REFINEDBLACKDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.REFINEDBLACKDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.REFINEDBLACKDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.REFINEDBLACKDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.REFINEDBLACKDIGIZOIDTRAPDOOR);

        simpleBlockItem(ModBlocks.REFINEDOBSIDIANDIGIZOIDDOOR);
        fenceItem(ModBlocks.REFINEDOBSIDIANDIGIZOIDFENCE,ModBlocks.REFINEDOBSIDIANDIGIZOID);
        buttonItem(ModBlocks.REFINEDOBSIDIANDIGIZOIDBUTTON,ModBlocks.REFINEDOBSIDIANDIGIZOID);
        wallItem(ModBlocks.REFINEDOBSIDIANDIGIZOIDWALL,ModBlocks.REFINEDOBSIDIANDIGIZOID);
        evenSimplerBlockItem(ModBlocks.REFINEDOBSIDIANDIGIZOIDSTAIRS);
        evenSimplerBlockItem(ModBlocks.REFINEDOBSIDIANDIGIZOIDSLAB);
        evenSimplerBlockItem(ModBlocks.REFINEDOBSIDIANDIGIZOIDPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.REFINEDOBSIDIANDIGIZOIDFENCEGATE);
        trapdoorItem(ModBlocks.REFINEDOBSIDIANDIGIZOIDTRAPDOOR);

        //flowers
        simpleBlockItemBlockTexture(ModBlocks.YOKOFLOWER);
        // Flowers, cactus and mushrooms show their block texture as a flat sprite, so the texture
        // is read from the block folder rather than the item folder.
        simpleBlockItemBlockTexture(ModBlocks.TOGECACTUS);
        simpleBlockItemBlockTexture(ModBlocks.PALBLOOM);
        simpleBlockItemBlockTexture(ModBlocks.AURABLOOM);
        simpleBlockItemBlockTexture(ModBlocks.DIGISHROOM);
        simpleBlockItemBlockTexture(ModBlocks.DELUXESHROOM);
        simpleBlockItemBlockTexture(ModBlocks.HAPPYSHROOM);
        simpleBlockItemBlockTexture(ModBlocks.ICESHROOM);
        //tree
        simpleBlockItem(ModBlocks.DIGIWOODDOOR);
        // Wood sets pass the planks block as the base, so fence, button and wall items are
        // textured with the planks texture.
        fenceItem(ModBlocks.DIGIWOODFENCE,ModBlocks.DIGIWOODPLANKS);
        buttonItem(ModBlocks.DIGIWOODBUTTON,ModBlocks.DIGIWOODPLANKS);
        wallItem(ModBlocks.DIGIWOODWALL,ModBlocks.DIGIWOODPLANKS);
        evenSimplerBlockItem(ModBlocks.DIGIWOODSTAIRS);
        evenSimplerBlockItem(ModBlocks.DIGIWOODSLAB);
        evenSimplerBlockItem(ModBlocks.DIGIWOODPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.DIGIWOODFENCEGATE);
        trapdoorItem(ModBlocks.DIGIWOODTRAPDOOR);

        simpleBlockItem(ModBlocks.SWAMPWOODDOOR);
        fenceItem(ModBlocks.SWAMPWOODFENCE,ModBlocks.SWAMPWOODPLANKS);
        buttonItem(ModBlocks.SWAMPWOODBUTTON,ModBlocks.SWAMPWOODPLANKS);
        wallItem(ModBlocks.SWAMPWOODWALL,ModBlocks.SWAMPWOODPLANKS);
        evenSimplerBlockItem(ModBlocks.SWAMPWOODSTAIRS);
        evenSimplerBlockItem(ModBlocks.SWAMPWOODSLAB);
        evenSimplerBlockItem(ModBlocks.SWAMPWOODPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.SWAMPWOODFENCEGATE);
        trapdoorItem(ModBlocks.SWAMPWOODTRAPDOOR);

        simpleBlockItem(ModBlocks.JUNGLEWOODDOOR);
        fenceItem(ModBlocks.JUNGLEWOODFENCE,ModBlocks.JUNGLEWOODPLANKS);
        buttonItem(ModBlocks.JUNGLEWOODBUTTON,ModBlocks.JUNGLEWOODPLANKS);
        wallItem(ModBlocks.JUNGLEWOODWALL,ModBlocks.JUNGLEWOODPLANKS);
        evenSimplerBlockItem(ModBlocks.JUNGLEWOODSTAIRS);
        evenSimplerBlockItem(ModBlocks.JUNGLEWOODSLAB);
        evenSimplerBlockItem(ModBlocks.JUNGLEWOODPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.JUNGLEWOODFENCEGATE);
        trapdoorItem(ModBlocks.JUNGLEWOODTRAPDOOR);

        simpleBlockItem(ModBlocks.PALMWOODDOOR);
        fenceItem(ModBlocks.PALMWOODFENCE,ModBlocks.PALMWOODPLANKS);
        buttonItem(ModBlocks.PALMWOODBUTTON,ModBlocks.PALMWOODPLANKS);
        wallItem(ModBlocks.PALMWOODWALL,ModBlocks.PALMWOODPLANKS);
        evenSimplerBlockItem(ModBlocks.PALMWOODSTAIRS);
        evenSimplerBlockItem(ModBlocks.PALMWOODSLAB);
        evenSimplerBlockItem(ModBlocks.PALMWOODPRESSUREPLATE);
        evenSimplerBlockItem(ModBlocks.PALMWOODFENCEGATE);
        trapdoorItem(ModBlocks.PALMWOODTRAPDOOR);

        // Saplings render as flat sprites of their block texture.
        saplingItem(ModBlocks.DIGISAPLING);
        saplingItem(ModBlocks.SWAMPSAPLING);
        saplingItem(ModBlocks.JUNGLESAPLING);
        saplingItem(ModBlocks.PALMSAPLING);
        saplingItem(ModBlocks.BLUEAPPLESAPLING);
        saplingItem(ModBlocks.BIGBERRYSAPLING);
        saplingItem(ModBlocks.REDBERRYSAPLING);
        saplingItem(ModBlocks.CALMBERRYSAPLING);

        // Leaves also render as flat sprites of their block texture, not as the cube block model.
        leafItem(ModBlocks.DIGILEAVES);
        leafItem(ModBlocks.SWAMPLEAVES);
        leafItem(ModBlocks.JUNGLELEAVES);
        leafItem(ModBlocks.PALMLEAVES);
        leafItem(ModBlocks.BIGBERRYLEAVES);
        leafItem(ModBlocks.CALMBERRYLEAVES);
        leafItem(ModBlocks.BLUEAPPLELEAVES);
        leafItem(ModBlocks.REDBERRYLEAVES);

        // Must stay the last call, so handledItemModels already holds every name recorded above
        // when the fallback pass checks it.
        registerRemainingItemModels();
    }

    /**
     * Builds a flat item/generated model named after the block, with layer0 pointing at
     * digimobs:block/<name>. It records nothing in handledItemModels.
     */
    private ItemModelBuilder leafItem(RegistryObject<Block> item) {
        return withExistingParent(item.getId().m_135815_(),
                new ResourceLocation("item/generated"))
                .texture("layer0",
                        new ResourceLocation("digimobs",
                                "block/" + item.getId().m_135815_()));
    }

    /**
     * Produces exactly the same model as leafItem.
     */
    private ItemModelBuilder saplingItem(RegistryObject<Block> item) {
        return withExistingParent(item.getId().m_135815_(),
                new ResourceLocation("item/generated"))
                .texture("layer0",
                        new ResourceLocation("digimobs",
                                "block/" + item.getId().m_135815_()));
    }

    /**
     * This is the only helper that records the name into handledItemModels. It returns the builder
     * so registerColoredItem can attach overrides to the base model. For a name n, it yields model
     * n with layer0 digimobs:item/n.
     */
    private ItemModelBuilder simpleItem(RegistryObject<Item> item){
        String name = item.getId().m_135815_();
        handledItemModels.add(name);
        return withExistingParent(name,
                new ResourceLocation("item/generated"))
                .texture("layer0",
                        new ResourceLocation("digimobs",
                                "item/" + item.getId().m_135815_()));
    }
    /**
     * Makes the item inherit the block's own model, so it looks like the placed block. The model
     * name carries an explicit digimobs: prefix, while the other helpers pass a bare name.
     * withExistingParent rejects the call unless the parent block model is known to the
     * ExistingFileHelper. The name comes from ForgeRegistries.BLOCKS via block.get(), so the block
     * must already be registered.
     */
    public void evenSimplerBlockItem(RegistryObject<Block> block) {
        this.withExistingParent("digimobs" + ":" + ForgeRegistries.BLOCKS.getKey(block.get()).m_135815_(),
                modLoc("block/" + ForgeRegistries.BLOCKS.getKey(block.get()).m_135815_()));
    }

    /**
     * Parents the item on the trapdoor's <name>_bottom block model, so that block model must exist
     * under exactly that name.
     */
    public void trapdoorItem(RegistryObject<Block> block) {
        this.withExistingParent(ForgeRegistries.BLOCKS.getKey(block.get()).m_135815_(),
                modLoc("block/" + ForgeRegistries.BLOCKS.getKey(block.get()).m_135815_() + "_bottom"));
    }


    /**
     * The parent is vanilla block/fence_inventory, and its texture slot is filled from the base
     * block. For fence X with base block Y, the result is model X with texture digimobs:block/Y;
     * the fence's own texture is never read.
     */
    public void fenceItem(RegistryObject<Block> block, RegistryObject<Block> baseBlock) {
        this.withExistingParent(ForgeRegistries.BLOCKS.getKey(block.get()).m_135815_(), mcLoc("block/fence_inventory"))
                .texture("texture",  new ResourceLocation("digimobs","block/" + ForgeRegistries.BLOCKS.getKey(baseBlock.get()).m_135815_()));
    }

    /**
     * Works like fenceItem with vanilla button_inventory, which also takes its texture through the
     * texture slot.
     */
    public void buttonItem(RegistryObject<Block> block, RegistryObject<Block> baseBlock) {
        this.withExistingParent(ForgeRegistries.BLOCKS.getKey(block.get()).m_135815_(), mcLoc("block/button_inventory"))
                .texture("texture",  new ResourceLocation("digimobs","block/" + ForgeRegistries.BLOCKS.getKey(baseBlock.get()).m_135815_()));
    }

    /**
     * wall_inventory names its slot wall rather than texture, hence the different key.
     */
    public void wallItem(RegistryObject<Block> block, RegistryObject<Block> baseBlock) {
        this.withExistingParent(ForgeRegistries.BLOCKS.getKey(block.get()).m_135815_(), mcLoc("block/wall_inventory"))
                .texture("wall",  new ResourceLocation("digimobs","block/" + ForgeRegistries.BLOCKS.getKey(baseBlock.get()).m_135815_()));
    }

    /**
     * Although it takes a block, it reads the sprite from the item folder, so each block passed
     * here needs its own item/<name> texture. Doors, spirits, digimentals, trophies and the town
     * and spawner blocks use it. It records nothing in handledItemModels.
     */
    private ItemModelBuilder simpleBlockItem(RegistryObject<Block> item){
        return withExistingParent(item.getId().m_135815_(),
                new ResourceLocation("item/generated"))
                .texture("layer0",
                        new ResourceLocation("digimobs",
                                "item/" + item.getId().m_135815_()));
    }

    /**
     * Gives the same output as leafItem: a flat sprite from digimobs:block/<name>.
     */
    private ItemModelBuilder simpleBlockItemBlockTexture(RegistryObject<Block> item){
        return withExistingParent(item.getId().m_135815_(),
                new ResourceLocation("item/generated"))
                .texture("layer0",
                        new ResourceLocation("digimobs",
                                "block/" + item.getId().m_135815_()));
    }

    /**
     * Sixteen suffixes whose index i becomes the override threshold i/100 in registerColoredItem.
     * That gives black 0.00, red 0.01, and so on up to white 0.15, so reordering the array changes
     * which value selects which color.
     */
    private static final String[] ITEM_COLORS = { "black", "red", "green", "brown", "blue", "purple", "cyan",
            "silver", "gray", "pink", "lime", "yellow", "lightblue", "magenta", "orange", "white" };

    /**
     * The colored and special passes add names to handledItemModels, so they must run before
     * registerMissingBasicItems, which reads that set.
     */
    private void registerRemainingItemModels() {
        registerColoredItems();
        registerSpecialStandaloneItems();
        registerRemainingBlockItemModels();
        registerMissingBasicItems();
    }

    /**
     * Builds a flat item/generated model under any name, with a texture path resolved in digimobs.
     * Color variants and blocks whose sprite doesn't follow the block name use it. It records
     * nothing in handledItemModels.
     */
    private ItemModelBuilder namedItem(String name, String texturePath) {
        return withExistingParent(name, mcLoc("item/generated"))
                .texture("layer0", modLoc(texturePath));
    }

    /**
     * Appends one override to the base model: once the item's digimobs:color property reaches
     * value, the client uses item/<modelName>. UncheckedModelFile skips the existence check, so
     * the target model need not be built yet.
     */
    private void addColorOverride(ItemModelBuilder builder, float value, String modelName) {
        builder.override()
                .predicate(modLoc("color"), value)
                .model(new ModelFile.UncheckedModelFile(modLoc("item/" + modelName)))
                .end();
    }

    /**
     * Builds the base model through simpleItem plus one override per color suffix. For example,
     * index 7 for sapotama becomes variant sapotamalightgray, a model textured
     * item/sapotamalightgray and selected at 7/100 = 0.07.
     */
    private void registerColoredItem(RegistryObject<Item> item) {
        String name = item.getId().m_135815_();
        ItemModelBuilder builder = simpleItem(item);

        for (int i = 0; i < ITEM_COLORS.length; i++) {
            String suffix = ITEM_COLORS[i];
            // Only sapotama changes the eighth suffix, replacing silver with lightgray.
            if (name.equals("sapotama") && i == 7) {
                suffix = "lightgray";
            }

            String variant = name + suffix;
            // For vpet, index 0 has no separate variant, so the 0.00 override points back at the
            // base vpet model.
            if (name.equals("vpet") && i == 0) {
                variant = name;
            }

            // Skips building a model when the variant equals the base name, which only happens for
            // vpet at index 0. This leaves the base model that simpleItem built unchanged.
            if (!variant.equals(name)) {
                namedItem(variant, "item/" + variant);
            }

            // i / 100f keeps these thresholds between 0.00 and 0.15, below every special threshold
            // added afterwards, so each item's overrides go in ascending order of value.
            addColorOverride(builder, i / 100f, variant);
        }

        // dtector gets five element variants at 0.40 to 0.44; for example, dtectorthunder sits at
        // 0.4 + 2/100 = 0.42.
        if (name.equals("dtector")) {
            String[] elements = { "light", "wind", "thunder", "ice", "darkness" };
            for (int i = 0; i < elements.length; i++) {
                String variant = name + elements[i];
                namedItem(variant, "item/" + variant);
                addColorOverride(builder, 0.4f + i / 100f, variant);
            }
        }

        // The vpet variant at 0.3 takes its texture from item/pokeball rather than from a file
        // named after the model.
        if (name.equals("vpet")) {
            namedItem("vpetpokeball", "item/pokeball");
            addColorOverride(builder, 0.3f, "vpetpokeball");
        }

        // The top override differs by item: sapotama maps 0.99 to a colorless variant, while every
        // other item maps 1.0 back to its own base model.
        if (name.equals("sapotama")) {
            namedItem("sapotamacolorless", "item/sapotamacolorless");
            addColorOverride(builder, 0.99f, "sapotamacolorless");
        } else {
            addColorOverride(builder, 1f, name);
        }
    }

    /**
     * Each call runs simpleItem on the base item, so these five names also land in
     * handledItemModels.
     */
    private void registerColoredItems() {
        registerColoredItem(ModItems.DIGIVICE);
        registerColoredItem(ModItems.D3DIGIVICE);
        registerColoredItem(ModItems.DTECTOR);
        registerColoredItem(ModItems.VPET);
        registerColoredItem(ModItems.SAPOTAMA);
    }

    /**
     * mercy_wings gets builtin/entity as parent, so the client draws it through an item renderer
     * in code instead of a baked model; the particle texture comes from item/tattered_wings. The
     * id's m_135815_ value is recorded so the fallback pass skips the item, while the model is
     * built under the literal name mercy_wings.
     */
    private void registerSpecialStandaloneItems() {
        handledItemModels.add(ModItems.MERCY_WINGS.getId().m_135815_());
        getBuilder("mercy_wings")
                .parent(new ModelFile.UncheckedModelFile(mcLoc("builtin/entity")))
                .texture("particle", modLoc("item/tattered_wings"));
    }

    /**
     * Fallback over every entry in ModItems.ITEMS. BlockItems are skipped by type, and any other
     * item whose name isn't yet in handledItemModels gets a flat sprite from item/<name>. Because
     * simpleItem then records the name, each item is handled once.
     */
    private void registerMissingBasicItems() {
        for (RegistryObject<Item> item : ModItems.ITEMS.getEntries()) {
            if (item.get() instanceof BlockItem) continue;
            String name = item.getId().m_135815_();
            if (!handledItemModels.contains(name)) {
                simpleItem(item);
            }
        }
    }

    /**
     * Names the model after the block but accepts any texture path, so two blocks can share one
     * sprite, as DIGISPAWNER and NPCSPAWNER do below.
     */
    private void texturedBlockItem(RegistryObject<Block> block, String texturePath) {
        namedItem(block.getId().m_135815_(), texturePath);
    }

    /**
     * The first group reads sprites from item/<block name>. The texturedBlockItem group points at
     * explicitly named textures in either the item or the block folder.
     */
    private void registerRemainingBlockItemModels() {
        simpleBlockItem(ModBlocks.SPIRITOFLIGHTH);
        simpleBlockItem(ModBlocks.SPIRITOFLIGHTB);
        simpleBlockItem(ModBlocks.SPIRITOFLIGHTA);
        simpleBlockItem(ModBlocks.SPIRITOFLIGHTZ);

        simpleBlockItem(ModBlocks.DIGIMENTALCOURAGE);
        simpleBlockItem(ModBlocks.DIGIMENTALFRIENDSHIP);
        simpleBlockItem(ModBlocks.DIGIMENTALLOVE);
        simpleBlockItem(ModBlocks.DIGIMENTALKNOWLEDGE);
        simpleBlockItem(ModBlocks.DIGIMENTALSINCERITY);
        simpleBlockItem(ModBlocks.DIGIMENTALRELIABILITY);
        simpleBlockItem(ModBlocks.DIGIMENTALHOPE);
        simpleBlockItem(ModBlocks.DIGIMENTALLIGHT);
        simpleBlockItem(ModBlocks.DIGIMENTALKINDNESS);
        simpleBlockItem(ModBlocks.DIGIMENTALMIRACLES);
        simpleBlockItem(ModBlocks.DIGIMENTALDESTINY);

        simpleBlockItem(ModBlocks.AZULONGTROPHY);
        simpleBlockItem(ModBlocks.BAIHUTROPHY);
        simpleBlockItem(ModBlocks.EBONWUTROPHY1);
        simpleBlockItem(ModBlocks.EBONWUTROPHY2);
        simpleBlockItem(ModBlocks.ZHUQIAOTROPHY);
        simpleBlockItem(ModBlocks.HUANGLONGTROPHY);
        simpleBlockItem(ModBlocks.HUANGLONGRMTROPHY);
        simpleBlockItem(ModBlocks.TOWNCORE);
        simpleBlockItem(ModBlocks.TOWNJOB);
        simpleBlockItem(ModBlocks.BOSS_SPAWNER);
        texturedBlockItem(ModBlocks.DIGIBLOSSOM, "block/digiblossomtop");
        texturedBlockItem(ModBlocks.DIGIBANK, "block/digibankitem");
        texturedBlockItem(ModBlocks.TRADER, "item/traderitem");
        texturedBlockItem(ModBlocks.MATCHER, "item/matcheritem");
        texturedBlockItem(ModBlocks.DIGISPAWNER, "block/digispawneritem");
        texturedBlockItem(ModBlocks.NPCSPAWNER, "block/digispawneritem");
        texturedBlockItem(ModBlocks.FIREWALL, "item/firewallitem");
        texturedBlockItem(ModBlocks.POWERROUTER, "item/powerrouteritem");
        texturedBlockItem(ModBlocks.DIGIFARM, "block/digifarmitem");
        texturedBlockItem(ModBlocks.DIGITAP, "block/digitapitem");
        texturedBlockItem(ModBlocks.BUTTERFLY_JAR, "block/butterflyjaritem");

        // All seven digizoid chests follow one rule: the texture is block/<chest name>_item.
        for (RegistryObject<Block> chest : List.of(ModBlocks.CHROMEDIGIZOIDCHEST,
                ModBlocks.REDDIGIZOIDCHEST, ModBlocks.BLUEDIGIZOIDCHEST,
                ModBlocks.GOLDDIGIZOIDCHEST, ModBlocks.BLACKDIGIZOIDCHEST,
                ModBlocks.BROWNDIGIZOIDCHEST, ModBlocks.OBSIDIANDIGIZOIDCHEST)) {
            texturedBlockItem(chest, "block/" + chest.getId().m_135815_() + "_item");
        }
    }
}
