// Stand-in for Minecraft's ResourceManager: the data files on the classpath, under data/<namespace>/ (the client's: assets/<namespace>/).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final ClassLoader loader;
    private final String root;

    public ResourceManager(ClassLoader loader) {
        this(loader, "data");
    }

    /** Resources under the given top folder: "data" for the server, "assets" for the client. */
    public ResourceManager(ClassLoader loader, String root) {
        this.loader = loader;
        this.root = root;
    }

    /** getResource: the file namespace:path, if it is there */
    public Optional<Resource> m_213713_(ResourceLocation id) {
        // Looks only on the classpath, taking the first match in the class loader's order; the
        // game searches its enabled packs, top one first.
        URL url = loader.getResource(root + "/" + id.m_135827_() + "/" + id.m_135815_());
        return url == null ? Optional.empty() : Optional.of(url::openStream);
    }

    /** listResources: every file under data/<namespace>/<folder>/, by namespace:folder/relative path. */
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(loader.getResources(root))) {
                Path data = toPath(url);
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : namespaces.toList()) {
                        Path root = ns.resolve(folder);
                        if (!Files.isDirectory(root)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(root)) {
                            for (Path file : files.filter(Files::isRegularFile).toList()) {
                                String rel = root.relativize(file).toString().replace('\\', '/');
                                ResourceLocation id = new ResourceLocation(name(ns), folder + "/" + rel);
                                if (filter.test(id)) {
                                    // Reads the classpath rather than data packs; a later
                                    // classpath root with the same id replaces an earlier one in
                                    // this map.
                                    found.put(id, () -> Files.newInputStream(file));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new UncheckedIOException(new IOException("Cannot list data/*/" + folder, e));
        }
        return found;
    }

    private static String name(Path p) {
        String n = p.getFileName().toString();
        return n.endsWith("/") ? n.substring(0, n.length() - 1) : n;
    }

    private Path toPath(URL url) throws IOException, URISyntaxException {
        if ("jar".equals(url.getProtocol())) {
            FileSystem fs;
            try {
                fs = FileSystems.newFileSystem(url.toURI(), Map.of());
            } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                fs = FileSystems.getFileSystem(url.toURI());
            }
            return fs.getPath(root);
        }
        return Path.of(url.toURI());
    }
}
