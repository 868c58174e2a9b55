// Stand-in for Minecraft 1.21.1, not the real game: the camera's view volume. The stand-in has no
// camera, so it holds no planes.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
