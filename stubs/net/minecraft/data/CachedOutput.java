// Stand-in for Minecraft's CachedOutput: where a data provider writes its files.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;

public interface CachedOutput {
    /**
     * Takes no hash here, unlike the game's writeIfNeeded, which also takes a hash of the content.
     */
    void writeIfNeeded(Path path, byte[] data) throws IOException;
}
