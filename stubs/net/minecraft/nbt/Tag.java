// Stand-in for Minecraft 1.21.1, not the real game: a value that can sit in a CompoundTag.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
