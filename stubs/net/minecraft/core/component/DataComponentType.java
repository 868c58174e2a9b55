// Stand-in for Minecraft 1.21.1, not the real game: the key of one kind of item stack data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
