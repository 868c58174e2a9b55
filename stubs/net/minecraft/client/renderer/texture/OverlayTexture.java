// Stand-in for Minecraft 1.21.1, not the real game: the overlay coordinate for "no hurt flash".
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;
}
