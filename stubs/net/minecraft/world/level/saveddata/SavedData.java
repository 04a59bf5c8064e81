// Stand-in for Minecraft's SavedData: data a mod keeps with a dimension, written to the world folder when dirty.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    /** save: writes this data into the tag and returns it */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() {
        m_77760_(true);
    }

    /** setDirty(flag) */
    public void m_77760_(boolean dirty) {
        this.dirty = dirty;
    }

    /** isDirty */
    public boolean m_77764_() {
        return dirty;
    }

    /** save(file): writes {data: ..., DataVersion} as compressed NBT when dirty */
    public void m_77757_(File file) {
        if (!m_77764_()) {
            return;
        }
        CompoundTag root = new CompoundTag();
        root.put("data", m_7176_(new CompoundTag()));
        root.putInt("DataVersion", 3465);
        try {
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            // A failed write throws here and leaves the data dirty; the game's SavedData logs the
            // error and still clears the flag.
            throw new UncheckedIOException("Could not save data " + this, e);
        }
        m_77760_(false);
    }
}
