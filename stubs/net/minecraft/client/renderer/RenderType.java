// Stand-in for Minecraft 1.21.1, not the real game: how a batch of vertices is drawn. The game
// keeps one render type per texture, and so does this.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new HashMap<>();

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, id -> new RenderType("entity_cutout_no_cull", id));
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
