// Stand-in for Minecraft 1.21.1, not the real game: the kind of value a synced entity field holds.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
