// Stand-in for Minecraft 1.21.1, not the real game: the vanilla fluids, registered under their ids.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(null, null, null, Set.of()));
    /**
     * Water is registered before flowing water here, and lava before flowing lava, while the game
     * registers each flowing fluid first.
     */
    public static final Fluid WATER = register("water",
        new Fluid(() -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Blocks.WATER, Set.of(FluidTags.WATER)));
    public static final Fluid FLOWING_WATER = register("flowing_water",
        new Fluid(() -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Blocks.WATER, Set.of(FluidTags.WATER)));
    public static final Fluid LAVA = register("lava",
        new Fluid(() -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Blocks.LAVA, Set.of(FluidTags.LAVA)));
    public static final Fluid FLOWING_LAVA = register("flowing_lava",
        new Fluid(() -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Blocks.LAVA, Set.of(FluidTags.LAVA)));

    private Fluids() {
    }

    private static Fluid register(String name, Fluid fluid) {
        return BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(name), fluid);
    }
}
