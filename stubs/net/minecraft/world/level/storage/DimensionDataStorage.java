// Stand-in for Minecraft's DimensionDataStorage: a dimension's saved data, by name, in <dimension folder>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    private File file(String name) {
        return new File(dataFolder, name + ".dat");
    }

    /** computeIfAbsent(load, create, name): the cached data, else the saved file read by load, else a new one */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data == null) {
            data = create.get();
            m_164855_(name, data);
        }
        return data;
    }

    /** get(load, name): the cached or saved data, or null */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached == null && !cache.containsKey(name)) {
            File f = file(name);
            // A missing file is not cached as null here, so each call looks at the disk again; the
            // game caches the empty result.
            if (f.exists()) {
                try {
                    cached = load.apply(NbtIo.readCompressed(f).getCompound("data"));
                } catch (IOException e) {
                    // A read failure throws here; the game's storage logs it and treats the data
                    // as absent.
                    throw new UncheckedIOException("Error loading saved data: " + name, e);
                }
                cache.put(name, cached);
            }
        }
        return (T) cached;
    }

    /** set */
    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** save: writes every dirty entry */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data != null) {
                data.m_77757_(file(name));
            }
        });
    }
}
