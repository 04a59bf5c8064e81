// Stand-in for Minecraft's ResourceLocation: a namespace:path id.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // Unlike Minecraft's, this constructor validates neither part.
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        // A leading colon gives an empty namespace here, where Minecraft uses minecraft.
        this(id.indexOf(':') >= 0 ? id.substring(0, id.indexOf(':')) : "minecraft",
                id.indexOf(':') >= 0 ? id.substring(id.indexOf(':') + 1) : id);
        if (!isValid(namespace, "[a-z0-9_.-]*") || !isValid(path, "[a-z0-9_./-]*")) {
            // Minecraft throws ResourceLocationException here instead.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + id);
        }
    }

    private static boolean isValid(String s, String regex) {
        return s.matches(regex);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace + ":" + path);
    }

    public static ResourceLocation parse(String id) {
        return new ResourceLocation(id);
    }

    /** tryBuild: null where the parts make no valid id. */
    public static ResourceLocation m_214293_(String namespace, String path) {
        return isValid(namespace, "[a-z0-9_.-]*") && isValid(path, "[a-z0-9_./-]*") ? new ResourceLocation(namespace, path) : null;
    }

    /** tryParse: null where the text is no valid id. */
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String m_135815_() {
        return path;
    }

    public String m_135827_() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
