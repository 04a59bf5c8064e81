// Stand-in for Minecraft's Resource: one data file found by the resource manager, opened on demand.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

@FunctionalInterface
public interface Resource {
    /**
     * Only open here; the game's Resource also carries its source pack and metadata.
     */
    InputStream open() throws IOException;
}
