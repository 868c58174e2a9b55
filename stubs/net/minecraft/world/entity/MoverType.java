// Stand-in for Minecraft 1.21.1, not the real game: what is moving an entity.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
