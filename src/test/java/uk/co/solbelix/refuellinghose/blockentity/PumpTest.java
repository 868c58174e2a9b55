/*
 * Runs a reel's pump in a small test world: filling from a pool around the nozzle, pushing stored
 * fluid out of the back face into tanks directly or along pipes, draining a tank behind the reel
 * into blocks poured at the nozzle, and the fill and drain rules of the back-face tank. JUnit
 * makes a new instance for each test, so every test starts with a new world, a north-facing reel
 * and its nozzle moved to 5.5, 64, 0.5. The field initialisers run in declaration order, which the
 * reel and nozzle fields depend on.
 */
package uk.co.solbelix.refuellinghose.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity.PumpMode;
import uk.co.solbelix.refuellinghose.entity.PickupNozzleEntity;
import uk.co.solbelix.refuellinghose.testworld.TestWorld;
import uk.co.solbelix.refuellinghose.testworld.TestWorldMod;

/**
 * Jobs 5, 6 and 7: a reel facing north at 0, 64, 0, its back face south; its nozzle lying on the
 * floor at 5, 64, 0.
 */
class PumpTest {
    private static final BlockPos REEL = new BlockPos(0, 64, 0);
    /**
     * BEHIND is 0, 64, 1, the block that touches the back face.
     */
    private static final BlockPos BEHIND = REEL.relative(Direction.SOUTH);
    private static final BlockState WATER = Blocks.WATER.defaultBlockState();

    private final TestWorld world = new TestWorld().floor(20);
    private final PumpReelBlockEntity reel = world.reel(REEL, Direction.NORTH);
    /**
     * Declared after reel, because nozzleAt reads the reel field and would get null if this came
     * first.
     */
    private final PickupNozzleEntity nozzle = nozzleAt(5.5D);

    private PickupNozzleEntity nozzleAt(double x) {
        PickupNozzleEntity found = TestWorld.nozzleOut(reel);
        found.setPos(x, 64.0D, 0.5D);
        return found;
    }

    private IFluidHandler backFace() {
        // For a reel facing north the back face is SOUTH, the only side that hands out a handler.
        return world.level.getCapability(Capabilities.FluidHandler.BLOCK, REEL, Direction.SOUTH);
    }

    private TestWorldMod.Tank tank(BlockPos pos) {
        // Flag 3 is Block.UPDATE_ALL; the block entity at pos is then cast to the test tank.
        world.level.setBlock(pos, TestWorldMod.TANK.get().defaultBlockState(), 3);
        return (TestWorldMod.Tank) world.level.getBlockEntity(pos);
    }

    @Test
    void fillDrainsTheNearestTwelveOfAPoolEveryThirdTick() {
        // A 9 x 9 pool around the nozzle; flowing water is the same family, the lava beside it is not.
        world.fill(1, 64, -4, 9, 64, 4, WATER);
        // The flowing water at 6, 64, 1 is in the pool, while the lava at 10, 64, 0 is just past
        // its edge at x = 9.
        world.level.setBlock(new BlockPos(6, 64, 1), WATER.setValue(LiquidBlock.LEVEL, 3), 3);
        world.level.setBlock(new BlockPos(10, 64, 0), Blocks.LAVA.defaultBlockState(), 3);
        reel.setPumpMode(PumpMode.FILL);

        // The first tick pumps twelve blocks of 1000 mB each, 12000 mB; 6, 64, 1 is about 1.4
        // blocks from the nozzle's block and is taken, while 7, 64, 2, about 2.8 away, is left.
        world.tick(1);
        assertEquals(12000L, reel.getStoredFluidMb());
        assertEquals("minecraft:water", reel.getStoredFluidId().toString());
        assertTrue(world.level.getParticlesSent(ParticleTypes.BUBBLE) > 0);
        assertEquals(Blocks.AIR.defaultBlockState(), world.level.getBlockState(new BlockPos(6, 64, 1)));
        assertEquals(WATER, world.level.getBlockState(new BlockPos(7, 64, 2)));

        // Ticks two and three pump nothing, and tick four pumps another twelve, 24000 mB in all,
        // so pumping happens on ticks 1, 4, 7 and so on.
        world.tick(2);
        assertEquals(12000L, reel.getStoredFluidMb());
        world.tick(1);
        assertEquals(24000L, reel.getStoredFluidMb());
        // After thirteen ticks the lava next to the pool has still not been touched.
        world.tick(9);
        assertEquals(Blocks.LAVA.defaultBlockState(), world.level.getBlockState(new BlockPos(10, 64, 0)));

        // A lava pool after water is left alone.
        long stored = reel.getStoredFluidMb();
        // With water stored, lava put on the nozzle's own block is not pumped, and the stored
        // amount does not change over a full three-tick cycle.
        world.level.setBlock(new BlockPos(5, 64, 0), Blocks.LAVA.defaultBlockState(), 3);
        world.tick(3);
        assertEquals(stored, reel.getStoredFluidMb());
        assertEquals(Blocks.LAVA.defaultBlockState(), world.level.getBlockState(new BlockPos(5, 64, 0)));
    }

    @Test
    void fillSwitchesOffWithLessThanABlockFree() {
        // This leaves 500 mB free of the 2,000,000 mB capacity, less than one 1000 mB block, so
        // the pump turns OFF and the water block stays.
        backFace().fill(new FluidStack(Fluids.WATER, 1_999_500), FluidAction.EXECUTE);
        world.level.setBlock(new BlockPos(5, 64, 0), WATER, 3);
        reel.setPumpMode(PumpMode.FILL);
        world.tick(1);
        assertEquals(PumpMode.OFF, reel.getPumpMode());
        assertEquals(WATER, world.level.getBlockState(new BlockPos(5, 64, 0)));
    }

