/*
 * Models a hose nozzle entity tied to the reel block entity at a synced block position; on the
 * server it is discarded as soon as that position no longer holds a PumpReelBlockEntity. Each tick
 * the server copies the reel's hose length into a clamped synced value, then both sides either
 * hold the nozzle in front of the player whose UUID is stored or let it fall under hand-applied
 * drag and gravity. While it is held, or dropped with the reel not retracting, the server grows
 * the reel's hose so it reaches the nozzle. In RETRACT mode a capped spring pulls a dropped nozzle
 * back toward the outlet instead. A main-hand right-click grabs or releases it, and the reel
 * position, holder and hose length persist in NBT.
 */
package uk.co.solbelix.refuellinghose.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity;
import uk.co.solbelix.refuellinghose.registry.ModEntities;

public class PickupNozzleEntity extends Entity {
    /**
     * Spring strength per tick is min(MAX, BASE + stretch * PER_BLOCK). For example, a stretch of
     * 0.5 gives 0.035 + 0.15 = 0.185, and any stretch above about 0.62 hits the 0.22 cap. DAMPING
     * scales the existing velocity on each tick the spring acts.
     */
    private static final double HOSE_TENSION_BASE = 0.035D;
    private static final double HOSE_TENSION_PER_BLOCK = 0.30D;
    private static final double HOSE_TENSION_MAX = 0.22D;
    private static final double HOSE_TENSION_DAMPING = 0.86D;
    /**
     * These three values are synced entity data, so clients see the server's reel position, holder
     * and hose length.
     */
    private static final EntityDataAccessor<BlockPos> REEL_POSITION =
        SynchedEntityData.defineId(PickupNozzleEntity.class, EntityDataSerializers.BLOCK_POS);
    private static final EntityDataAccessor<Optional<UUID>> HOLDER_UUID =
        SynchedEntityData.defineId(PickupNozzleEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Float> RENDERED_HOSE_LENGTH =
        SynchedEntityData.defineId(PickupNozzleEntity.class, EntityDataSerializers.FLOAT);

    public PickupNozzleEntity(EntityType<? extends PickupNozzleEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Used when placing a nozzle for a reel; the entity type comes from the mod registry.
     */
    public PickupNozzleEntity(Level level, BlockPos reelPosition) {
        this(ModEntities.PICKUP_NOZZLE.get(), level);
        this.setReelPosition(reelPosition);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(REEL_POSITION, BlockPos.ZERO);
        builder.define(HOLDER_UUID, Optional.empty());
        // The default matches the clamp minimum in setRenderedHoseLength.
        builder.define(RENDERED_HOSE_LENGTH, PumpReelBlockEntity.MIN_HOSE_LENGTH);
    }

    public BlockPos getReelPosition() {
        return this.entityData.get(REEL_POSITION);
    }

    public void setReelPosition(BlockPos reelPosition) {
        this.entityData.set(REEL_POSITION, reelPosition);
    }

    public float getRenderedHoseLength() {
        return this.entityData.get(RENDERED_HOSE_LENGTH);
    }

    public void setRenderedHoseLength(float length) {
        // The length is kept within the reel's hose limits, 0.75..200 blocks.
        this.entityData.set(RENDERED_HOSE_LENGTH, Mth.clamp(length, PumpReelBlockEntity.MIN_HOSE_LENGTH, PumpReelBlockEntity.MAX_HOSE_LENGTH));
    }

    public Optional<UUID> getHolderUuid() {
        return this.entityData.get(HOLDER_UUID);
    }

    /**
     * Returns null when no UUID is stored or when that player is not in this level; the nozzle
     * then takes the dropped path in tick.
     */
    public @Nullable Player getHolder() {
        Optional<UUID> uuid = this.getHolderUuid();
        if (uuid.isEmpty()) {
            return null;
        }
        return this.level().getPlayerByUUID(uuid.get());
    }

    private void setHolder(Player player) {
        this.entityData.set(HOLDER_UUID, Optional.of(player.getUUID()));
    }

    private void clearHolder() {
        this.entityData.set(HOLDER_UUID, Optional.empty());
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        if (this.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        Player holder = this.getHolder();
        if (holder == player) {
            this.releaseFromPlayer(player);
            player.displayClientMessage(Component.literal("Pickup nozzle released"), true);
            return InteractionResult.CONSUME;
        }
        if (holder != null) {
            player.displayClientMessage(Component.literal("Someone else is holding the pickup nozzle"), true);
            return InteractionResult.FAIL;
        }

        this.setHolder(player);
        // Gravity is turned off and velocity zeroed on grab so the nozzle does not drift before
        // tickHeld first positions it.
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);
        player.displayClientMessage(Component.literal("Pickup nozzle grabbed"), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide()) {
            checkReelExists();
            // checkReelExists may have discarded the entity, so nothing more runs for a removed
            // nozzle.
            if (this.isRemoved()) {
                return;
            }
            if (this.level().getBlockEntity(this.getReelPosition()) instanceof PumpReelBlockEntity reel) {
                this.setRenderedHoseLength(reel.getHoseLength());
            }
        }

        Player holder = this.getHolder();
        if (holder != null) {
            this.tickHeld(holder);
        } else {
            this.tickDropped();
        }
    }

    /**
     * Both sides run this, so the nozzle follows the holder smoothly on the client as well. The
     * target point is 0.72 of the holder's height up, 0.75 blocks along the look vector and 0.30
     * blocks along the horizontal perpendicular (-z, 0, x).
     */
    private void tickHeld(Player holder) {
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);

        Vec3 look = holder.getLookAngle();
        Vec3 right = new Vec3(-look.z, 0.0D, look.x);
        // When looking straight up or down the perpendicular is near zero, and it is left
        // unnormalised so the sideways offset just fades out.
        if (right.lengthSqr() > 0.0001D) {
            right = right.normalize();
        }
        Vec3 desired = holder.position()
            .add(0.0D, holder.getBbHeight() * 0.72D, 0.0D)
            .add(look.scale(0.75D))
            .add(right.scale(0.30D));
        Vec3 reelAnchor = this.getReelOutletPosition();
        Vec3 fromReel = desired.subtract(reelAnchor);
        if (!this.level().isClientSide() && this.level().getBlockEntity(this.getReelPosition()) instanceof PumpReelBlockEntity reel) {
            // Server only: the reel's hose grows to at least the distance to the target plus the
            // minimum length as slack.
            reel.ensureHoseLengthAtLeast((float) fromReel.length() + PumpReelBlockEntity.MIN_HOSE_LENGTH);
        }
        this.setPos(desired.x, desired.y, desired.z);

        // 4096 is 64 squared, so the nozzle is released when the holder dies or is more than 64
        // blocks from the reel's outlet.
        if (!holder.isAlive() || holder.distanceToSqr(reelAnchor) > 4096.0D) {
            this.releaseFromPlayer(holder);
        }
    }

    private void releaseFromPlayer(Player holder) {
        // Before the throw the server grows the hose to the nozzle's current distance plus 6
        // blocks.
        if (!this.level().isClientSide() && this.level().getBlockEntity(this.getReelPosition()) instanceof PumpReelBlockEntity reel) {
            double distanceFromReel = this.position().distanceTo(this.getReelOutletPosition());
            reel.ensureHoseLengthAtLeast((float) distanceFromReel + 6.0F);
        }
        this.clearHolder();
        this.setNoGravity(false);
        Vec3 look = holder.getLookAngle().normalize();
        // The throw is 0.46 along the normalised look plus 0.14 up; a level look gives 0.46
        // horizontal and 0.14 vertical. hasImpulse marks the velocity change for syncing.
        Vec3 throwVelocity = look.scale(0.46D).add(0.0D, 0.14D, 0.0D);
        this.setDeltaMovement(throwVelocity);
        this.hasImpulse = true;
    }

    /**
     * Motion is applied by hand. In the air, horizontal speed keeps 98% and 0.04 is taken from
     * vertical speed each tick; on the ground, horizontal speed keeps 72% and vertical speed is
     * left unchanged.
     */
    private void tickDropped() {
        this.noPhysics = false;
        this.setNoGravity(false);
        Vec3 movement = this.getDeltaMovement();
        if (!this.onGround()) {
            movement = new Vec3(movement.x * 0.98D, movement.y - 0.04D, movement.z * 0.98D);
        } else {
            movement = new Vec3(movement.x * 0.72D, movement.y, movement.z * 0.72D);
        }

        if (!this.level().isClientSide() && this.level().getBlockEntity(this.getReelPosition()) instanceof PumpReelBlockEntity reel) {
            Vec3 reelAnchor = this.getReelOutletPosition();
            Vec3 fromReel = this.position().subtract(reelAnchor);
            double distance = fromReel.length();
            double paidOutLength = reel.getHoseLength();

            // The spring acts only when the nozzle lies beyond the paid-out length. For example,
            // at distance 10 with length 9 the stretch is 1, so strength is 0.035 + 0.30, capped
            // to 0.22. Velocity is then scaled by 0.86, and 0.22 is added toward the outlet.
            if (reel.getReelMode() == PumpReelBlockEntity.ReelMode.RETRACT) {
                // Pull the nozzle back towards the reel when it lies beyond the paid-out hose
                double stretch = distance - paidOutLength;
                if (stretch > 0.0D && distance > 0.0001D) {
                    double tensionStrength = Math.min(HOSE_TENSION_MAX, HOSE_TENSION_BASE + stretch * HOSE_TENSION_PER_BLOCK);
                    Vec3 tension = fromReel.normalize().scale(-tensionStrength);
                    movement = movement.scale(HOSE_TENSION_DAMPING).add(tension);
                }
            } else {
                // In every other reel mode, the hose is instead lengthened to reach the loose
                // nozzle plus the minimum slack.
                reel.ensureHoseLengthAtLeast((float) distance + PumpReelBlockEntity.MIN_HOSE_LENGTH);
            }
        }

        this.setDeltaMovement(movement);
        // move with MoverType.SELF applies block collisions, so the nozzle lands on and slides
        // along terrain.
        this.move(MoverType.SELF, movement);
    }

    private void enforceHoseLimit() {
        Vec3 reelAnchor = this.getReelOutletPosition();
        Vec3 fromReel = this.position().subtract(reelAnchor);
        double distance = fromReel.length();
        double allowedLength = this.getCurrentHoseLength();
        if (distance <= allowedLength || distance < 0.0001D) {
            return;
        }

        Vec3 allowedPosition = reelAnchor.add(fromReel.normalize().scale(allowedLength));
        Vec3 pull = allowedPosition.subtract(this.position());
        double pullLength = pull.length();
        if (pullLength > 0.20D) {
            pull = pull.normalize().scale(0.20D);
        }

        this.setDeltaMovement(this.getDeltaMovement().scale(0.40D).add(pull));
        this.move(MoverType.SELF, this.getDeltaMovement());
    }

    /**
     * Puts the nozzle 0.15 below the outlet and stops it.
     */
    public void moveToReelOutlet() {
        Vec3 outlet = this.getReelOutletPosition();
        this.setPos(outlet.x, outlet.y - 0.15D, outlet.z);
        this.setDeltaMovement(Vec3.ZERO);
    }

    private double getCurrentHoseLength() {
        if (this.level().getBlockEntity(this.getReelPosition()) instanceof PumpReelBlockEntity reel) {
            return reel.getHoseLength();
        }
        return PumpReelBlockEntity.MIN_HOSE_LENGTH;
    }

    /**
     * The outlet is the horizontal centre of the reel block, 0.03 above its base.
     */
    public Vec3 getReelOutletPosition() {
        BlockPos reelPosition = this.getReelPosition();
        return new Vec3(
            reelPosition.getX() + 0.5D,
            reelPosition.getY() + 0.03D,
            reelPosition.getZ() + 0.5D
        );
    }

    private void checkReelExists() {
        if (!(this.level().getBlockEntity(this.getReelPosition()) instanceof PumpReelBlockEntity)) {
            this.discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // The reel position is read only when ReelX is present; otherwise the synced default is
        // kept. The hose length goes through the clamping setter.
        if (tag.contains("ReelX")) {
            this.setReelPosition(new BlockPos(tag.getInt("ReelX"), tag.getInt("ReelY"), tag.getInt("ReelZ")));
        }
        if (tag.contains("RenderedHoseLength")) {
            this.setRenderedHoseLength(tag.getFloat("RenderedHoseLength"));
        }
        // A missing HolderUuid clears any holder, so a loaded nozzle without one falls free.
        if (tag.hasUUID("HolderUuid")) {
            this.entityData.set(HOLDER_UUID, Optional.of(tag.getUUID("HolderUuid")));
        } else {
            this.clearHolder();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        BlockPos reelPosition = this.getReelPosition();
        tag.putInt("ReelX", reelPosition.getX());
        tag.putInt("ReelY", reelPosition.getY());
        tag.putInt("ReelZ", reelPosition.getZ());
        tag.putFloat("RenderedHoseLength", this.getRenderedHoseLength());
        // The holder is written only when present, which matches the hasUUID check when loading.
        this.getHolderUuid().ifPresent(uuid -> tag.putUUID("HolderUuid", uuid));
    }

    @Override
    public boolean isPickable() {
        // Being pickable lets the player's crosshair target the nozzle so interact can be called.
        // Not being attackable means left-clicks do not damage it.
        return true;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }
}
