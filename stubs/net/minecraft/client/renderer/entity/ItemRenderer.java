// Stand-in for Minecraft 1.21.1, not the real game: draws item models. The stand-in has no models
// to draw, so it keeps each stack it was asked to draw, in order.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private final List<ItemStack> drawn = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay, PoseStack poseStack, MultiBufferSource buffer, Level level, int seed) {
        if (!stack.isEmpty()) drawn.add(stack);
    }

    public List<ItemStack> getDrawn() {
        return drawn;
    }
}
