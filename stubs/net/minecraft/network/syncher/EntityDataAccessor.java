// Stand-in for Minecraft 1.21.1, not the real game: the slot of one synced entity field.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
