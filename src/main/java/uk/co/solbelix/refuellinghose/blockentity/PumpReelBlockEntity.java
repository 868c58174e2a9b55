/*
 * Runs a pump reel block that pays out and winds in a hose, stores fluid in one onboard tank and
 * moves that fluid between the world and neighbouring blocks. On each server tick, serverTick
 * applies the reel mode to the hose length, then finds the nozzle entity tied to this reel, then
 * applies the pump mode. In FILL mode, fluid is sucked from the world at the nozzle and pushed out
 * of the back face. In EMPTY mode, fluid is pulled in through the back face and poured out at the
 * nozzle as source blocks. All of these paths, and the fluid handler exposed on the back face,
 * read and write the same storedFluidMb and storedFluidId fields. Those fields are saved and
 * restored through NBT.
 */
package uk.co.solbelix.refuellinghose.blockentity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import uk.co.solbelix.refuellinghose.block.PumpReelBlock;
import uk.co.solbelix.refuellinghose.entity.PickupNozzleEntity;
import uk.co.solbelix.refuellinghose.registry.ModBlockEntities;

/**
 * Keeps one tank as a millibucket count plus a registry id. Still and flowing water, and still and
 * flowing lava, are normalised to their still ids, so each variant fills the same tank.
 */
public class PumpReelBlockEntity extends BlockEntity {
    /**
     * EXTEND lengthens the hose and spawns the nozzle if it is missing. RETRACT shortens the hose
     * and docks the nozzle once it reaches the outlet. STOP leaves the drum still.
     */
    public enum ReelMode { EXTEND, STOP, RETRACT }
    /**
     * FILL sucks world fluid at the nozzle into the tank and pushes the tank out of the back face.
     * EMPTY pulls fluid in through the back face and pours it at the nozzle. OFF does neither.
     */
    public enum PumpMode { FILL, OFF, EMPTY }

    /**
     * Lower bound for hoseLength. Docking resets the hose to this value.
     */
    public static final float MIN_HOSE_LENGTH = 0.75F;
    public static final float MAX_HOSE_LENGTH = 200.0F;
    /**
     * Blocks of hose per tick. Going from 0.75 to 200 takes 199.25 / 0.14 ≈ 1423.2, so 1424 ticks.
     */
    private static final float REEL_SPEED_PER_TICK = 0.14F;
    /**
     * While retracting, a nozzle this close to the outlet is docked and removed.
     */
    private static final double PICKUP_DOCK_DISTANCE = 1.45D;
    // Each reel has an onboard tank of 2,000,000 mB.
    public static final long INTERNAL_FLUID_CAPACITY_MB = 2_000_000L;
    /**
     * The cooldown is reset to this value and checked with a post-decrement, so an attempt runs
     * every third tick (2, 1, 0, then run).
     */
    private static final int DRAIN_INTERVAL_TICKS = 2;
    /**
     * Half-width of the cube around the nozzle that limits the pool flood fill. It also sets the
     * scan cap of 16³ × 2 = 8192 positions.
     */
    private static final int DRAIN_RADIUS = 16;
    /**
     * At most this many liquid blocks, each counted as 1000 mB, are removed per suction attempt.
     */
    private static final int BLOCKS_DRAINED_PER_CYCLE = 12;
    /**
     * Most millibuckets offered to the back-face neighbour per FILL tick.
     */
    private static final int OUTPUT_TRANSFER_PER_TICK = 250;
    /**
     * Most millibuckets pulled in through the back face per EMPTY tick.
     */
    private static final int DRAIN_TRANSFER_PER_TICK = 1000;
    /**
     * With the post-decrement check, one source block is placed every fifth tick.
     */
    private static final int WORLD_DISCHARGE_INTERVAL_TICKS = 4;
    /**
     * Horizontal radius of the circle searched for places to pour fluid.
     */
    private static final int WORLD_DISCHARGE_RADIUS = 6;
    /**
     * Pipe search depth. The pipe touching the reel is depth 1, and no pipe is queued past depth
     * 8.
     */
    private static final int MAX_PIPE_SEARCH_LENGTH = 8;

    /**
     * Stays between MIN_HOSE_LENGTH and maxLength. The reel step grows or shrinks it, and the
     * slack step only grows it.
     */
    private float hoseLength = MIN_HOSE_LENGTH;
    /**
     * Forced back to MAX_HOSE_LENGTH at the start of every server tick and on load.
     */
    private float maxLength = MAX_HOSE_LENGTH;
    /**
     * Gains 4 on each tick the hose extends and loses 4 on each tick it retracts. The value is
     * never wrapped.
     */
    private float drumRotation = 0.0F;
    private ReelMode reelMode = ReelMode.STOP;
    private PumpMode pumpMode = PumpMode.OFF;
    private UUID linkedController;
    private boolean hasRemote = false;
    /**
     * Recomputed each tick as reelMode != STOP.
     */
    private boolean running = false;
    /**
     * Millibuckets held in the tank, kept between 0 and INTERNAL_FLUID_CAPACITY_MB by the transfer
     * paths.
     */
    private long storedFluidMb = 0L;
    /**
     * Registry id of the stored fluid in normalised form. null means no fluid type is set.
     */
    private ResourceLocation storedFluidId = null;
    /**
     * Countdown that spaces out suction attempts. It is reset to 0 whenever suction is not
     * allowed.
     */
    private int drainCooldown = 0;
    /**
     * Countdown that spaces out world pours in EMPTY mode.
     */
    private int dischargeCooldown = 0;
    /**
     * A single handler instance serves every capability query, and it views the same tank fields
     * as the tick logic.
     */
    private final IFluidHandler externalFluidHandler = new ReelExternalFluidHandler();

