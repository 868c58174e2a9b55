/*
 * Runs the reel and its nozzle in a test world: placement and ticking, the hose paid out, held and
 * reeled in, a player grabbing, carrying and throwing the nozzle, release on death or distance,
 * saving and loading both, clamping of hose length and fallbacks for bad saved values. Each test
 * starts from a new world with a floor, builds its own reel at 0, 64, 0 and moves time on only
 * through world.tick, so the tick counts in the assertions are exact.
 */
package uk.co.solbelix.refuellinghose.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import uk.co.solbelix.refuellinghose.block.PumpReelBlock;
import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity.PumpMode;
import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity.ReelMode;
import uk.co.solbelix.refuellinghose.entity.PickupNozzleEntity;
import uk.co.solbelix.refuellinghose.registry.ModBlockEntities;
import uk.co.solbelix.refuellinghose.registry.ModEntities;
import uk.co.solbelix.refuellinghose.registry.ModItems;
import uk.co.solbelix.refuellinghose.testworld.TestWorld;

/**
 * Jobs 2, 3, 4 and 12: the reel placed, the hose paid out and in, the nozzle carried and thrown,
 * and both saved and loaded.
 */
class ReelWorldTest {
    private static final BlockPos REEL = new BlockPos(0, 64, 0);

    private final TestWorld world = new TestWorld().floor(20);

    private static int nozzles(TestWorld world) {
        // Counts nozzle entities in the reel's block box grown by 96 in every direction, from -96
        // to 97 on each axis.
        return world.level.getEntitiesOfClass(PickupNozzleEntity.class, new net.minecraft.world.phys.AABB(REEL).inflate(96.0D), nozzle -> true).size();
    }

    @Test
    void placedReelFacesThePlayerAndTicksOnTheServerOnly() {
        // Standing south of the spot, looking north.
        ServerPlayer player = world.player(0.5D, 64.0D, 3.5D, 180.0F, ModItems.PUMP_REEL.get());
        // Using the item on the top face of the block below places the reel at REEL.
        world.useOn(player, REEL.below(), Direction.UP);

        BlockState placed = world.level.getBlockState(REEL);
        assertEquals(Direction.SOUTH, placed.getValue(PumpReelBlock.FACING));
        assertFalse(placed.getValue(PumpReelBlock.RUNNING));
        assertInstanceOf(PumpReelBlockEntity.class, world.level.getBlockEntity(REEL));
        assertNotNull(placed.getTicker(world.level, ModBlockEntities.PUMP_REEL.get()));
        // A level subclass that reports itself as the client, used to show that getTicker returns
        // null off the server.
        Level client = new Level(Level.OVERWORLD) {
            @Override
            public boolean isClientSide() {
                return true;
            }
        };
        assertNull(placed.getTicker(client, ModBlockEntities.PUMP_REEL.get()));
    }

    @Test
    void hosePaysOutHoldsAndReelsIn() {
        PumpReelBlockEntity reel = world.reel(REEL, Direction.NORTH);
        // Switching to EXTEND puts out one nozzle, at the reel's block centre in x and z and at y
        // = 63.88.
        reel.setReelMode(ReelMode.EXTEND);
        assertEquals(1, nozzles(world));
        assertEquals(new Vec3(0.5D, 63.88D, 0.5D), reel.findPickupNozzle().position());

        world.tick(10);
        // Ten ticks turn the drum 40 degrees, 4 degrees a tick.
        assertEquals(40.0F, reel.getDrumRotation());
        assertTrue(reel.getHoseLength() >= 2.15F - 1.0E-4F, "hose " + reel.getHoseLength());
        assertEquals(1, nozzles(world));

        reel.setReelMode(ReelMode.STOP);
        float held = reel.getHoseLength();
        world.tick(5);
        assertEquals(held, reel.getHoseLength());

        // The pump is running and RUNNING is set, to show that docking the nozzle switches both
        // off.
        reel.setPumpMode(PumpMode.FILL);
        world.level.setBlock(REEL, world.level.getBlockState(REEL).setValue(PumpReelBlock.RUNNING, true), Block.UPDATE_ALL);
        reel.setReelMode(ReelMode.RETRACT);
        // One RETRACT tick docks the nozzle and resets the pump, the reel mode, the hose length
        // and RUNNING.
        world.tick(1);
        assertEquals(0, nozzles(world));
        assertEquals(PumpMode.OFF, reel.getPumpMode());
        assertEquals(ReelMode.STOP, reel.getReelMode());
        assertEquals(PumpReelBlockEntity.MIN_HOSE_LENGTH, reel.getHoseLength());
        assertFalse(world.level.getBlockState(REEL).getValue(PumpReelBlock.RUNNING));

        // With no nozzle out, RETRACT just stops the reel.
        reel.setReelMode(ReelMode.RETRACT);
        world.tick(1);
        assertEquals(ReelMode.STOP, reel.getReelMode());
    }

