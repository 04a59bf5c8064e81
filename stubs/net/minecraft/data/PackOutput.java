// Stand-in for Minecraft's PackOutput: the output folder of a data run and where each kind of file goes in it.
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    public Path getOutputFolder() {
        return outputFolder;
    }

    /** The files of one kind: <output>/<assets|data>/<namespace>/<kind>/<path>.json. */
    public PathProvider createPathProvider(Target target, String kind) {
        return new PathProvider(outputFolder.resolve(target.directory), kind);
    }

    public enum Target {
        /**
         * There is no REPORTS target here, while the game's enum also has one for the reports
         * folder.
         */
        DATA_PACK("data"), RESOURCE_PACK("assets");

        final String directory;

        Target(String directory) {
            this.directory = directory;
        }
    }

    public static class PathProvider {
        private final Path root;
        private final String kind;

        PathProvider(Path root, String kind) {
            this.root = root;
            this.kind = kind;
        }

        public Path json(ResourceLocation location) {
            return root.resolve(location.m_135827_()).resolve(kind).resolve(location.m_135815_() + ".json");
        }
    }
}
