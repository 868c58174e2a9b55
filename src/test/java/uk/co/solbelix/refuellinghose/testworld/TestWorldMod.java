/*
 * Registers a test mod that supplies a plain floor block, a tank block, and a plain block whose id
 * falls under the create namespace as fluid_pipe. The constructor attaches the three deferred
 * registers to the mod bus and registers each tank block entity as its own fluid handler. The tank
 * keeps one fluid and an amount against a capacity.
 */
package uk.co.solbelix.refuellinghose.testworld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Another mod's blocks for the tests' worlds: a solid floor, a one-fluid tank on every face, and a
 * create:fluid_pipe.
 */
@Mod("testworld")
public final class TestWorldMod {
    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("testworld");
    /**
     * A second register whose namespace gives PIPE the id create:fluid_pipe.
     */
    static final DeferredRegister.Blocks CREATE = DeferredRegister.createBlocks("create");
    static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "testworld");

    public static final DeferredBlock<Block> FLOOR = BLOCKS.register("floor", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredBlock<TankBlock> TANK = BLOCKS.register("tank", () -> new TankBlock(BlockBehaviour.Properties.of()));
    public static final DeferredBlock<Block> PIPE = CREATE.register("fluid_pipe", () -> new Block(BlockBehaviour.Properties.of()));
    /**
     * The type accepts only the TANK block; build(null) passes no data-fixer type.
     */
    static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Tank>> TANK_TYPE =
        TYPES.register("tank", () -> BlockEntityType.Builder.of(Tank::new, TANK.get()).build(null));

    public TestWorldMod(IEventBus modBus) {
        BLOCKS.register(modBus);
        CREATE.register(modBus);
        TYPES.register(modBus);
        modBus.addListener(RegisterCapabilitiesEvent.class,
            event -> event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, TANK_TYPE.get(), (tank, side) -> tank));
    }

    public static final class TankBlock extends Block implements EntityBlock {
        TankBlock(Properties properties) {
            super(properties);
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new Tank(pos, state);
        }
    }

    /**
     * Holds up to capacity mB of one fluid.
     */
    public static final class Tank extends BlockEntity implements IFluidHandler {
        /**
         * Drain never resets fluid, so an emptied tank keeps its last fluid; isFluidValid then
         * accepts any fluid because amount is 0.
         */
        public Fluid fluid = Fluids.EMPTY;
        public int amount;
        public int capacity = 100_000;

        Tank(BlockPos pos, BlockState state) {
            super(TANK_TYPE.get(), pos, state);
        }

        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return new FluidStack(fluid, amount);
        }

        @Override
        public int getTankCapacity(int tank) {
            return capacity;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            // An empty tank, judged by amount, accepts anything; otherwise the fluid must be the
            // same object as the stored one.
            return amount == 0 || stack.getFluid() == fluid;
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (!isFluidValid(0, resource)) return 0;
            // Fills only the room left: with 99,000 of 100,000 held, a request for 5,000 returns
            // 1,000. SIMULATE returns the same figure and changes nothing, and the fluid is
            // replaced only when something is actually added.
            int filled = Math.min(resource.getAmount(), capacity - amount);
            if (action.execute() && filled > 0) {
                fluid = resource.getFluid();
                amount += filled;
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            // Another fluid gets FluidStack.EMPTY; a matching fluid drains by amount.
            return resource.getFluid() == fluid ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            // Capped at what is held: amount 300 and maxDrain 1,000 give 300, and amount drops to
            // 0 only on EXECUTE.
            FluidStack drained = new FluidStack(fluid, Math.min(maxDrain, amount));
            if (action.execute()) amount -= drained.getAmount();
            return drained;
        }
    }
}