    @Test
    void nozzleIsGrabbedCarriedThrownAndPulledBack() {
        PumpReelBlockEntity reel = world.reel(REEL, Direction.NORTH);
        reel.setReelMode(ReelMode.EXTEND);
        world.tick(2);
        reel.setReelMode(ReelMode.STOP);
        PickupNozzleEntity nozzle = reel.findPickupNozzle();
        // Two players near the reel, one on each side, to test who may hold the nozzle.
        ServerPlayer holder = world.player(1.5D, 64.0D, 1.5D, 0.0F, null);
        ServerPlayer other = world.player(-1.5D, 64.0D, 1.5D, 0.0F, null);

        holder.interactOn(nozzle, InteractionHand.MAIN_HAND);
        assertEquals("Pickup nozzle grabbed", TestWorld.lastMessage(holder));
        other.interactOn(nozzle, InteractionHand.MAIN_HAND);
        assertEquals("Someone else is holding the pickup nozzle", TestWorld.lastMessage(other));

        // Walk 8 blocks south, looking south: the nozzle is at the hand and the hose reaches it.
        holder.setPos(0.5D, 64.0D, 9.5D);
        world.tick(1);
        assertEquals(new Vec3(0.2D, 64.0D + 1.8D * 0.72D, 10.25D).distanceTo(nozzle.position()), 0.0D, 1.0E-4D);
        double reach = nozzle.position().distanceTo(nozzle.getReelOutletPosition());
        // The hose has to reach the nozzle with at least 0.75 to spare.
        assertTrue(reel.getHoseLength() >= reach + 0.75D - 1.0E-4D);

        holder.interactOn(nozzle, InteractionHand.MAIN_HAND);
        assertEquals("Pickup nozzle released", TestWorld.lastMessage(holder));
        assertNull(nozzle.getHolder());
        // Releasing the nozzle pays out at least 6 more than the reach, as slack for the throw.
        assertTrue(reel.getHoseLength() >= reach + 6.0D - 1.0E-4D);
        // On the ground nothing pulls it down, so it is on the ground every other tick.
        world.tick(59);
        boolean landed = nozzle.onGround();
        world.tick(1);
        assertTrue(landed || nozzle.onGround());
        assertEquals(64.0D, nozzle.getY(), 1.0E-9D);
        assertTrue(nozzle.getZ() > 10.25D, "thrown forward");

        // Reeled in, the thrown nozzle is pulled back and docks.
        reel.setReelMode(ReelMode.RETRACT);
        // Up to 1000 ticks are allowed for the thrown nozzle to be pulled back and docked.
        for (int i = 0; i < 1000 && !nozzle.isRemoved(); i++) world.tick(1);
        assertTrue(nozzle.isRemoved());
        assertEquals(ReelMode.STOP, reel.getReelMode());
    }

    @Test
    void holderDeathOrDistanceReleasesTheNozzle() {
        PumpReelBlockEntity reel = world.reel(REEL, Direction.NORTH);
        PickupNozzleEntity nozzle = TestWorld.nozzleOut(reel);
        ServerPlayer holder = world.player(1.5D, 64.0D, 1.5D, 0.0F, null);

        holder.interactOn(nozzle, InteractionHand.MAIN_HAND);
        world.tick(1);
        // The holder is killed one tick after grabbing, and the next tick clears the holder.
        holder.kill();
        world.tick(1);
        assertNull(nozzle.getHolder());

        // Walking a block a tick, the nozzle stays in hand up to 64 blocks from the reel.
        ServerPlayer walker = world.player(1.5D, 64.0D, 1.5D, 0.0F, null);
        walker.interactOn(nozzle, InteractionHand.MAIN_HAND);
        for (int x = 1; x <= 70; x++) {
            world.tick(1);
            // At x = 60 the walker is about 60 blocks from the reel and still holds the nozzle;
            // the position is set after the check, so each tick sees the previous step.
            if (x == 60) assertSame(walker, nozzle.getHolder());
            walker.setPos(1.5D + x, 64.0D, 1.5D);
        }
        // After seventy steps the walker is past 64 blocks, and the next tick lets go.
        world.tick(1);
        assertNull(nozzle.getHolder());
    }