    @Test
    void fillPushesOutOfTheBackFaceDirectlyOrThroughPipes() {
        backFace().fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE);
        reel.setPumpMode(PumpMode.FILL);
        world.tick(1);
        // With no neighbour that accepts fluid, nothing leaves the reel.
        assertEquals(1000L, reel.getStoredFluidMb(), "no taker, nothing leaves");

        TestWorldMod.Tank direct = tank(BEHIND);
        world.tick(1);
        // A tank right behind receives 250 mB in one tick, and the reel drops from 1000 to 750 mB.
        assertEquals(250, direct.amount);
        assertEquals(750L, reel.getStoredFluidMb());

        // Eight pipes reach a tank beyond them.
        world.fill(0, 64, 1, 0, 64, 8, TestWorldMod.PIPE.get().defaultBlockState());
        TestWorldMod.Tank piped = tank(new BlockPos(0, 64, 9));
        world.tick(1);
        assertEquals(250, piped.amount);
        assertEquals(Fluids.WATER, piped.fluid);
    }

    @Test
    void pipesBeyondEightAreNotFollowed() {
        backFace().fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE);
        // Nine pipes, z = 1 to 9, put the tank at z = 10 out of reach, so nothing moves and the
        // reel keeps its 1000 mB.
        world.fill(0, 64, 1, 0, 64, 9, TestWorldMod.PIPE.get().defaultBlockState());
        TestWorldMod.Tank far = tank(new BlockPos(0, 64, 10));
        reel.setPumpMode(PumpMode.FILL);
        world.tick(1);
        assertEquals(0, far.amount);
        assertEquals(1000L, reel.getStoredFluidMb());
    }

    @Test
    void drainPullsFromTheBackAndPoursAtTheNozzle() {
        TestWorldMod.Tank source = tank(BEHIND);
        source.fill(new FluidStack(Fluids.WATER, 100_000), FluidAction.EXECUTE);
        reel.setPumpMode(PumpMode.EMPTY);

        // 1000 mB comes in each tick; a block goes out on the first tick and every fifth after it.
        world.tick(1);
        assertEquals(WATER, world.level.getBlockState(new BlockPos(5, 64, 0)));
        assertEquals(0L, reel.getStoredFluidMb());
        world.tick(4);
        assertEquals(4000L, reel.getStoredFluidMb());
        world.tick(1);
        assertEquals(94_000, source.amount);
        assertEquals(4000L, reel.getStoredFluidMb());
        assertEquals(WATER, world.level.getBlockState(new BlockPos(4, 64, 0)), "the second block goes beside the first");

        // Only the stored fluid is pulled in.
        source.amount = 0;
        source.fill(new FluidStack(Fluids.LAVA, 5000), FluidAction.EXECUTE);
        world.tick(1);
        assertEquals(5000, source.amount);
    }

    @Test
    void drainPoursOnlyOntoAFloor() {
        // The two blocks under the nozzle's block are cleared, so there is no floor at 5, 64, 0
        // and the block goes to 4, 64, 0 instead, with nothing falling down the hole.
        world.fill(5, 62, 0, 5, 63, 0, Blocks.AIR.defaultBlockState());
        backFace().fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE);
        reel.setPumpMode(PumpMode.EMPTY);
        world.tick(1);
        assertEquals(WATER, world.level.getBlockState(new BlockPos(4, 64, 0)));
        assertEquals(Blocks.AIR.defaultBlockState(), world.level.getBlockState(new BlockPos(5, 62, 0)));
        // Pouring the only stored block empties the reel, and an empty reel reports no fluid id.
        assertNull(reel.getStoredFluidId());
    }

    @Test
    void backFaceTankTakesOneFamilyUpToItsCapacity() {
        for (Direction side : Direction.values()) {
            // Of all six sides, a handler is returned only for SOUTH.
            assertEquals(side == Direction.SOUTH, world.level.getCapability(Capabilities.FluidHandler.BLOCK, REEL, side) != null);
        }
        IFluidHandler tank = backFace();
        // Flowing water is taken as water, after which lava is refused.
        assertEquals(1000, tank.fill(new FluidStack(Fluids.FLOWING_WATER, 1000), FluidAction.EXECUTE));
        assertEquals(0, tank.fill(new FluidStack(Fluids.LAVA, 1000), FluidAction.EXECUTE));
        // The total is now 1000 + 1,998,800 = 1,999,800 mB, so 200 mB fits; SIMULATE reports 200
        // without storing it, EXECUTE stores it, and the next fill gets 0.
        assertEquals(1_998_800, tank.fill(new FluidStack(Fluids.WATER, 1_998_800), FluidAction.EXECUTE));
        assertEquals(200, tank.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.SIMULATE));
        assertEquals(200, tank.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE));
        assertEquals(0, tank.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE));
        assertEquals(2_000_000L, reel.getStoredFluidMb());

        // Draining lava from a water tank returns an empty stack, and draining by flowing water
        // returns still water.
        assertTrue(tank.drain(new FluidStack(Fluids.LAVA, 500), FluidAction.EXECUTE).isEmpty());
        FluidStack drained = tank.drain(new FluidStack(Fluids.FLOWING_WATER, 500), FluidAction.EXECUTE);
        assertEquals(Fluids.WATER, drained.getFluid());
        assertEquals(500, drained.getAmount());
        // Draining up to Integer.MAX_VALUE returns the remaining 1,999,500 mB; once empty the tank
        // forgets its fluid and takes lava.
        assertEquals(1_999_500, tank.drain(Integer.MAX_VALUE, FluidAction.EXECUTE).getAmount());
        assertNull(reel.getStoredFluidId());
        assertEquals(1000, tank.fill(new FluidStack(Fluids.LAVA, 1000), FluidAction.EXECUTE));
    }
}
