/*
 * Checks rendering through the game's console. One test loads each hand-written model class by
 * reflection and builds it from its baked layer. The others realize Digimon or place blocks, run
 * "render", and match the printed line that names the renderer, model, texture and animation
 * state. Every test uses its own temporary world.
 */
package mod.cyan.digimobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.server.ServerLifecycleHooks;

class ModelJobsTest {
    @TempDir
    Path dir;

    private File world() {
        return dir.toFile();
    }


    /** Each hand-written model's layer got its definition at client setup, bakes, and the model finds its parts in it. */
    @Test
    void everyHandWrittenModelsLayerIsDefinedAndBakes() throws Exception {
        // Starting and stopping the game with no lines runs client setup, which must have defined
        // the layers before they can be baked below.
        Game.play(world());
        List<Path> models;
        // The path is relative to the working directory, so the test must run from the project
        // root. Every file in that folder is taken as one model class.
        try (Stream<Path> files = Files.list(Path.of("src/main/java/mod/cyan/digimobs/client/models/old"))) {
            models = files.toList();
        }
        // This is an exact count of files in the folder, so adding or removing a model class
        // requires changing the number.
        assertEquals(93, models.size());
        for (Path source : models) {
            // The class name comes from the file name minus ".java". For example,
            // ModelGaossmon.java loads mod.cyan.digimobs.client.models.old.ModelGaossmon.
            Class<?> model = Class.forName("mod.cyan.digimobs.client.models.old." + source.getFileName().toString().replace(".java", ""));
            // Each model class needs a public static LAYER field holding a ModelLayerLocation; the
            // static field is read with a null receiver.
            ModelPart root = Minecraft.m_91087_().m_167973_().m_171103_((ModelLayerLocation) model.getField("LAYER").get(null));
            // Each model class must have a public constructor that takes the baked root ModelPart.
            assertNotNull(model.getConstructor(ModelPart.class).newInstance(root));
        }
    }

    @Test
    void renderShowsTheGeoModelsChoiceOrTheSpeciesHandWrittenModel() throws Exception {
        try (Game game = new Game(world())) {
            String agumon = Game.realizedId(game.run("/realize agumon"));
            String gaossmon = Game.realizedId(game.run("/realize gaossmon"));
            // No entity has id 9999, so the third render must report "No entity with id 9999"
            // instead of drawing.
            String out = game.run("render " + agumon, "render " + gaossmon, "render 9999");
            // No art is shipped, so agumon's SD model falls back to its sprite; it has not landed yet.
            assertTrue(out.contains("[game] " + agumon + " drawn by DigimonRenderer: model digimobs:geo/sprite.geo.json, texture "
                    + "digimobs:textures/sprites/agumon.png, animations digimobs:animations/sprite.json, controllers: digi=jumping (loop) "
                    + "playing digimobs.optional_missing"), out);
            // A species with a hand-written model is reported by its model class name rather than
            // a geo path.
            assertTrue(out.contains("[game] " + gaossmon + " drawn by DigimonRenderer: model ModelGaossmon, texture digimobs:textures/entity/gaossmon.png"), out);
            assertTrue(out.contains("[game] No entity with id 9999"), out);
        }
    }

    /** The test resources hold koromon's SD geo and an animation file with "flying" only. */
    @Test
    void theModelFollowsTheAssetsThereAndAnAnimationFallsBackToItsAlias() throws Exception {
        try (Game game = new Game(world())) {
            String koromon = Game.realizedId(game.run("/realize koromon"));
            String sd = "model digimobs:geo/sd/base/koromon.geo.json, texture digimobs:textures/entity/sd/base/default/koromon.png, "
                    + "animations digimobs:animations/koromonsd.json";
            String out = game.run("render " + koromon);
            // Only "flying" exists in the test animation file, so the controller's jumping state
            // plays that animation instead.
            assertTrue(out.contains(sd + ", controllers: digi=jumping (loop) playing flying"), out);
            // HD is asked for but only SD assets exist; a skin the species does not list keeps the default one.
            out = game.run("/nbtedit " + koromon + " {Digimon:{ModelType:\"HD\",SpecialTexture:\"gold\"}}", "render " + koromon);
            // The edit is echoed in the output, which proves the new ModelType and SpecialTexture
            // were stored before render ran.
            assertTrue(out.contains("ModelType:\"HD\"") && out.contains("SpecialTexture:\"gold\""), out);
            // The same SD model, default texture and animation paths are still reported after the
            // edit.
            assertTrue(out.contains(sd), out);
        }
    }

    @Test
    void theGeckoLibBlocksRenderAndAFuelledRouterActivates() throws Exception {
        try (Game game = new Game(world())) {
            // These three blocks are set directly in the server level rather than through the
            // place command used further down.
            ServerLevel level = ServerLifecycleHooks.getCurrentServer().m_129783_();
            level.m_7731_(new BlockPos(3, 64, 0), ModBlocks.BOSS_SPAWNER.get().m_49966_(), 3);
            level.m_7731_(new BlockPos(5, 64, 0), ModBlocks.TOWNCORE.get().m_49966_(), 3);
            level.m_7731_(new BlockPos(7, 64, 0), ModBlocks.TOWNJOB.get().m_49966_(), 3);
            String out = game.run("render 3 64 0", "render 5 64 0", "render 7 64 0");
            assertTrue(out.contains("[game] 3 64 0 drawn by BossSpawnerRenderer: model digimobs:geo/bossspawner.geo.json"), out);
            assertTrue(out.contains("[game] 5 64 0 drawn by TownCoreRenderer: model digimobs:geo/town_core.geo.json"), out);
            assertTrue(out.contains("[game] 7 64 0 drawn by TownJobRenderer: model digimobs:geo/town_job.geo.json"), out);
            // The bank, router, NPC spawner and matcher draw through their GeckoLib renderers; the router activates once fuelled.
            out = game.run("place digimobs:digibank 9 64 0", "place digimobs:npcspawner 11 64 0", "place digimobs:matcher 13 64 0",
                    "place digimobs:powerrouter 15 64 0", "render 9 64 0", "render 11 64 0", "render 13 64 0", "render 15 64 0");
            for (String block : List.of("9 64 0 drawn by DigiBankRenderer: model digimobs:geo/digibank.geo.json",
                    "11 64 0 drawn by NPCSpawnerRenderer: model digimobs:geo/npcspawner.geo.json",
                    "13 64 0 drawn by MatcherRenderer: model digimobs:geo/matcher.geo.json",
                    "15 64 0 drawn by PowerRouterRenderer: model digimobs:geo/powerrouter.geo.json")) {
                assertTrue(out.contains("[game] " + block), out);
            }
            // Before any fuel is given, none of the renderers reports the activate controller.
            assertFalse(out.contains("controller=activate"), out);
            // Using the router while holding a byte fuels it, and only then does its render line
            // show controller=activate.
            assertTrue(game.run("give digimobs:byte", "use 15 64 0", "render 15 64 0").contains("controller=activate"));
        }
    }
}
