// Stand-in for Minecraft's SynchedEntityData: an entity's synced values keyed by accessor; a change tells the entity.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    /** Highest id handed out per entity class, as the game counts them down the class tree. */
    private static final Map<Class<?>, Integer> ID_REGISTRY = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: the next free id for this class, after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> cls, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_REGISTRY.containsKey(cls)) {
            id = ID_REGISTRY.get(cls) + 1;
        } else {
            int parent = 0;
            for (Class<?> c = cls; c != Entity.class && c != null; ) {
                c = c.getSuperclass();
                if (ID_REGISTRY.containsKey(c)) {
                    parent = ID_REGISTRY.get(c) + 1;
                    break;
                }
            }
            id = parent;
        }
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        }
        ID_REGISTRY.put(cls, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define: the starting value; each accessor is defined once. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (values.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        values.put(id, value);
    }

    public <T> void define(EntityDataAccessor<T> key, T value) {
        m_135372_(key, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        int id = key.m_135015_();
        if (!values.containsKey(id)) {
            throw new IllegalArgumentException("Could not find key " + key + " for " + entity.getClass().getSimpleName());
        }
        return (T) values.get(id);
    }

    public <T> T get(EntityDataAccessor<T> key) {
        return m_135370_(key);
    }

    /** set: a changed value is stored and the entity hears of it. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_276349_(key, value, false);
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        m_135381_(key, value);
    }

    /** set(key, value, force) */
    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        Object old = m_135370_(key);
        // A change here only stores the value and calls the entity, while Minecraft also marks the
        // item and the whole data as dirty so that they are sent to clients.
        if (force || !java.util.Objects.equals(old, value)) {
            values.put(key.m_135015_(), value);
            entity.m_7350_(key);
        }
    }

    public boolean hasItem(EntityDataAccessor<?> key) {
        return values.containsKey(key.m_135015_());
    }
}
