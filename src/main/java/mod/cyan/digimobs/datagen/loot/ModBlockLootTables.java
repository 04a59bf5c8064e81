/*
 * Builds the block loot tables for the mod's blocks at data generation time. The overridden
 * m_245660_ gives each block a table through inherited helpers. Most blocks go through m_245724_.
 * Slabs, doors, leaves, potted plants, the ore, the crops and the butterfly jar get purpose-built
 * tables. The two protected helpers build the ore and crop tables from the vanilla loot classes,
 * and getKnownBlocks hands the base class every block registered in ModBlocks.BLOCKS. Every
 * ModBlocks and ModItems entry is resolved with get() inside these methods, so the registries must
 * already be populated when the provider runs.
 */
package mod.cyan.digimobs.datagen.loot;

import java.util.Set;

import mod.cyan.digimobs.block.DigimobsCropBlock;
import mod.cyan.digimobs.init.ModBlocks;
import mod.cyan.digimobs.init.ModItems;

import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.AlternativesEntry;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.ApplyBonusCount;
import net.minecraft.world.level.storage.loot.functions.CopyNbtFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.nbt.ContextNbtProvider;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds no fields of its own. Everything generated is handed to the base class through the
 * inherited calls m_245724_ (block only), m_246481_ (block plus a function from Block to
 * LootTable.Builder) and m_247577_ (block plus a ready LootTable.Builder).
 */
public class ModBlockLootTables extends BlockLootSubProvider {

    /**
     * Passes an empty Set as the first argument and, as the second, the flag set returned by
     * m_247355_ on FeatureFlags.f_244280_. The no-argument constructor is what lets the provider
     * be created without any outside state.
     */
    public ModBlockLootTables(){
        super(Set.of(), FeatureFlags.f_244280_.m_247355_());
    }

