// Stand-in for Minecraft 1.21.1, not the real game: a fluid, still or flowing, with its tags and
// the liquid block that holds it.
package net.minecraft.world.level.material;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final Supplier<Fluid> source;
    private final Supplier<Fluid> flowing;
    private final Supplier<? extends Block> block;
    private final Set<TagKey<Fluid>> tags;

    /**
     * A null block makes the empty fluid.
     */
    public Fluid(Supplier<Fluid> source, Supplier<Fluid> flowing, Supplier<? extends Block> block, Set<TagKey<Fluid>> tags) {
        this.source = source;
        this.flowing = flowing;
        this.block = block;
        this.tags = tags;
    }

    public Fluid getSource() {
        return source == null ? this : source.get();
    }

    public Fluid getFlowing() {
        return flowing == null ? this : flowing.get();
    }

    public boolean is(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }

    /**
     * A source holds 8, the default flowing state 1.
     */
    public FluidState defaultFluidState() {
        return new FluidState(this, block == null ? 0 : getSource() == this ? 8 : 1);
    }

    /**
     * A source is level 0 of its liquid block, flowing fluid 8 less its amount.
     */
    public BlockState createLegacyBlock(FluidState state) {
        if (block == null) return Blocks.AIR.defaultBlockState();
        return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8));
    }
}