    public PumpReelBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.PUMP_REEL.get(), pos, blockState);
    }

    /**
     * Ticker entry point. All work happens in the instance method.
     */
    public static void tickServer(Level level, BlockPos pos, BlockState state, PumpReelBlockEntity reel) {
        reel.serverTick();
    }

    /**
     * Step order: reel motion, then nozzle slack, then rendered length, then world suction, then
     * tank transfer. A single setChanged call at the end covers the steps that only set dirty.
     */
    private void serverTick() {
        // The whole tick is server-only, so the client never changes hose or tank state here.
        if (level == null || level.isClientSide()) return;

        // The maximum length is always reset to the fixed hose limit.
        if (maxLength != MAX_HOSE_LENGTH) {
            maxLength = MAX_HOSE_LENGTH;
            setChanged();
        }

        // Set by any step that changes saved state, so setChanged runs at most once for those
        // steps.
        boolean dirty = false;

        switch (reelMode) {
            case EXTEND -> {
                // EXTEND spawns a nozzle if none exists, and the hose grows only while a nozzle is
                // present. For example, 0.75 becomes 0.89 after one tick.
                PickupNozzleEntity nozzle = getOrCreatePickupNozzle();
                if (nozzle != null && hoseLength < maxLength) {
                    hoseLength = Math.min(maxLength, hoseLength + REEL_SPEED_PER_TICK);
                    drumRotation += 4.0F;
                    dirty = true;
                }
            }
            case STOP -> {
                // no drum movement
            }
            case RETRACT -> {
                // Uses the lookup rather than the spawner, so retracting never creates a nozzle.
                PickupNozzleEntity nozzle = findPickupNozzle();
                if (nozzle != null) {
                    if (hoseLength > MIN_HOSE_LENGTH) {
                        hoseLength = Math.max(MIN_HOSE_LENGTH, hoseLength - REEL_SPEED_PER_TICK);
                        drumRotation -= 4.0F;
                        dirty = true;
                    }

                    // Dock the nozzle once it is close enough to the reel outlet.
                    double reachedOutletDistance = nozzle.position().distanceTo(nozzle.getReelOutletPosition());
                    if (reachedOutletDistance <= PICKUP_DOCK_DISTANCE) {
                        nozzle.moveToReelOutlet();
                        nozzle.discard();

                        // Docking clears the pump and reel state, so neither suction nor pouring
                        // continues once the nozzle is gone.
                        pumpMode = PumpMode.OFF;
                        reelMode = ReelMode.STOP;
                        running = false;
                        hoseLength = MIN_HOSE_LENGTH;

                        // UPDATE_CLIENTS sends the state change to clients without notifying
                        // neighbours.
                        if (level != null && getBlockState().hasProperty(PumpReelBlock.RUNNING) && getBlockState().getValue(PumpReelBlock.RUNNING)) {
                            level.setBlock(worldPosition, getBlockState().setValue(PumpReelBlock.RUNNING, false), Block.UPDATE_CLIENTS);
                        }
                        dirty = true;
                    }
                } else {
                    // If no nozzle is found while retracting, the hose is treated as fully wound
                    // in and the reel stops.
                    reelMode = ReelMode.STOP;
                    running = false;
                    hoseLength = MIN_HOSE_LENGTH;
                    dirty = true;
                }
            }
        }

        // Recomputed after the switch, so a dock or stop in this tick is reflected at once.
        running = reelMode != ReelMode.STOP;

        // Looked up again so the following steps see the nozzle as it stands after the reel step.
        PickupNozzleEntity nozzle = findPickupNozzle();
        if (nozzle != null) {
            if (reelMode != ReelMode.RETRACT) {
                double actualDistance = nozzle.position().distanceTo(nozzle.getReelOutletPosition());
                // Slack rule: the hose must be at least the nozzle's distance from the outlet plus
                // 0.75, capped at maxLength. A nozzle carried 10 blocks out with a hose of 5
                // raises the hose to 10.75. This is skipped during RETRACT so winding in is not
                // undone.
                float required = (float) Math.min(maxLength, actualDistance + MIN_HOSE_LENGTH);
                if (required > hoseLength) {
                    hoseLength = required;
                    dirty = true;
                }
            }
        }

        if (nozzle != null) {
            // Pushes the current length to the nozzle every tick, so its drawn hose follows both
            // reel motion and slack growth.
            nozzle.setRenderedHoseLength(hoseLength);
        }

        // World suction runs only in FILL mode with a nozzle that reports no holder.
        if (pumpMode == PumpMode.FILL && nozzle != null && nozzle.getHolder() == null) {
            if (drainCooldown-- <= 0) {
                drainCooldown = DRAIN_INTERVAL_TICKS;
                if (drainPoolAtNozzle(nozzle)) dirty = true;
            }
        } else {
            // Clearing the countdown makes suction fire on the first tick it becomes allowed
            // again.
            drainCooldown = 0;
        }

        // In FILL mode the tank is emptied out of the back face every tick while it holds fluid.
        // The discharge countdown is cleared, so a later EMPTY mode pours on its first eligible
        // tick.
        if (pumpMode == PumpMode.FILL) {
            if (storedFluidMb > 0L && storedFluidId != null) {
                if (pushStoredFluidToOutput()) dirty = true;
            }
            dischargeCooldown = 0;
        } else if (pumpMode == PumpMode.EMPTY) {
            // In EMPTY mode the tank is refilled from the back face first, and then the world pour
            // runs.
            if (storedFluidMb < INTERNAL_FLUID_CAPACITY_MB && pullFluidFromInput()) {
                dirty = true;
            }

            // A pour needs a whole 1000 mB block's worth of fluid, and a nozzle with no holder.
            if (nozzle != null && nozzle.getHolder() == null && storedFluidMb >= 1000L && storedFluidId != null) {
                if (dischargeCooldown-- <= 0) {
                    dischargeCooldown = WORLD_DISCHARGE_INTERVAL_TICKS;
                    if (dischargeFluidAtNozzle(nozzle)) dirty = true;
                }
            }
        } else {
            // OFF only clears the discharge countdown. The suction countdown was already cleared
            // by the earlier else branch.
            dischargeCooldown = 0;
        }

        if (dirty) setChanged();
    }

    /**
     * A null mode is treated as STOP. On the server, EXTEND spawns the nozzle immediately instead
     * of waiting for the next tick.
     */
    public void setReelMode(ReelMode mode) {
        this.reelMode = mode != null ? mode : ReelMode.STOP;
        this.running = this.reelMode != ReelMode.STOP;
        if (level != null && !level.isClientSide() && this.reelMode == ReelMode.EXTEND) {
            getOrCreatePickupNozzle();
        }
        setChanged();
    }

    /**
     * Returns the handler only for the face opposite FACING, using NORTH when the state lacks
     * FACING, so the back is SOUTH in that case. A null side also gets no handler.
     */
    public IFluidHandler getExternalFluidHandler(Direction side) {
        if (side == null) return null;

        Direction facing = getBlockState().hasProperty(PumpReelBlock.FACING)
            ? getBlockState().getValue(PumpReelBlock.FACING)
            : Direction.NORTH;

        Direction back = facing.getOpposite();
        return side == back ? externalFluidHandler : null;
    }

    /**
     * Presents the tank as a single tank 0. The long amount is clamped to int range, and this
     * handler shares the tick logic's fluid matching rules.
     */
    private final class ReelExternalFluidHandler implements IFluidHandler {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            // Any tank index other than 0, and an empty tank, both read as empty.
            if (tank != 0 || storedFluidId == null || storedFluidMb <= 0L) {
                return FluidStack.EMPTY;
            }
            Fluid fluid = BuiltInRegistries.FLUID.getOptional(storedFluidId).orElse(null);
            if (fluid == null) return FluidStack.EMPTY;
            // The cast clamps the amount so a long count can never wrap into a negative int.
            return new FluidStack(fluid, (int) Math.min(Integer.MAX_VALUE, storedFluidMb));
        }

        @Override
        public int getTankCapacity(int tank) {
            if (tank != 0) return 0;
            return (int) Math.min(Integer.MAX_VALUE, INTERNAL_FLUID_CAPACITY_MB);
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            if (tank != 0 || stack.isEmpty()) return false;
            // An empty tank accepts any non-empty stack, and that fill then fixes the tank's fluid
            // type.
            if (storedFluidId == null || storedFluidMb <= 0L) return true;

            ResourceLocation incoming = BuiltInRegistries.FLUID.getKey(stack.getFluid());
            // Matching goes through normalisation, so flowing water is valid for a tank holding
            // water.
            return incoming != null
                    && normalizeStoredFluidId(storedFluidId).equals(normalizeStoredFluidId(incoming));
        }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            if (resource.isEmpty() || !isFluidValid(0, resource)) return 0;

            // Accepts the smaller of the offer and the free space. Offering 5000 with 1,998,000
            // stored accepts 2000.
            long available = INTERNAL_FLUID_CAPACITY_MB - storedFluidMb;
            int accepted = (int) Math.min(resource.getAmount(), Math.max(0L, available));
            if (accepted <= 0) return 0;

            // In SIMULATE mode the same count is returned and no field changes.
            if (action.execute()) {
                ResourceLocation incoming = BuiltInRegistries.FLUID.getKey(resource.getFluid());
                if (incoming == null) return 0;
                // The stored id is normalised, so filling with flowing lava records lava.
                storedFluidId = normalizeStoredFluidId(incoming);
                storedFluidMb += accepted;
                setChanged();
            }
            return accepted;
        }

        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            // Drains only when the requested fluid matches the tank after normalisation. The
            // amount is then handled by the int overload.
            if (resource.isEmpty() || storedFluidId == null || storedFluidMb <= 0L) {
                return FluidStack.EMPTY;
            }

            ResourceLocation requested = BuiltInRegistries.FLUID.getKey(resource.getFluid());
            if (requested == null
                    || !normalizeStoredFluidId(storedFluidId).equals(normalizeStoredFluidId(requested))) {
                return FluidStack.EMPTY;
            }

            return drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            if (maxDrain <= 0 || storedFluidId == null || storedFluidMb <= 0L) {
                return FluidStack.EMPTY;
            }

            // An id missing from the registry yields an empty stack rather than an exception.
            Fluid fluid = BuiltInRegistries.FLUID.getOptional(storedFluidId).orElse(null);
            if (fluid == null) return FluidStack.EMPTY;

            // Gives the smaller of the request and the stored amount. Asking for 500 from 300
            // gives 300.
            int drained = (int) Math.min(maxDrain, storedFluidMb);
            FluidStack result = new FluidStack(fluid, drained);

            if (action.execute()) {
                storedFluidMb -= drained;
                // Emptying the tank also clears the fluid type, so any fluid can fill it next.
                if (storedFluidMb <= 0L) {
                    storedFluidMb = 0L;
                    storedFluidId = null;
                }
                setChanged();
            }
            return result;
        }
    }

    public ReelMode getReelMode() {
        return reelMode;
    }

    /**
     * A null mode is treated as OFF.
     */
    public void setPumpMode(PumpMode mode) {
        this.pumpMode = mode == null ? PumpMode.OFF : mode;
        setChanged();
    }

    public PumpMode getPumpMode() {
        return pumpMode;
    }

    public float getHoseLength() {
        return hoseLength;
    }

    public float getMaxLength() {
        return maxLength;
    }

    /**
     * Clamps the request to the range from MIN_HOSE_LENGTH to maxLength and only ever lengthens
     * the hose. A request of 300 becomes 200, and one of 0.2 becomes 0.75.
     */
    public void ensureHoseLengthAtLeast(float requiredLength) {
        float clamped = Math.max(MIN_HOSE_LENGTH, Math.min(maxLength, requiredLength));
        if (clamped > hoseLength) {
            hoseLength = clamped;
            setChanged();
        }
    }

    /**
     * Floors the value at MIN_HOSE_LENGTH and trims hoseLength to fit. The next server tick
     * restores maxLength to MAX_HOSE_LENGTH.
     */
    public void setMaxLength(float length) {
        this.maxLength = Math.max(MIN_HOSE_LENGTH, length);
        this.hoseLength = Math.min(this.hoseLength, this.maxLength);
        setChanged();
    }

    public float getDrumRotation() {
        return drumRotation;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Server-only. Reuses an existing nozzle, or else spawns one at the outlet carrying the
     * current hose length. Returns null when the level refuses the new entity.
     */
    public PickupNozzleEntity getOrCreatePickupNozzle() {
        if (level == null || level.isClientSide()) return null;

        PickupNozzleEntity existing = findPickupNozzle();
        if (existing != null) return existing;

        PickupNozzleEntity nozzle = new PickupNozzleEntity(level, worldPosition);
        nozzle.moveToReelOutlet();
        nozzle.setRenderedHoseLength(hoseLength);
        if (!level.addFreshEntity(nozzle)) {
            return null;
        }
        return nozzle;
    }

    /**
     * Finds nozzles whose reel position equals this block, within 96 blocks on each axis. On the
     * server, extra matches are discarded so that only the first one is kept.
     */
    public PickupNozzleEntity findPickupNozzle() {
        if (level == null) return null;

        List<PickupNozzleEntity> nozzles = level.getEntitiesOfClass(
                PickupNozzleEntity.class,
                new AABB(worldPosition).inflate(96.0D),
                entity -> entity.getReelPosition().equals(worldPosition)
        );

        if (nozzles.isEmpty()) return null;

        PickupNozzleEntity keeper = nozzles.getFirst();
        if (!level.isClientSide() && nozzles.size() > 1) {
            for (PickupNozzleEntity extra : nozzles) {
                if (extra != keeper) {
                    extra.discard();
                }
            }
        }
        return keeper;
    }

    /**
     * Removes the nozzle if one is found. Hose length and modes are left as they are.
     */
    public void removePickupNozzle() {
        PickupNozzleEntity nozzle = findPickupNozzle();
        if (nozzle != null) nozzle.discard();
    }

    /**
     * Pulls at most 1000 mB, or the free space if smaller, from the back face. With 1,999,400
     * stored the limit is 600. Connected pipes are searched, and any other neighbour is drained
     * directly.
     */
    private boolean pullFluidFromInput() {
        if (level == null || level.isClientSide() || storedFluidMb >= INTERNAL_FLUID_CAPACITY_MB) {
            return false;
        }

        BlockState reelState = getBlockState();
        Direction facing = reelState.hasProperty(PumpReelBlock.FACING)
            ? reelState.getValue(PumpReelBlock.FACING)
            : Direction.NORTH;
        // The back face is the only connection, using the same face as the exposed handler.
        Direction[] connections = { facing.getOpposite() };

        int maxAmount = (int) Math.min(DRAIN_TRANSFER_PER_TICK, INTERNAL_FLUID_CAPACITY_MB - storedFluidMb);
        for (Direction direction : connections) {
            BlockPos adjacent = worldPosition.relative(direction);
            FluidStack drained;
            if (isCreateFluidPipe(adjacent)) {
                drained = pullThroughCreatePipes(adjacent, maxAmount);
            } else {
                // The neighbour is queried on its own face that points back at the reel.
                drained = drainFluidHandlerAt(adjacent, direction.getOpposite(), maxAmount);
            }

            if (!drained.isEmpty()) {
                ResourceLocation drainedId = BuiltInRegistries.FLUID.getKey(drained.getFluid());
                if (drainedId == null) return false;
                if (storedFluidId != null
                        && !normalizeStoredFluidId(storedFluidId).equals(normalizeStoredFluidId(drainedId))) {
                    return false;
                }

                // Records the normalised id so later matches compare equal across still and
                // flowing forms.
                storedFluidId = normalizeStoredFluidId(drainedId);
                storedFluidMb += drained.getAmount();
                setChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Breadth-first walk through connected pipe blocks starting at depth 1. Every non-pipe
     * neighbour of a visited pipe is tried as a fluid source, and the first non-empty drain is
     * returned. The visited set stops loops, and the reel's own position is skipped.
     */
    private FluidStack pullThroughCreatePipes(BlockPos firstPipe, int maxAmount) {
        Queue<PipeNode> open = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        BlockPos start = firstPipe.immutable();
        open.add(new PipeNode(start, 1));
        visited.add(start);

        while (!open.isEmpty()) {
            PipeNode node = open.remove();
            if (node.depth > MAX_PIPE_SEARCH_LENGTH) continue;

            for (Direction direction : Direction.values()) {
                BlockPos next = node.position.relative(direction);
                // Skipping the reel keeps the search from draining or walking back into this
                // block.
                if (next.equals(worldPosition)) continue;

                if (isCreateFluidPipe(next)) {
                    if (node.depth < MAX_PIPE_SEARCH_LENGTH) {
                        BlockPos immutable = next.immutable();
                        if (visited.add(immutable)) {
                            open.add(new PipeNode(immutable, node.depth + 1));
                        }
                    }
                    continue;
                }

                // Any non-pipe neighbour is tried. Blocks without a fluid capability just return
                // empty.
                FluidStack drained = drainFluidHandlerAt(next, direction.getOpposite(), maxAmount);
                if (!drained.isEmpty()) return drained;
            }
        }

        return FluidStack.EMPTY;
    }

    /**
     * Simulates first to learn which fluid would come out. A fluid that does not match the tank is
     * refused before anything is taken, and the real drain uses the simulated stack.
     */
    private FluidStack drainFluidHandlerAt(BlockPos targetPos, Direction targetFace, int maxAmount) {
        if (level == null || targetPos.equals(worldPosition) || maxAmount <= 0) return FluidStack.EMPTY;

        IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, targetPos, targetFace);
        if (handler == null) return FluidStack.EMPTY;

        FluidStack simulated = handler.drain(maxAmount, IFluidHandler.FluidAction.SIMULATE);
        if (simulated.isEmpty()) return FluidStack.EMPTY;

        if (storedFluidId != null) {
            ResourceLocation simulatedId = BuiltInRegistries.FLUID.getKey(simulated.getFluid());
            if (simulatedId == null
                    || !normalizeStoredFluidId(storedFluidId).equals(normalizeStoredFluidId(simulatedId))) {
                return FluidStack.EMPTY;
            }
        }

        return handler.drain(simulated, IFluidHandler.FluidAction.EXECUTE);
    }

    /**
     * Each call places one source block of the stored fluid near the nozzle and takes 1000 mB from
     * the tank.
     */
    private boolean dischargeFluidAtNozzle(PickupNozzleEntity nozzle) {
        if (level == null || level.isClientSide() || storedFluidId == null || storedFluidMb < 1000L) {
            return false;
        }

        Fluid fluid = BuiltInRegistries.FLUID.getOptional(storedFluidId).orElse(null);
        if (fluid == null) return false;

        // The fluid's block form. A fluid with no block form, which gives air, cannot be poured.
        BlockState fluidBlock = fluid.defaultFluidState().createLegacyBlock();
        if (fluidBlock.isAir()) return false;

        // Samples the nozzle position 0.1 higher, so a nozzle sitting just under a block boundary
        // counts as inside the block above.
        BlockPos centre = BlockPos.containing(nozzle.getX(), nozzle.getY() + 0.1D, nozzle.getZ());
        List<BlockPos> candidates = new ArrayList<>();

        // Candidates are air or replaceable positions that are not fluid sources and that rest on
        // a block which is neither air nor replaceable. The search covers five layers and a circle
        // of radius 6.
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -WORLD_DISCHARGE_RADIUS; dx <= WORLD_DISCHARGE_RADIUS; dx++) {
                for (int dz = -WORLD_DISCHARGE_RADIUS; dz <= WORLD_DISCHARGE_RADIUS; dz++) {
                    // Keeps the circle: dx 4, dz 5 gives 41, which is over 36 and so is skipped.
                    if ((dx * dx) + (dz * dz) > WORLD_DISCHARGE_RADIUS * WORLD_DISCHARGE_RADIUS) continue;

                    BlockPos target = centre.offset(dx, dy, dz);
                    BlockState current = level.getBlockState(target);
                    // A fluid source is replaceable too, but pouring into it would lose the block.
                    if (!(current.canBeReplaced() || current.isAir()) || current.getFluidState().isSource()) continue;

                    BlockState below = level.getBlockState(target.below());
                    // Requires solid support, so poured fluid is never left hanging over a gap.
                    if (below.isAir() || below.canBeReplaced()) continue;

                    candidates.add(target.immutable());
                }
            }
        }

        if (candidates.isEmpty()) return false;

        // Nearest to the sample point first, with lower Y breaking ties. A clear spot on solid
        // ground at the nozzle is chosen at distance 0.
        candidates.sort(Comparator
                .comparingDouble((BlockPos pos) -> pos.distSqr(centre))
                .thenComparingInt(BlockPos::getY));

        BlockPos target = candidates.get(0);
        // UPDATE_ALL also notifies neighbours, so the placed source starts to flow.
        level.setBlock(target, fluidBlock, Block.UPDATE_ALL);
        // Exactly one block's worth is removed. The type is cleared if this empties the tank.
        storedFluidMb -= 1000L;
        if (storedFluidMb <= 0L) {
            storedFluidMb = 0L;
            storedFluidId = null;
        }

        if (level instanceof ServerLevel serverLevel) {
            // Only water and lava get particles. Other fluids are poured without them.
            if (fluid == Fluids.WATER || fluid == Fluids.FLOWING_WATER) {
                serverLevel.sendParticles(ParticleTypes.SPLASH, nozzle.getX(), nozzle.getY() + 0.15D, nozzle.getZ(), 8, 0.25D, 0.12D, 0.25D, 0.05D);
            } else if (fluid == Fluids.LAVA || fluid == Fluids.FLOWING_LAVA) {
                serverLevel.sendParticles(ParticleTypes.LAVA, nozzle.getX(), nozzle.getY() + 0.15D, nozzle.getZ(), 5, 0.2D, 0.1D, 0.2D, 0.03D);
            }
        }

        setChanged();
        return true;
    }

    /**
     * Offers at most 250 mB, or the stored amount if smaller, to the back face. With 100 mB
     * stored, 100 is offered.
     */
    private boolean pushStoredFluidToOutput() {
        if (level == null || level.isClientSide() || storedFluidId == null || storedFluidMb <= 0L) {
            return false;
        }

        Fluid fluid = BuiltInRegistries.FLUID.getOptional(storedFluidId).orElse(null);
        if (fluid == null) return false;

        int amount = (int) Math.min(OUTPUT_TRANSFER_PER_TICK, storedFluidMb);
        if (amount <= 0) return false;

        BlockState reelState = getBlockState();
        Direction facing = reelState.hasProperty(PumpReelBlock.FACING)
            ? reelState.getValue(PumpReelBlock.FACING)
            : Direction.NORTH;
        Direction[] outputs = { facing.getOpposite() };

        for (Direction outputDirection : outputs) {
            BlockPos adjacent = worldPosition.relative(outputDirection);

            // A plain neighbour is filled directly, while a pipe neighbour is searched through.
            // The two checks never both pass for the same block.
            if (!isCreateFluidPipe(adjacent)) {
                int accepted = fillFluidHandlerAt(adjacent, outputDirection.getOpposite(), fluid, amount);
                if (accepted > 0) {
                    consumeStoredFluid(accepted);
                    return true;
                }
            }

            if (isCreateFluidPipe(adjacent)) {
                int accepted = pushThroughCreatePipes(adjacent, fluid, amount);
                if (accepted > 0) {
                    consumeStoredFluid(accepted);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same pipe walk as the pull search. The first non-pipe neighbour that accepts any fluid ends
     * the search, and its accepted count is returned.
     */
    private int pushThroughCreatePipes(BlockPos firstPipe, Fluid fluid, int maxAmount) {
        Queue<PipeNode> open = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        BlockPos start = firstPipe.immutable();
        open.add(new PipeNode(start, 1));
        visited.add(start);

        while (!open.isEmpty()) {
            PipeNode node = open.remove();
            if (node.depth > MAX_PIPE_SEARCH_LENGTH) continue;

            for (Direction direction : Direction.values()) {
                BlockPos next = node.position.relative(direction);
                if (next.equals(worldPosition)) continue;

                if (isCreateFluidPipe(next)) {
                    if (node.depth < MAX_PIPE_SEARCH_LENGTH) {
                        BlockPos immutable = next.immutable();
                        if (visited.add(immutable)) {
                            open.add(new PipeNode(immutable, node.depth + 1));
                        }
                    }
                    continue;
                }

                int accepted = fillFluidHandlerAt(next, direction.getOpposite(), fluid, maxAmount);
                if (accepted > 0) return accepted;
            }
        }

        return 0;
    }

    /**
     * Simulates to find how much the target takes, then inserts the smaller of that and the offer.
     * Returns the amount actually executed, which is what the caller removes from the tank.
     */
    private int fillFluidHandlerAt(BlockPos targetPos, Direction targetFace, Fluid fluid, int maxAmount) {
        if (level == null || targetPos.equals(worldPosition) || maxAmount <= 0) return 0;

        IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, targetPos, targetFace);
        if (handler == null) return 0;

        FluidStack offered = new FluidStack(fluid, maxAmount);
        int canAccept = handler.fill(offered, IFluidHandler.FluidAction.SIMULATE);
        if (canAccept <= 0) return 0;

        int amountToInsert = Math.min(maxAmount, canAccept);
        return handler.fill(new FluidStack(fluid, amountToInsert), IFluidHandler.FluidAction.EXECUTE);
    }

    /**
     * Treats a block as a pipe when its registry namespace is "create" and its path contains
     * "fluid_pipe".
     */
    private boolean isCreateFluidPipe(BlockPos pos) {
        if (level == null) return false;

        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock());
        if (blockId == null || !"create".equals(blockId.getNamespace())) return false;

        return blockId.getPath().contains("fluid_pipe");
    }

    /**
     * Removes the amount, clamping at zero. An empty tank also drops its fluid type.
     */
    private void consumeStoredFluid(int amount) {
        if (amount <= 0) return;
        storedFluidMb = Math.max(0L, storedFluidMb - amount);
        if (storedFluidMb == 0L) {
            storedFluidId = null;
        }
        setChanged();
    }

    /**
     * Depth counts pipe blocks outward from the reel, with the first pipe at 1.
     */
    private record PipeNode(BlockPos position, int depth) {}

    /**
     * True only in EMPTY mode.
     */
    public boolean isDrainEnabled() {
        return pumpMode == PumpMode.EMPTY;
    }

    /**
     * True only in FILL mode.
     */
    public boolean isSuctionEnabled() {
        return pumpMode == PumpMode.FILL;
    }

    /**
     * FILL switches to OFF. Both OFF and EMPTY switch to FILL.
     */
    public void toggleSuction() {
        setPumpMode(isSuctionEnabled() ? PumpMode.OFF : PumpMode.FILL);
    }

    public long getStoredFluidMb() {
        return storedFluidMb;
    }

    public ResourceLocation getStoredFluidId() {
        return storedFluidId;
    }

    /**
     * Server-only. Water gets bubbles and a splash, and any other fluid gets lava particles.
     */
    private void spawnSuctionParticles(PickupNozzleEntity nozzle, boolean water) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        double x = nozzle.getX();
        double y = nozzle.getY() + 0.2D;
        double z = nozzle.getZ();
        if (water) {
            serverLevel.sendParticles(ParticleTypes.BUBBLE, x, y, z, 8, 0.28D, 0.18D, 0.28D, 0.04D);
            serverLevel.sendParticles(ParticleTypes.SPLASH, x, y + 0.08D, z, 4, 0.22D, 0.1D, 0.22D, 0.03D);
        } else {
            serverLevel.sendParticles(ParticleTypes.LAVA, x, y, z, 4, 0.22D, 0.12D, 0.22D, 0.02D);
        }
    }

    /**
     * Needs room for a whole 1000 mB block. If less is free, the pump is switched OFF, which stops
     * suction until the mode is set again.
     */
    private boolean drainPoolAtNozzle(PickupNozzleEntity nozzle) {
        if (level == null || level.isClientSide()) return false;
        long remainingCapacity = INTERNAL_FLUID_CAPACITY_MB - storedFluidMb;
        if (remainingCapacity < 1000L) {
            pumpMode = PumpMode.OFF;
            setChanged();
            return false;
        }

        // The centre is raised 0.15 so the nozzle samples the block its tip sits in.
        BlockPos centre = BlockPos.containing(nozzle.getX(), nozzle.getY() + 0.15D, nozzle.getZ());
        FluidState centreFluid = level.getFluidState(centre);
        BlockPos seed = null;

        // The LiquidBlock check excludes waterlogged blocks, whose fluid state is not empty.
        if (!centreFluid.isEmpty() && level.getBlockState(centre).getBlock() instanceof LiquidBlock) {
            seed = centre;
        } else {
            // Widens the cube one ring at a time up to radius 3. Within each radius the lowest
            // layer is scanned first, and the first liquid block found becomes the seed.
            search:
            for (int radius = 1; radius <= 3; radius++) {
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        for (int dz = -radius; dz <= radius; dz++) {
                            BlockPos candidate = centre.offset(dx, dy, dz);
                            BlockState candidateState = level.getBlockState(candidate);
                            if (!(candidateState.getBlock() instanceof LiquidBlock)) continue;
                            if (candidateState.getFluidState().isEmpty()) continue;
                            seed = candidate;
                            break search;
                        }
                    }
                }
            }
        }

        if (seed == null) return false;
        FluidState seedFluidState = level.getFluidState(seed);
        // Any water-tagged fluid maps to water and any lava-tagged fluid maps to lava, so the
        // result matches normalised tank ids.
        ResourceLocation fluidId = getNormalizedFluidId(seedFluidState);
        if (fluidId == null) return false;

        // A pool of another fluid is left alone while the tank holds something different.
        if (storedFluidId != null && !normalizeStoredFluidId(storedFluidId).equals(fluidId)) {
            return false;
        }
        if (storedFluidId == null) {
            storedFluidId = fluidId;
        } else {
            storedFluidId = normalizeStoredFluidId(storedFluidId);
        }

        // Particles appear as soon as a seed is found, before any block is removed.
        spawnSuctionParticles(nozzle, seedFluidState.is(FluidTags.WATER));

        Queue<BlockPos> open = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        List<BlockPos> connected = new ArrayList<>();
        BlockPos immutableSeed = seed.immutable();
        open.add(immutableSeed);
        visited.add(immutableSeed);

        // The flood fill stops once 8192 positions have been visited, whatever the pool size.
        int maxScanBlocks = DRAIN_RADIUS * DRAIN_RADIUS * DRAIN_RADIUS * 2;
        while (!open.isEmpty() && visited.size() < maxScanBlocks) {
            BlockPos current = open.remove();
            // Positions outside the cube of radius 16 around the centre are neither collected nor
            // expanded.
            if (Math.abs(current.getX() - centre.getX()) > DRAIN_RADIUS
                    || Math.abs(current.getY() - centre.getY()) > DRAIN_RADIUS
                    || Math.abs(current.getZ() - centre.getZ()) > DRAIN_RADIUS) {
                continue;
            }

            BlockState state = level.getBlockState(current);
            // The flood fill follows liquid blocks of the seed's family in all six directions.
            if (!(state.getBlock() instanceof LiquidBlock)) continue;

            FluidState fluidState = state.getFluidState();
            if (fluidState.isEmpty() || !sameFluidFamily(seedFluidState, fluidState)) continue;

            connected.add(current.immutable());
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = current.relative(direction).immutable();
                if (visited.add(neighbour)) {
                    open.add(neighbour);
                }
            }
        }

        if (connected.isEmpty()) return false;

        // Nearest blocks are taken first, and ties go to the higher block, so surface fluid is
        // taken before deeper fluid.
        connected.sort(Comparator
                .comparingDouble((BlockPos pos) -> pos.distSqr(centre))
                .thenComparing(Comparator.comparingInt(BlockPos::getY).reversed()));

        // Counts only whole blocks of free space. With 5,500 mB free, capacityBlocks is 5 and the
        // limit is min(12, 5) = 5.
        int capacityBlocks = (int) Math.min(Integer.MAX_VALUE, remainingCapacity / 1000L);
        int amountToDrain = Math.min(
                BLOCKS_DRAINED_PER_CYCLE,
                capacityBlocks
        );
        int drained = 0;

        for (BlockPos target : connected) {
            if (drained >= amountToDrain) break;
            // Each target is re-read before removal and skipped if it is no longer a matching
            // liquid.
            BlockState state = level.getBlockState(target);
            if (!(state.getBlock() instanceof LiquidBlock)) continue;

            FluidState fluidState = state.getFluidState();
            if (fluidState.isEmpty() || !sameFluidFamily(seedFluidState, fluidState)) continue;

            // UPDATE_CLIENTS updates clients without notifying neighbouring blocks.
            level.setBlock(target, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);

            // Particles are limited to the first four blocks removed in each attempt.
            if (level instanceof ServerLevel serverLevel && drained < 4) {
                if (seedFluidState.is(FluidTags.WATER)) {
                    serverLevel.sendParticles(ParticleTypes.BUBBLE_POP, target.getX() + 0.5D, target.getY() + 0.65D, target.getZ() + 0.5D, 2, 0.12D, 0.08D, 0.12D, 0.02D);
                } else {
                    serverLevel.sendParticles(ParticleTypes.SMOKE, target.getX() + 0.5D, target.getY() + 0.65D, target.getZ() + 0.5D, 1, 0.08D, 0.08D, 0.08D, 0.01D);
                }
            }
            // Each removed liquid block adds a fixed 1000 mB to the tank.
            storedFluidMb += 1000L;
            drained++;
        }

        if (drained > 0) {
            setChanged();
            return true;
        }
        return false;
    }

    /**
     * Any two water-tagged fluids match, as do any two lava-tagged fluids. Other fluids match only
     * when their registry ids are equal.
     */
    private boolean sameFluidFamily(FluidState first, FluidState second) {
        if (first.isEmpty() || second.isEmpty()) return false;
        if (first.is(FluidTags.WATER)) return second.is(FluidTags.WATER);
        if (first.is(FluidTags.LAVA)) return second.is(FluidTags.LAVA);

        ResourceLocation firstId = BuiltInRegistries.FLUID.getKey(first.getType());
        ResourceLocation secondId = BuiltInRegistries.FLUID.getKey(second.getType());
        return firstId != null && firstId.equals(secondId);
    }

    private ResourceLocation getNormalizedFluidId(FluidState state) {
        if (state.is(FluidTags.WATER)) {
            return BuiltInRegistries.FLUID.getKey(Fluids.WATER);
        }
        if (state.is(FluidTags.LAVA)) {
            return BuiltInRegistries.FLUID.getKey(Fluids.LAVA);
        }
        return BuiltInRegistries.FLUID.getKey(state.getType());
    }

    /**
     * Maps flowing water and flowing lava to their still ids. Other ids pass through unchanged,
     * and null stays null.
     */
    private ResourceLocation normalizeStoredFluidId(ResourceLocation id) {
        if (id == null) return null;
        if (id.equals(BuiltInRegistries.FLUID.getKey(Fluids.WATER))
                || id.equals(BuiltInRegistries.FLUID.getKey(Fluids.FLOWING_WATER))) {
            return BuiltInRegistries.FLUID.getKey(Fluids.WATER);
        }
        if (id.equals(BuiltInRegistries.FLUID.getKey(Fluids.LAVA))
                || id.equals(BuiltInRegistries.FLUID.getKey(Fluids.FLOWING_LAVA))) {
            return BuiltInRegistries.FLUID.getKey(Fluids.LAVA);
        }
        return id;
    }

    /**
     * Writes the fluid id only when set, and the controller UUID only when present.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putFloat("HoseLength", hoseLength);
        tag.putFloat("MaxLength", maxLength);
        tag.putFloat("DrumRotation", drumRotation);
        tag.putString("ReelMode", reelMode.name());
        tag.putString("PumpMode", pumpMode.name());
        tag.putBoolean("Running", running);
        tag.putBoolean("HasRemote", hasRemote);
        tag.putLong("StoredFluidMb", storedFluidMb);
        if (storedFluidId != null) {
            tag.putString("StoredFluidId", storedFluidId.toString());
        }
        if (linkedController != null) {
            tag.putUUID("LinkedController", linkedController);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        hoseLength = tag.contains("HoseLength") ? tag.getFloat("HoseLength") : MIN_HOSE_LENGTH;
        maxLength = MAX_HOSE_LENGTH;
        hoseLength = Math.max(MIN_HOSE_LENGTH, Math.min(hoseLength, maxLength));
        drumRotation = tag.getFloat("DrumRotation");
        try {
            reelMode = ReelMode.valueOf(tag.getString("ReelMode"));
        } catch (IllegalArgumentException ignored) {
            reelMode = ReelMode.STOP;
        }
        try {
            pumpMode = PumpMode.valueOf(tag.getString("PumpMode"));
        } catch (IllegalArgumentException ignored) {
            pumpMode = PumpMode.OFF;
        }
        running = tag.getBoolean("Running");
        hasRemote = tag.getBoolean("HasRemote");
        storedFluidMb = tag.getLong("StoredFluidMb");
        if (tag.contains("StoredFluidId")) {
            // tryParse gives null for a malformed id, and normalisation passes null through, so
            // the tank loads with no fluid type.
            storedFluidId = normalizeStoredFluidId(ResourceLocation.tryParse(tag.getString("StoredFluidId")));
        } else {
            storedFluidId = null;
        }
        // A tag without the UUID leaves linkedController unchanged.
        if (tag.hasUUID("LinkedController")) {
            linkedController = tag.getUUID("LinkedController");
        }
    }

}
