/*
 * Produces block tag data for the "digimobs" namespace by extending Forge's BlockTagsProvider. The
 * single override fills a series of vanilla BlockTags constants with mod blocks, calling get() on
 * each ModBlocks entry as it builds each list. The lists overlap in two patterns. The first list
 * contains every entry of three narrower lists further down. The second list, of wooden blocks,
 * contains every wooden fence, gate, wall, log and plank that the later lists also hold.
 */
package mod.cyan.digimobs.datagen;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.BlockTags;
import net.minecraftforge.common.data.BlockTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModBlockTagGenerator extends BlockTagsProvider {

    public ModBlockTagGenerator(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, @Nullable ExistingFileHelper existingFileHelper) {
        super(output, lookupProvider, "digimobs", existingFileHelper);
    }

    /**
     * Each statement below picks one BlockTags constant and appends the listed blocks to it. A
     * block may sit in several of these tags at once, so a new block often has to be added to more
     * than one list. The comments on each list note which other lists mirror it.
     */
    @Override
    protected void m_6577_(HolderLookup.Provider pProvider) {
        // This is the broadest group. It holds the ore and the igneous rock, all fourteen raw and
        // refined digizoid blocks, the eleven digimentals, the eight blocks from DIGIBANK through
        // DIGIFARM, and the seven trophies. DIGITAP, DIGIFARM and the trophies appear in none of
        // the three narrower lists below. Every other entry appears in exactly one of them, and
        // nothing in those three lists is missing from this one.
        m_206424_(BlockTags.f_144282_)
                .m_255179_(
                ModBlocks.HUANGLONGORE.get(),
                ModBlocks.IGNEOUSDIGIROCK.get(),
                ModBlocks.CHROMEDIGIZOID.get(),
                ModBlocks.REDDIGIZOID.get(),
                ModBlocks.GOLDDIGIZOID.get(),
                ModBlocks.BROWNDIGIZOID.get(),
                ModBlocks.BLACKDIGIZOID.get(),
                ModBlocks.OBSIDIANDIGIZOID.get(),
                ModBlocks.BLUEDIGIZOID.get(),
                ModBlocks.REFINEDCHROMEDIGIZOID.get(),
                ModBlocks.REFINEDREDDIGIZOID.get(),
                ModBlocks.REFINEDGOLDDIGIZOID.get(),
                ModBlocks.REFINEDBROWNDIGIZOID.get(),
                ModBlocks.REFINEDBLACKDIGIZOID.get(),
                ModBlocks.REFINEDOBSIDIANDIGIZOID.get(),
                ModBlocks.REFINEDBLUEDIGIZOID.get(),

                ModBlocks.DIGIMENTALCOURAGE.get(),
                ModBlocks.DIGIMENTALFRIENDSHIP.get(),
                ModBlocks.DIGIMENTALLOVE.get(),
                ModBlocks.DIGIMENTALKNOWLEDGE.get(),
                ModBlocks.DIGIMENTALSINCERITY.get(),
                ModBlocks.DIGIMENTALRELIABILITY.get(),
                ModBlocks.DIGIMENTALHOPE.get(),
                ModBlocks.DIGIMENTALLIGHT.get(),
                ModBlocks.DIGIMENTALKINDNESS.get(),
                ModBlocks.DIGIMENTALMIRACLES.get(),
                ModBlocks.DIGIMENTALDESTINY.get(),

                ModBlocks.DIGIBANK.get(),
                ModBlocks.FIREWALL.get(),
                ModBlocks.TRADER.get(),
                ModBlocks.MATCHER.get(),
                ModBlocks.POWERROUTER.get(),
                ModBlocks.FRACTALBLOCK.get(),
                ModBlocks.DIGITAP.get(),
                ModBlocks.DIGIFARM.get(),

                ModBlocks.AZULONGTROPHY.get(),
                ModBlocks.BAIHUTROPHY.get(),
                ModBlocks.EBONWUTROPHY2.get(),
                ModBlocks.EBONWUTROPHY1.get(),
                ModBlocks.ZHUQIAOTROPHY.get(),
                ModBlocks.HUANGLONGTROPHY.get(),
                ModBlocks.HUANGLONGRMTROPHY.get()
        );

        // Every wooden block for the digiwood, swampwood, junglewood and palmwood types, 56
        // entries in all. It covers fences, gates, walls, logs, wood and stripped variants,
        // planks, trapdoors, slabs, stairs, buttons, pressure plates and doors. Leaves are not
        // included. The fences, gates, walls, logs and planks reappear in their own lists below.
        // The trapdoors, slabs, stairs, buttons, pressure plates and doors appear only in this
        // list.
        m_206424_(BlockTags.f_144280_)
                .m_255179_(
                ModBlocks.DIGIWOODFENCE.get(),
                ModBlocks.SWAMPWOODFENCE.get(),
                ModBlocks.JUNGLEWOODFENCE.get(),
                ModBlocks.PALMWOODFENCE.get(),

                ModBlocks.DIGIWOODFENCEGATE.get(),
                ModBlocks.SWAMPWOODFENCEGATE.get(),
                ModBlocks.JUNGLEWOODFENCEGATE.get(),
                ModBlocks.PALMWOODFENCEGATE.get(),

                ModBlocks.DIGIWOODWALL.get(),
                ModBlocks.SWAMPWOODWALL.get(),
                ModBlocks.JUNGLEWOODWALL.get(),
                ModBlocks.PALMWOODWALL.get(),

                ModBlocks.DIGIWOODLOG.get(),
                ModBlocks.DIGIWOOD.get(),
                ModBlocks.STRIPPEDDIGIWOODLOG.get(),
                ModBlocks.STRIPPEDDIGIWOOD.get(),

                ModBlocks.SWAMPWOODLOG.get(),
                ModBlocks.SWAMPWOOD.get(),
                ModBlocks.STRIPPEDSWAMPWOODLOG.get(),
                ModBlocks.STRIPPEDSWAMPWOOD.get(),

                ModBlocks.JUNGLEWOODLOG.get(),
                ModBlocks.JUNGLEWOOD.get(),
                ModBlocks.STRIPPEDJUNGLEWOODLOG.get(),
                ModBlocks.STRIPPEDJUNGLEWOOD.get(),

                ModBlocks.PALMWOODLOG.get(),
                ModBlocks.PALMWOOD.get(),
                ModBlocks.STRIPPEDPALMWOODLOG.get(),
                ModBlocks.STRIPPEDPALMWOOD.get(),

                ModBlocks.DIGIWOODPLANKS.get(),
                ModBlocks.SWAMPWOODPLANKS.get(),
                ModBlocks.JUNGLEWOODPLANKS.get(),
                ModBlocks.PALMWOODPLANKS.get(),

                ModBlocks.DIGIWOODTRAPDOOR.get(),
                ModBlocks.SWAMPWOODTRAPDOOR.get(),
                ModBlocks.JUNGLEWOODTRAPDOOR.get(),
                ModBlocks.PALMWOODTRAPDOOR.get(),

                ModBlocks.DIGIWOODSLAB.get(),
                ModBlocks.SWAMPWOODSLAB.get(),
                ModBlocks.JUNGLEWOODSLAB.get(),
                ModBlocks.PALMWOODSLAB.get(),

                ModBlocks.DIGIWOODSTAIRS.get(),
                ModBlocks.DIGIWOODBUTTON.get(),
                ModBlocks.DIGIWOODPRESSUREPLATE.get(),
                ModBlocks.DIGIWOODDOOR.get(),

                ModBlocks.SWAMPWOODSTAIRS.get(),
                ModBlocks.SWAMPWOODBUTTON.get(),
                ModBlocks.SWAMPWOODPRESSUREPLATE.get(),
                ModBlocks.SWAMPWOODDOOR.get(),

                ModBlocks.JUNGLEWOODSTAIRS.get(),
                ModBlocks.JUNGLEWOODBUTTON.get(),
                ModBlocks.JUNGLEWOODPRESSUREPLATE.get(),
                ModBlocks.JUNGLEWOODDOOR.get(),

                ModBlocks.PALMWOODSTAIRS.get(),
                ModBlocks.PALMWOODBUTTON.get(),
                ModBlocks.PALMWOODPRESSUREPLATE.get(),
                ModBlocks.PALMWOODDOOR.get()
        );

        // The first of three subsets of the broadest list: the ore, the fourteen digizoid blocks,
        // the eleven digimentals and FRACTALBLOCK. IGNEOUSDIGIROCK is in the broadest list but not
        // here, because it goes to the third subset instead.
        m_206424_(BlockTags.f_144285_)
                .m_255179_(
                ModBlocks.HUANGLONGORE.get(),
                ModBlocks.CHROMEDIGIZOID.get(),
                ModBlocks.REDDIGIZOID.get(),
                ModBlocks.GOLDDIGIZOID.get(),
                ModBlocks.BROWNDIGIZOID.get(),
                ModBlocks.BLACKDIGIZOID.get(),
                ModBlocks.OBSIDIANDIGIZOID.get(),
                ModBlocks.BLUEDIGIZOID.get(),
                ModBlocks.REFINEDCHROMEDIGIZOID.get(),
                ModBlocks.REFINEDREDDIGIZOID.get(),
                ModBlocks.REFINEDGOLDDIGIZOID.get(),
                ModBlocks.REFINEDBROWNDIGIZOID.get(),
                ModBlocks.REFINEDBLACKDIGIZOID.get(),
                ModBlocks.REFINEDOBSIDIANDIGIZOID.get(),
                ModBlocks.REFINEDBLUEDIGIZOID.get(),

                ModBlocks.DIGIMENTALCOURAGE.get(),
                ModBlocks.DIGIMENTALFRIENDSHIP.get(),
                ModBlocks.DIGIMENTALLOVE.get(),
                ModBlocks.DIGIMENTALKNOWLEDGE.get(),
                ModBlocks.DIGIMENTALSINCERITY.get(),
                ModBlocks.DIGIMENTALRELIABILITY.get(),
                ModBlocks.DIGIMENTALHOPE.get(),
                ModBlocks.DIGIMENTALLIGHT.get(),
                ModBlocks.DIGIMENTALKINDNESS.get(),
                ModBlocks.DIGIMENTALMIRACLES.get(),
                ModBlocks.DIGIMENTALDESTINY.get(),

                ModBlocks.FRACTALBLOCK.get()
        );

        // The second subset holds only FIREWALL and POWERROUTER. Both are also in the broadest
        // list, and neither appears in the other two subsets, so no block of the broadest list
        // gets more than one of these three tags.
        m_206424_(BlockTags.f_144284_)
                .m_255179_(
                ModBlocks.FIREWALL.get(),
                ModBlocks.POWERROUTER.get()
        );

        // The third subset holds the igneous rock together with DIGIBANK, TRADER and MATCHER.
        // DIGITAP, DIGIFARM and the seven trophies belong to none of the three subsets, so in this
        // file they carry only the broadest tag.
        m_206424_(BlockTags.f_144286_)
                .m_255179_(
                ModBlocks.IGNEOUSDIGIROCK.get(),
                ModBlocks.DIGIBANK.get(),
                ModBlocks.TRADER.get(),
                ModBlocks.MATCHER.get()
        );

        // Fences, 18 entries: seven digizoid colors, their seven refined versions and the four
        // wooden fences. The digizoid fences appear only here, while the wooden ones are also in
        // the wooden list above. The gate and wall lists below use the same color order (chrome,
        // red, blue, gold, brown, obsidian, black), so comparing the three lists side by side
        // shows any entry that is missing.
        m_206424_(BlockTags.f_13039_)
                .m_255179_(
                ModBlocks.CHROMEDIGIZOIDFENCE.get(),
                ModBlocks.REDDIGIZOIDFENCE.get(),
                ModBlocks.BLUEDIGIZOIDFENCE.get(),
                ModBlocks.GOLDDIGIZOIDFENCE.get(),
                ModBlocks.BROWNDIGIZOIDFENCE.get(),
                ModBlocks.OBSIDIANDIGIZOIDFENCE.get(),
                ModBlocks.BLACKDIGIZOIDFENCE.get(),

                ModBlocks.REFINEDCHROMEDIGIZOIDFENCE.get(),
                ModBlocks.REFINEDREDDIGIZOIDFENCE.get(),
                ModBlocks.REFINEDBLUEDIGIZOIDFENCE.get(),
                ModBlocks.REFINEDGOLDDIGIZOIDFENCE.get(),
                ModBlocks.REFINEDBROWNDIGIZOIDFENCE.get(),
                ModBlocks.REFINEDOBSIDIANDIGIZOIDFENCE.get(),
                ModBlocks.REFINEDBLACKDIGIZOIDFENCE.get(),

                ModBlocks.DIGIWOODFENCE.get(),
                ModBlocks.SWAMPWOODFENCE.get(),
                ModBlocks.JUNGLEWOODFENCE.get(),
                ModBlocks.PALMWOODFENCE.get()
        );

        // Fence gates, built the same way as the fence list: seven digizoid, seven refined
        // digizoid and four wooden gates. Only the wooden gates are shared with the wooden list.
        m_206424_(BlockTags.f_13055_)
                .m_255179_(
                ModBlocks.CHROMEDIGIZOIDFENCEGATE.get(),
                ModBlocks.REDDIGIZOIDFENCEGATE.get(),
                ModBlocks.BLUEDIGIZOIDFENCEGATE.get(),
                ModBlocks.GOLDDIGIZOIDFENCEGATE.get(),
                ModBlocks.BROWNDIGIZOIDFENCEGATE.get(),
                ModBlocks.OBSIDIANDIGIZOIDFENCEGATE.get(),
                ModBlocks.BLACKDIGIZOIDFENCEGATE.get(),

                ModBlocks.REFINEDCHROMEDIGIZOIDFENCEGATE.get(),
                ModBlocks.REFINEDREDDIGIZOIDFENCEGATE.get(),
                ModBlocks.REFINEDBLUEDIGIZOIDFENCEGATE.get(),
                ModBlocks.REFINEDGOLDDIGIZOIDFENCEGATE.get(),
                ModBlocks.REFINEDBROWNDIGIZOIDFENCEGATE.get(),
                ModBlocks.REFINEDOBSIDIANDIGIZOIDFENCEGATE.get(),
                ModBlocks.REFINEDBLACKDIGIZOIDFENCEGATE.get(),

                ModBlocks.DIGIWOODFENCEGATE.get(),
                ModBlocks.SWAMPWOODFENCEGATE.get(),
                ModBlocks.JUNGLEWOODFENCEGATE.get(),
                ModBlocks.PALMWOODFENCEGATE.get()
        );

        // Walls, matching the fence and gate lists entry for entry. A new digizoid color keeps
        // these three lists aligned only if its fence, gate and wall are each added to the
        // matching list.
        m_206424_(BlockTags.f_13032_)
                .m_255179_(
                ModBlocks.CHROMEDIGIZOIDWALL.get(),
                ModBlocks.REDDIGIZOIDWALL.get(),
                ModBlocks.BLUEDIGIZOIDWALL.get(),
                ModBlocks.GOLDDIGIZOIDWALL.get(),
                ModBlocks.BROWNDIGIZOIDWALL.get(),
                ModBlocks.OBSIDIANDIGIZOIDWALL.get(),
                ModBlocks.BLACKDIGIZOIDWALL.get(),

                ModBlocks.REFINEDCHROMEDIGIZOIDWALL.get(),
                ModBlocks.REFINEDREDDIGIZOIDWALL.get(),
                ModBlocks.REFINEDBLUEDIGIZOIDWALL.get(),
                ModBlocks.REFINEDGOLDDIGIZOIDWALL.get(),
                ModBlocks.REFINEDBROWNDIGIZOIDWALL.get(),
                ModBlocks.REFINEDOBSIDIANDIGIZOIDWALL.get(),
                ModBlocks.REFINEDBLACKDIGIZOIDWALL.get(),

                ModBlocks.DIGIWOODWALL.get(),
                ModBlocks.SWAMPWOODWALL.get(),
                ModBlocks.JUNGLEWOODWALL.get(),
                ModBlocks.PALMWOODWALL.get()
        );

        // The same 16 log, wood and stripped blocks as in the wooden list, four per wood type.
        // Leaves and planks are tagged in separate lists.
        m_206424_(BlockTags.f_13105_)
                .m_255179_(
                ModBlocks.DIGIWOODLOG.get(),
                ModBlocks.DIGIWOOD.get(),
                ModBlocks.STRIPPEDDIGIWOODLOG.get(),
                ModBlocks.STRIPPEDDIGIWOOD.get(),

                ModBlocks.SWAMPWOODLOG.get(),
                ModBlocks.SWAMPWOOD.get(),
                ModBlocks.STRIPPEDSWAMPWOODLOG.get(),
                ModBlocks.STRIPPEDSWAMPWOOD.get(),

                ModBlocks.JUNGLEWOODLOG.get(),
                ModBlocks.JUNGLEWOOD.get(),
                ModBlocks.STRIPPEDJUNGLEWOODLOG.get(),
                ModBlocks.STRIPPEDJUNGLEWOOD.get(),

                ModBlocks.PALMWOODLOG.get(),
                ModBlocks.PALMWOOD.get(),
                ModBlocks.STRIPPEDPALMWOODLOG.get(),
                ModBlocks.STRIPPEDPALMWOOD.get()
        );

        // Leaves for the four wood types plus the apple and berry leaves. None of these eight
        // blocks appears in any other list in this file.
        m_206424_(BlockTags.f_13035_)
                .m_255179_(
                ModBlocks.DIGILEAVES.get(),
                ModBlocks.JUNGLELEAVES.get(),
                ModBlocks.PALMLEAVES.get(),
                ModBlocks.SWAMPLEAVES.get(),

                ModBlocks.BLUEAPPLELEAVES.get(),
                ModBlocks.BIGBERRYLEAVES.get(),
                ModBlocks.CALMBERRYLEAVES.get(),
                ModBlocks.REDBERRYLEAVES.get()
        );

        // The four plank blocks, one per wood type, each also present in the wooden list above.
        m_206424_(BlockTags.f_13090_)
                .m_255179_(
                ModBlocks.DIGIWOODPLANKS.get(),
                ModBlocks.SWAMPWOODPLANKS.get(),
                ModBlocks.JUNGLEWOODPLANKS.get(),
                ModBlocks.PALMWOODPLANKS.get()
        );
    }
}
