package mod.cyan.digimobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraftforge.registries.ForgeRegistries;

class GameStartTest {
    @TempDir
    Path world;

    static String play(File world, String lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Main.run(world, new BufferedReader(new StringReader(lines)), new PrintStream(bytes, true, "UTF-8"));
        return bytes.toString("UTF-8");
    }

    @Test
    void startLoadsTheModRegistersEffectsAndSoundsAndSavesTheWorld() throws Exception {
        String out = play(world.toFile(), "tick 20\nsave\nquit\n");
        assertTrue(out.contains("Ran 20 ticks"), out);
        for (String effect : new String[] { "recharge_effect", "regen_effect", "poison", "sleep", "taunt" }) {
            assertTrue(ForgeRegistries.MOB_EFFECTS.containsKey(new ResourceLocation("digimobs", effect)), effect);
        }
        for (String sound : new String[] { "menuclick", "egghatch", "sapotama_overcharge_pulse" }) {
            assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("digimobs", sound)), sound);
        }
        File levelDat = world.resolve("level.dat").toFile();
        assertEquals(20, NbtIo.readCompressed(levelDat).getCompound("Data").getInt("TickCount"));
        assertTrue(world.resolve("playerdata/" + Main.PLAYER_ID + ".dat").toFile().exists());

        String again = play(world.toFile(), "tick 5\nquit\n");
        assertTrue(again.contains("Ran 5 ticks (tick 25)"), again);
    }
}