    @Test
    void reelAndNozzleComeBackAfterSaveAndLoad() {
        PumpReelBlockEntity reel = world.reel(REEL, Direction.NORTH);
        UUID controller = UUID.randomUUID();
        CompoundTag link = new CompoundTag();
        // The controller link is put in through a loaded tag under the key "LinkedController".
        link.putUUID("LinkedController", controller);
        reel.loadWithComponents(link, world.level.registryAccess());
        reel.setReelMode(ReelMode.EXTEND);
        // Five ticks of EXTEND turn the drum 20 degrees, which the loaded copy has to show.
        world.tick(5);
        reel.setPumpMode(PumpMode.FILL);
        IFluidHandler tank = world.level.getCapability(Capabilities.FluidHandler.BLOCK, REEL, Direction.SOUTH);
        tank.fill(new FluidStack(Fluids.FLOWING_WATER, 5000), IFluidHandler.FluidAction.EXECUTE);

        CompoundTag saved = reel.saveWithFullMetadata(world.level.registryAccess());
        // The copy is built in a separate new world, so it can only get its state from the saved
        // tag.
        PumpReelBlockEntity loaded = new TestWorld().reel(REEL, Direction.NORTH);
        loaded.loadWithComponents(saved, world.level.registryAccess());
        assertEquals(reel.getHoseLength(), loaded.getHoseLength());
        // The saved flowing water comes back as water, with its 5000 mB.
        assertEquals(20.0F, loaded.getDrumRotation());
        assertEquals(ReelMode.EXTEND, loaded.getReelMode());
        assertEquals(PumpMode.FILL, loaded.getPumpMode());
        assertEquals(5000L, loaded.getStoredFluidMb());
        assertEquals("minecraft:water", loaded.getStoredFluidId().toString());
        assertEquals(controller, loaded.saveWithFullMetadata(world.level.registryAccess()).getUUID("LinkedController"));

        PickupNozzleEntity nozzle = reel.findPickupNozzle();
        ServerPlayer holder = world.player(1.5D, 64.0D, 1.5D, 0.0F, null);
        holder.interactOn(nozzle, InteractionHand.MAIN_HAND);
        // The entity copy is loaded from the held nozzle's save, so the holder's UUID and reel
        // position have to survive it.
        PickupNozzleEntity copy = ModEntities.PICKUP_NOZZLE.get().create(world.level);
        copy.load(nozzle.saveWithoutId(new CompoundTag()));
        assertEquals(REEL, copy.getReelPosition());
        assertEquals(nozzle.getRenderedHoseLength(), copy.getRenderedHoseLength());
        assertEquals(Optional.of(holder.getUUID()), copy.getHolderUuid());
    }

    @Test
    void hoseLengthIsClampedAndLimitsReset() {
        PumpReelBlockEntity reel = world.reel(REEL, Direction.NORTH);
        // 0.2 is raised to 0.75, 250 is cut to 200, and a smaller request of 10 does not shorten a
        // 200 hose.
        reel.ensureHoseLengthAtLeast(0.2F);
        assertEquals(0.75F, reel.getHoseLength());
        reel.ensureHoseLengthAtLeast(250.0F);
        assertEquals(200.0F, reel.getHoseLength());
        reel.ensureHoseLengthAtLeast(10.0F);
        assertEquals(200.0F, reel.getHoseLength());

        // Lowering the limit to 10 cuts the hose to 10, and one tick later the limit is back at
        // 200.
        reel.setMaxLength(10.0F);
        assertEquals(10.0F, reel.getHoseLength());
        world.tick(1);
        assertEquals(200.0F, reel.getMaxLength());
    }

    @Test
    void onlyRetractPullsAStrayNozzleBack() {
        PumpReelBlockEntity reel = world.reel(REEL, Direction.NORTH);
        PickupNozzleEntity nozzle = TestWorld.nozzleOut(reel);
        // The nozzle is moved 6 blocks out along x, past the hose's length, while the reel is not
        // retracting.
        nozzle.setPos(6.5D, 64.0D, 0.5D);

        // Out of RETRACT the hose grows to the nozzle rather than pulling it.
        world.tick(3);
        assertEquals(6.5D, nozzle.getX(), 1.0E-9D);
        assertTrue(reel.getHoseLength() >= 6.75F - 1.0E-3F);

        reel.setReelMode(ReelMode.RETRACT);
        nozzle.setPos(9.5D, 64.0D, 0.5D);
        // Under RETRACT, one tick moves the nozzle back towards the reel.
        world.tick(1);
        assertTrue(nozzle.getX() < 9.5D, "pulled towards the reel");
    }

    @Test
    void unknownSavedValuesFallBack() {
        PumpReelBlockEntity reel = world.reel(REEL, Direction.NORTH);
        CompoundTag tag = new CompoundTag();
        // An unknown reel mode, an empty pump mode, an oversize length and an id that does not
        // parse fall back to STOP, OFF, 200 and no fluid.
        tag.putString("ReelMode", "SPIN");
        tag.putString("PumpMode", "");
        tag.putFloat("HoseLength", 500.0F);
        tag.putString("StoredFluidId", "Not An Id");
        reel.loadWithComponents(tag, world.level.registryAccess());
        assertEquals(ReelMode.STOP, reel.getReelMode());
        assertEquals(PumpMode.OFF, reel.getPumpMode());
        assertEquals(200.0F, reel.getHoseLength());
        assertNull(reel.getStoredFluidId());
    }
}
