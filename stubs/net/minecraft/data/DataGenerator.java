// Stand-in for Minecraft's DataGenerator: runs the added providers in order, each writing its files under the output folder.
package net.minecraft.data;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput packOutput;
    private final List<DataProvider> providersToRun = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.packOutput = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) {
            providersToRun.add(provider);
        }
        return provider;
    }

    /** Runs every provider in the order added; a later provider writing the same file replaces it. */
    public void run(PrintStream out) {
        for (DataProvider provider : providersToRun) {
            int[] written = { 0 };
            // Always writes the file here, while the game's cache skips files whose hash matches
            // the last run and deletes files no provider writes any more.
            provider.run((path, data) -> {
                Files.createDirectories(path.getParent());
                Files.write(path, data);
                written[0]++;
            }).join();
            out.println("[datagen] " + provider.getName() + ": " + written[0] + " files");
        }
    }
}