    /**
     * Registers a table for each block, grouped by the existing section markers. At the end, the
     * butterfly jar gets a hand-built table: a single pool whose roll count is fixed by
     * ConstantValue 1, holding the jar's own item. A CopyNbtFunction reads from
     * ContextNbtProvider.f_165562_ and copies the "CapturedButterfly" tag to the same path on the
     * item. MergeStrategy.REPLACE overwrites any tag already at that path instead of merging into
     * it. The pool is wrapped in m_246108_ with the jar block before being added to the table.
     */
    @Override
    protected void m_245660_() {
        //SPECIAL
        this.m_245724_(ModBlocks.DIGITAP.get());
        this.m_245724_(ModBlocks.DIGIBANK.get());
        this.m_245724_(ModBlocks.FIREWALL.get());
        this.m_245724_(ModBlocks.MATCHER.get());
        this.m_245724_(ModBlocks.TRADER.get());
        this.m_245724_(ModBlocks.NPCSPAWNER.get());
        this.m_245724_(ModBlocks.DIGISPAWNER.get());
        this.m_245724_(ModBlocks.POWERROUTER.get());
        this.m_245724_(ModBlocks.FRACTALBLOCK.get());
        this.m_245724_(ModBlocks.FRACTALCORE.get());
        this.m_245724_(ModBlocks.DIGIFARM.get());
        this.m_245724_(ModBlocks.TOWNCORE.get());
        this.m_245724_(ModBlocks.TOWNJOB.get());
        this.m_245724_(ModBlocks.BOSS_SPAWNER.get());
        //DIGIMENTALS
        this.m_245724_(ModBlocks.DIGIMENTALCOURAGE.get());
        this.m_245724_(ModBlocks.DIGIMENTALFRIENDSHIP.get());
        this.m_245724_(ModBlocks.DIGIMENTALLOVE.get());
        this.m_245724_(ModBlocks.DIGIMENTALKNOWLEDGE.get());
        this.m_245724_(ModBlocks.DIGIMENTALSINCERITY.get());
        this.m_245724_(ModBlocks.DIGIMENTALRELIABILITY.get());
        this.m_245724_(ModBlocks.DIGIMENTALHOPE.get());
        this.m_245724_(ModBlocks.DIGIMENTALLIGHT.get());
        this.m_245724_(ModBlocks.DIGIMENTALKINDNESS.get());
        this.m_245724_(ModBlocks.DIGIMENTALDESTINY.get());
        this.m_245724_(ModBlocks.DIGIMENTALMIRACLES.get());
        this.m_245724_(ModBlocks.FRACTALCORE.get());
        this.m_245724_(ModBlocks.FRACTALBLOCK.get());

        this.m_245724_(ModBlocks.SPIRITOFLIGHTA.get());
        this.m_245724_(ModBlocks.SPIRITOFLIGHTB.get());
        this.m_245724_(ModBlocks.SPIRITOFLIGHTH.get());
        this.m_245724_(ModBlocks.SPIRITOFLIGHTZ.get());

        //DIGIZOID CHESTS
        this.m_245724_(ModBlocks.CHROMEDIGIZOIDCHEST.get());
        this.m_245724_(ModBlocks.REDDIGIZOIDCHEST.get());
        this.m_245724_(ModBlocks.GOLDDIGIZOIDCHEST.get());
        this.m_245724_(ModBlocks.BROWNDIGIZOIDCHEST.get());
        this.m_245724_(ModBlocks.BLACKDIGIZOIDCHEST.get());
        this.m_245724_(ModBlocks.OBSIDIANDIGIZOIDCHEST.get());
        this.m_245724_(ModBlocks.BLUEDIGIZOIDCHEST.get());

        //TROPHIES
        this.m_245724_(ModBlocks.AZULONGTROPHY.get());
        this.m_245724_(ModBlocks.BAIHUTROPHY.get());
        this.m_245724_(ModBlocks.EBONWUTROPHY1.get());
        this.m_245724_(ModBlocks.EBONWUTROPHY2.get());
        this.m_245724_(ModBlocks.ZHUQIAOTROPHY.get());
        this.m_245724_(ModBlocks.HUANGLONGTROPHY.get());
        this.m_245724_(ModBlocks.HUANGLONGRMTROPHY.get());

        //DROPSELF
        this.m_246481_(ModBlocks.HUANGLONGORE.get(), (block) -> {
            // The lambda ignores its block argument and looks up ModBlocks.HUANGLONGORE again,
            // which yields the same block. The ore's table therefore comes from
            // createCopperLikeOreDrops below and drops HUANGLONGSCALE items rather than the ore
            // block.
            return createCopperLikeOreDrops(ModBlocks.HUANGLONGORE.get(), ModItems.HUANGLONGSCALE.get());
        });
        // From here, the raw and refined digizoid blocks, and each stair, button, pressure plate,
        // trapdoor, fence, fence gate and wall, use the one-argument m_245724_ call. Only slabs
        // and doors in each material set go through m_246481_ with their own builder.
        this.m_245724_(ModBlocks.IGNEOUSDIGIROCK.get());
        this.m_245724_(ModBlocks.CHROMEDIGIZOID.get());
        this.m_245724_(ModBlocks.BLACKDIGIZOID.get());
        this.m_245724_(ModBlocks.BLUEDIGIZOID.get());
        this.m_245724_(ModBlocks.BROWNDIGIZOID.get());
        this.m_245724_(ModBlocks.GOLDDIGIZOID.get());
        this.m_245724_(ModBlocks.OBSIDIANDIGIZOID.get());
        this.m_245724_(ModBlocks.REDDIGIZOID.get());
        this.m_245724_(ModBlocks.REFINEDCHROMEDIGIZOID.get());
        this.m_245724_(ModBlocks.REFINEDBLACKDIGIZOID.get());
        this.m_245724_(ModBlocks.REFINEDBLUEDIGIZOID.get());
        this.m_245724_(ModBlocks.REFINEDBROWNDIGIZOID.get());
        this.m_245724_(ModBlocks.REFINEDGOLDDIGIZOID.get());
        this.m_245724_(ModBlocks.REFINEDOBSIDIANDIGIZOID.get());
        this.m_245724_(ModBlocks.REFINEDREDDIGIZOID.get());

        // Each of the fourteen digizoid material sets below repeats the same nine entries: seven
        // m_245724_ calls, then a slab built with m_247233_ and a door built with m_247398_. A new
        // material set must repeat all nine lines, or its slab or door gets no table from this
        // class.
        this.m_245724_(ModBlocks.CHROMEDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.CHROMEDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.CHROMEDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.CHROMEDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.CHROMEDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.CHROMEDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.CHROMEDIGIZOIDWALL.get());
        // The lambda parameter New is never read. The slab is fetched again from ModBlocks, so the
        // function returns the same table whichever block it is called with.
        this.m_246481_(ModBlocks.CHROMEDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.CHROMEDIGIZOIDSLAB.get()));
        // Doors use m_247398_ with the door block, the same pattern as the slabs just above, and
        // the lambda argument is ignored in the same way.
        this.m_246481_(ModBlocks.CHROMEDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.CHROMEDIGIZOIDDOOR.get()));
        this.m_245724_(ModBlocks.REDDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.REDDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.REDDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.REDDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.REDDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.REDDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.REDDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.REDDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.REDDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.REDDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.REDDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.BLUEDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.BLUEDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.BLUEDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.BLUEDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.BLUEDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.BLUEDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.BLUEDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.BLUEDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.BLUEDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.BLUEDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.BLUEDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.GOLDDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.GOLDDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.GOLDDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.GOLDDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.GOLDDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.GOLDDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.GOLDDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.GOLDDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.GOLDDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.GOLDDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.GOLDDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.BROWNDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.BROWNDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.BROWNDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.BROWNDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.BROWNDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.BROWNDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.BROWNDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.BROWNDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.BROWNDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.BROWNDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.BROWNDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.BLACKDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.BLACKDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.BLACKDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.BLACKDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.BLACKDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.BLACKDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.BLACKDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.BLACKDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.BLACKDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.BLACKDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.BLACKDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.OBSIDIANDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.OBSIDIANDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.OBSIDIANDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.OBSIDIANDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.OBSIDIANDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.OBSIDIANDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.OBSIDIANDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.OBSIDIANDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.OBSIDIANDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.OBSIDIANDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.OBSIDIANDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.REFINEDCHROMEDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.REFINEDCHROMEDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.REFINEDCHROMEDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.REFINEDCHROMEDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.REFINEDCHROMEDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.REFINEDCHROMEDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.REFINEDCHROMEDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.REFINEDCHROMEDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.REFINEDCHROMEDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.REFINEDCHROMEDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.REFINEDCHROMEDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.REFINEDREDDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.REFINEDREDDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.REFINEDREDDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.REFINEDREDDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.REFINEDREDDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.REFINEDREDDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.REFINEDREDDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.REFINEDREDDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.REFINEDREDDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.REFINEDREDDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.REFINEDREDDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.REFINEDBLUEDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.REFINEDBLUEDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.REFINEDBLUEDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.REFINEDBLUEDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.REFINEDBLUEDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.REFINEDBLUEDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.REFINEDBLUEDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.REFINEDBLUEDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.REFINEDBLUEDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.REFINEDBLUEDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.REFINEDBLUEDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.REFINEDGOLDDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.REFINEDGOLDDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.REFINEDGOLDDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.REFINEDGOLDDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.REFINEDGOLDDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.REFINEDGOLDDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.REFINEDGOLDDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.REFINEDGOLDDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.REFINEDGOLDDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.REFINEDGOLDDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.REFINEDGOLDDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.REFINEDBROWNDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.REFINEDBROWNDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.REFINEDBROWNDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.REFINEDBROWNDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.REFINEDBROWNDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.REFINEDBROWNDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.REFINEDBROWNDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.REFINEDBROWNDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.REFINEDBROWNDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.REFINEDBROWNDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.REFINEDBROWNDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.REFINEDBLACKDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.REFINEDBLACKDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.REFINEDBLACKDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.REFINEDBLACKDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.REFINEDBLACKDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.REFINEDBLACKDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.REFINEDBLACKDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.REFINEDBLACKDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.REFINEDBLACKDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.REFINEDBLACKDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.REFINEDBLACKDIGIZOIDDOOR.get()));

        this.m_245724_(ModBlocks.REFINEDOBSIDIANDIGIZOIDSTAIRS.get());
        this.m_245724_(ModBlocks.REFINEDOBSIDIANDIGIZOIDBUTTON.get());
        this.m_245724_(ModBlocks.REFINEDOBSIDIANDIGIZOIDPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.REFINEDOBSIDIANDIGIZOIDTRAPDOOR.get());
        this.m_245724_(ModBlocks.REFINEDOBSIDIANDIGIZOIDFENCE.get());
        this.m_245724_(ModBlocks.REFINEDOBSIDIANDIGIZOIDFENCEGATE.get());
        this.m_245724_(ModBlocks.REFINEDOBSIDIANDIGIZOIDWALL.get());
        this.m_246481_(ModBlocks.REFINEDOBSIDIANDIGIZOIDSLAB.get(), New -> m_247233_(ModBlocks.REFINEDOBSIDIANDIGIZOIDSLAB.get()));
        this.m_246481_(ModBlocks.REFINEDOBSIDIANDIGIZOIDDOOR.get(), New -> m_247398_(ModBlocks.REFINEDOBSIDIANDIGIZOIDDOOR.get()));



        //CROPS
        LootItemCondition.Builder FLORA = LootItemBlockStatePropertyCondition.m_81769_(ModBlocks.BLOCKFLORAFLOWER.get()).m_81784_(StatePropertiesPredicate.Builder.m_67693_().m_67694_(DigimobsCropBlock.AGE, 3));
        // FLORA is a LootItemBlockStatePropertyCondition on BLOCKFLORAFLOWER that passes only when
        // DigimobsCropBlock.AGE equals exactly 3. It is handed to m_245238_ together with REDDATA
        // and FLORASEED. Unlike the crops below, this table never looks at the MOLDY property, so
        // a moldy flora flower is treated like a healthy one.
        this.m_247577_(ModBlocks.BLOCKFLORAFLOWER.get(), this.m_245238_(ModBlocks.BLOCKFLORAFLOWER.get(), ModItems.REDDATA.get(), ModItems.FLORASEED.get(), FLORA));
        // These crops use createDigimobsCropDrops. For the meat crop at AGE 3 with MOLDY false,
        // the first pool gives MEATSMALL and the second pool gives MEATSEEDS. With MOLDY true it
        // gives MOLDYMEAT plus seeds. At AGE 2 the first pool falls back to MEATSEEDS and the
        // second pool is skipped.
        this.m_247577_(ModBlocks.BLOCKDIGIMEAT.get(), createDigimobsCropDrops(ModBlocks.BLOCKDIGIMEAT.get(), ModItems.MEATSMALL.get(), ModItems.MOLDYMEAT.get(), ModItems.MEATSEEDS.get()));
        this.m_247577_(ModBlocks.BLOCKHAWKRADISH.get(), createDigimobsCropDrops(ModBlocks.BLOCKHAWKRADISH.get(), ModItems.HAWKRADISH.get(), ModItems.MOLDYRADISH.get(), ModItems.HAWKRADISHSEEDS.get()));
        this.m_247577_(ModBlocks.BLOCKMUSCLEYAM.get(), createDigimobsCropDrops(ModBlocks.BLOCKMUSCLEYAM.get(), ModItems.MUSCLEYAM.get(), ModItems.MOLDYYAM.get(), ModItems.MUSCLEYAMSEED.get()));
        this.m_247577_(ModBlocks.BLOCKSUPERCARROT.get(), createDigimobsCropDrops(ModBlocks.BLOCKSUPERCARROT.get(), ModItems.SUPERCARROT.get(), ModItems.MOLDYCARROT.get(), ModItems.SUPERCARROTSEED.get()));
        this.m_247577_(ModBlocks.BLOCKSUPERVEGGY.get(), createDigimobsCropDrops(ModBlocks.BLOCKSUPERVEGGY.get(), ModItems.SUPERVEGGY.get(), ModItems.MOLDYVEGGY.get(), ModItems.SUPERVEGGYSEEDS.get()));
        //FLOWERS
        this.m_245724_(ModBlocks.YOKOFLOWER.get());
        // Each potted block gets its table from m_245602_ called with the loose plant, never the
        // pot block. The loose plant itself is registered on the line above with m_245724_, so
        // both forms of every plant have an entry.
        this.m_247577_(ModBlocks.POTTEDYOKOFLOWER.get(), this.m_245602_(ModBlocks.YOKOFLOWER.get()));
        this.m_245724_(ModBlocks.DIGIBLOSSOM.get());
        this.m_247577_(ModBlocks.POTTEDDIGIBLOSSOM.get(), this.m_245602_(ModBlocks.DIGIBLOSSOM.get()));
        this.m_245724_(ModBlocks.TOGECACTUS.get());
        this.m_247577_(ModBlocks.POTTEDTOGECACTUS.get(), this.m_245602_(ModBlocks.TOGECACTUS.get()));
        this.m_245724_(ModBlocks.PALBLOOM.get());
        this.m_247577_(ModBlocks.POTTEDPALBLOOM.get(), this.m_245602_(ModBlocks.PALBLOOM.get()));
        this.m_245724_(ModBlocks.AURABLOOM.get());
        this.m_247577_(ModBlocks.POTTEDAURABLOOM.get(), this.m_245602_(ModBlocks.AURABLOOM.get()));
        this.m_245724_(ModBlocks.DIGISHROOM.get());
        this.m_247577_(ModBlocks.POTTEDDIGISHROOM.get(), this.m_245602_(ModBlocks.DIGISHROOM.get()));
        this.m_245724_(ModBlocks.DELUXESHROOM.get());
        this.m_247577_(ModBlocks.POTTEDDELUXESHROOM.get(), this.m_245602_(ModBlocks.DELUXESHROOM.get()));
        this.m_245724_(ModBlocks.HAPPYSHROOM.get());
        this.m_247577_(ModBlocks.POTTEDHAPPYSHROOM.get(), this.m_245602_(ModBlocks.HAPPYSHROOM.get()));
        this.m_245724_(ModBlocks.ICESHROOM.get());
        this.m_247577_(ModBlocks.POTTEDICESHROOM.get(), this.m_245602_(ModBlocks.ICESHROOM.get()));
        //WOOD
        this.m_245724_(ModBlocks.DIGIWOODLOG.get());
        this.m_245724_(ModBlocks.DIGIWOOD.get());
        this.m_245724_(ModBlocks.STRIPPEDDIGIWOODLOG.get());
        this.m_245724_(ModBlocks.STRIPPEDDIGIWOOD.get());
        this.m_245724_(ModBlocks.DIGIWOODPLANKS.get());
        this.m_245724_(ModBlocks.DIGIWOODSTAIRS.get());
        this.m_245724_(ModBlocks.DIGIWOODBUTTON.get());
        this.m_245724_(ModBlocks.DIGIWOODPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.DIGIWOODTRAPDOOR.get());
        this.m_245724_(ModBlocks.DIGIWOODFENCE.get());
        this.m_245724_(ModBlocks.DIGIWOODFENCEGATE.get());
        this.m_245724_(ModBlocks.DIGIWOODWALL.get());
        // As with the digizoid sets, the lambda parameter is unused and the slab and door are
        // fetched again from ModBlocks.
        this.m_246481_(ModBlocks.DIGIWOODSLAB.get(), New -> m_247233_(ModBlocks.DIGIWOODSLAB.get()));
        this.m_246481_(ModBlocks.DIGIWOODDOOR.get(), New -> m_247398_(ModBlocks.DIGIWOODDOOR.get()));
        // Leaves pass the lambda's own block, the matching sapling block and the inherited field
        // f_244509_ to m_246047_. Changing which sapling a leaves block is paired with means
        // changing only the second argument here.
        this.m_246481_(ModBlocks.DIGILEAVES.get(), (block) -> {
            return m_246047_(block, ModBlocks.DIGISAPLING.get(), f_244509_);
        });
        //JUNGLE
        this.m_245724_(ModBlocks.JUNGLEWOODLOG.get());
        this.m_245724_(ModBlocks.JUNGLEWOOD.get());
        this.m_245724_(ModBlocks.STRIPPEDJUNGLEWOODLOG.get());
        this.m_245724_(ModBlocks.STRIPPEDJUNGLEWOOD.get());
        this.m_245724_(ModBlocks.JUNGLEWOODPLANKS.get());
        this.m_245724_(ModBlocks.JUNGLEWOODSTAIRS.get());
        this.m_245724_(ModBlocks.JUNGLEWOODBUTTON.get());
        this.m_245724_(ModBlocks.JUNGLEWOODPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.JUNGLEWOODTRAPDOOR.get());
        this.m_245724_(ModBlocks.JUNGLEWOODFENCE.get());
        this.m_245724_(ModBlocks.JUNGLEWOODFENCEGATE.get());
        this.m_245724_(ModBlocks.JUNGLEWOODWALL.get());
        this.m_246481_(ModBlocks.JUNGLEWOODSLAB.get(), New -> m_247233_(ModBlocks.JUNGLEWOODSLAB.get()));
        this.m_246481_(ModBlocks.JUNGLEWOODDOOR.get(), New -> m_247398_(ModBlocks.JUNGLEWOODDOOR.get()));
        this.m_246481_(ModBlocks.JUNGLELEAVES.get(), (block) -> {
            return m_246047_(block, ModBlocks.JUNGLESAPLING.get(), f_244509_);
        });
        //SWAMP
        this.m_245724_(ModBlocks.SWAMPWOODLOG.get());
        this.m_245724_(ModBlocks.SWAMPWOOD.get());
        this.m_245724_(ModBlocks.STRIPPEDSWAMPWOODLOG.get());
        this.m_245724_(ModBlocks.STRIPPEDSWAMPWOOD.get());
        this.m_245724_(ModBlocks.SWAMPWOODPLANKS.get());
        this.m_245724_(ModBlocks.SWAMPWOODSTAIRS.get());
        this.m_245724_(ModBlocks.SWAMPWOODBUTTON.get());
        this.m_245724_(ModBlocks.SWAMPWOODPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.SWAMPWOODTRAPDOOR.get());
        this.m_245724_(ModBlocks.SWAMPWOODFENCE.get());
        this.m_245724_(ModBlocks.SWAMPWOODFENCEGATE.get());
        this.m_245724_(ModBlocks.SWAMPWOODWALL.get());
        this.m_246481_(ModBlocks.SWAMPWOODSLAB.get(), New -> m_247233_(ModBlocks.SWAMPWOODSLAB.get()));
        this.m_246481_(ModBlocks.SWAMPWOODDOOR.get(), New -> m_247398_(ModBlocks.SWAMPWOODDOOR.get()));
        this.m_246481_(ModBlocks.SWAMPLEAVES.get(), (block) -> {
            return m_246047_(block, ModBlocks.SWAMPSAPLING.get(), f_244509_);
        });
        //PALM
        this.m_245724_(ModBlocks.PALMWOODLOG.get());
        this.m_245724_(ModBlocks.PALMWOOD.get());
        this.m_245724_(ModBlocks.STRIPPEDPALMWOODLOG.get());
        this.m_245724_(ModBlocks.STRIPPEDPALMWOOD.get());
        this.m_245724_(ModBlocks.PALMWOODPLANKS.get());
        this.m_245724_(ModBlocks.PALMWOODSTAIRS.get());
        this.m_245724_(ModBlocks.PALMWOODBUTTON.get());
        this.m_245724_(ModBlocks.PALMWOODPRESSUREPLATE.get());
        this.m_245724_(ModBlocks.PALMWOODTRAPDOOR.get());
        this.m_245724_(ModBlocks.PALMWOODFENCE.get());
        this.m_245724_(ModBlocks.PALMWOODFENCEGATE.get());
        this.m_245724_(ModBlocks.PALMWOODWALL.get());
        this.m_246481_(ModBlocks.PALMWOODSLAB.get(), New -> m_247233_(ModBlocks.PALMWOODSLAB.get()));
        this.m_246481_(ModBlocks.PALMWOODDOOR.get(), New -> m_247398_(ModBlocks.PALMWOODDOOR.get()));
        this.m_246481_(ModBlocks.PALMLEAVES.get(), (block) -> {
            return m_246047_(block, ModBlocks.PALMSAPLING.get(), f_244509_);
        });
        //SAPLINGS
        this.m_245724_(ModBlocks.DIGISAPLING.get());
        this.m_245724_(ModBlocks.SWAMPSAPLING.get());
        this.m_245724_(ModBlocks.PALMSAPLING.get());
        this.m_245724_(ModBlocks.JUNGLESAPLING.get());
        this.m_245724_(ModBlocks.BLUEAPPLESAPLING.get());
        // Fruit trees pair each sapling registration with its leaves, so the sapling used in the
        // leaves table is the one registered on the line just before.
        this.m_246481_(ModBlocks.BLUEAPPLELEAVES.get(), (block) -> {
            return m_246047_(block, ModBlocks.BLUEAPPLESAPLING.get(), f_244509_);
        });
        this.m_245724_(ModBlocks.BIGBERRYSAPLING.get());
        this.m_246481_(ModBlocks.BIGBERRYLEAVES.get(), (block) -> {
            return m_246047_(block, ModBlocks.BIGBERRYSAPLING.get(), f_244509_);
        });
        this.m_245724_(ModBlocks.REDBERRYSAPLING.get());
        this.m_246481_(ModBlocks.REDBERRYLEAVES.get(), (block) -> {
            return m_246047_(block, ModBlocks.REDBERRYSAPLING.get(), f_244509_);
        });
        this.m_245724_(ModBlocks.CALMBERRYSAPLING.get());
        this.m_246481_(ModBlocks.CALMBERRYLEAVES.get(), (block) -> {
            return m_246047_(block, ModBlocks.CALMBERRYSAPLING.get(), f_244509_);
        });

        // The jar keeps the captured butterfly's NBT when broken
        this.m_246481_(ModBlocks.BUTTERFLY_JAR.get(),
                b -> LootTable
                        .m_79147_().m_79161_(m_246108_(b, LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                                .m_79076_(LootItem.m_79579_(b)
                                        .m_79078_(CopyNbtFunction.m_165180_(ContextNbtProvider.f_165562_)
                                                .m_80282_("CapturedButterfly", "CapturedButterfly", CopyNbtFunction.MergeStrategy.REPLACE))))));
    }

    /**
     * Builds the ore table used for HUANGLONGORE: pBlock is the mined block and item is what
     * drops. The item entry is wrapped with m_246108_ and then passed with the block to m_247502_,
     * which yields the finished LootTable.Builder.
     */
    protected LootTable.Builder createCopperLikeOreDrops(Block pBlock, Item item) {
        // The count is set first to a uniform value between 2.0 and 3.0. ApplyBonusCount (via
        // m_79915_ with Enchantments.f_44987_) runs after it, so the bonus works on that 2 to 3
        // base. Reversing the two functions would let the fixed count overwrite the bonus.
        return m_247502_(pBlock, this.m_246108_(pBlock, LootItem.m_79579_(item).m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2.0F, 3.0F))).m_79078_(ApplyBonusCount.m_79915_(Enchantments.f_44987_))));
    }


    /**
     * Builds a two-pool crop table for a DigimobsCropBlock. crop is the block, cropItem drops when
     * mature and healthy, moldyItem drops when mature and moldy, and seedItem is both the fallback
     * and the extra seed drop. Every condition tests AGE for exactly 3, so any lower age counts as
     * unripe.
     */
    protected LootTable.Builder createDigimobsCropDrops(Block crop, Item cropItem, Item moldyItem, Item seedItem) {
        // mature only checks AGE equal to 3 and ignores MOLDY. It gates the second pool, so ripe
        // crops yield extra seeds whether or not they are moldy.
        LootItemCondition.Builder mature = LootItemBlockStatePropertyCondition.m_81769_(crop).m_81784_(StatePropertiesPredicate.Builder.m_67693_().m_67694_(DigimobsCropBlock.AGE, 3));
        // healthy and moldy both require AGE 3 and differ only in the MOLDY value, so at most one
        // of them can pass for a given state.
        LootItemCondition.Builder healthy = LootItemBlockStatePropertyCondition.m_81769_(crop).m_81784_(StatePropertiesPredicate.Builder.m_67693_().m_67694_(DigimobsCropBlock.AGE, 3).m_67703_(DigimobsCropBlock.MOLDY, false));
        LootItemCondition.Builder moldy = LootItemBlockStatePropertyCondition.m_81769_(crop).m_81784_(StatePropertiesPredicate.Builder.m_67693_().m_67694_(DigimobsCropBlock.AGE, 3).m_67703_(DigimobsCropBlock.MOLDY, true));
        // The first pool holds an AlternativesEntry, which takes the first child whose conditions
        // pass: moldyItem, then cropItem, then seedItem with no condition. The unconditioned seed
        // must stay last; placed earlier, it would always win and the crop and moldy items would
        // never drop. The second pool runs only under mature and gives seedItem with
        // ApplyBonusCount using m_79917_, Enchantments.f_44987_, 0.5714286 and 3. Both pools are
        // wrapped with m_246108_ and the crop block.
        return LootTable.m_79147_().m_79161_(m_246108_(crop, LootPool.m_79043_().m_79076_(AlternativesEntry.m_79395_(new LootPoolEntryContainer.Builder[]{LootItem.m_79579_(moldyItem).m_79080_(moldy), LootItem.m_79579_(cropItem).m_79080_(healthy), LootItem.m_79579_(seedItem)})))).m_79161_(m_246108_(crop, LootPool.m_79043_().m_79080_(mature).m_79076_(LootItem.m_79579_(seedItem).m_79078_(ApplyBonusCount.m_79917_(Enchantments.f_44987_, 0.5714286F, 3)))));
    }

    /**
     * Tells the base class which blocks this provider covers: every entry registered in
     * ModBlocks.BLOCKS, each resolved through RegistryObject::get.
     */
    @Override
    protected Iterable<Block> getKnownBlocks() {
        // The stream is created once, when the method reference is built, so the returned Iterable
        // can be walked only once. A second iterator() call would try to reuse the stream, which
        // Java streams reject with an IllegalStateException.
        return ModBlocks.BLOCKS.getEntries().stream().map(RegistryObject::get)::iterator;
    }
}
