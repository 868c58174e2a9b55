// Stand-in for Minecraft 1.21.1, not the real game: an entity's synced fields. Client and server
// share one process here, so both read the same values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    private final Object[] items;

    private SynchedEntityData(Object[] items) {
        this.items = items;
    }

    /**
     * Ids follow on from those of the superclass, so one class's fields never share a slot.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = ID_COUNTS.getOrDefault(owner, idCount(owner.getSuperclass()));
        ID_COUNTS.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int idCount(Class<?> type) {
        return type == null ? 0 : ID_COUNTS.getOrDefault(type, idCount(type.getSuperclass()));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return (T) items[accessor.id()];
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (items[accessor.id()] == null) throw new IllegalArgumentException("Field " + accessor.id() + " was never defined");
        items[accessor.id()] = value;
    }

    public static class Builder {
        private final Object[] items;

        public Builder(Class<?> owner) {
            this.items = new Object[idCount(owner)];
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            items[accessor.id()] = value;
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(items);
        }
    }
}
