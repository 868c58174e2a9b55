// Stand-in for Minecraft 1.21.1, not the real game: what a sent particle is.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
