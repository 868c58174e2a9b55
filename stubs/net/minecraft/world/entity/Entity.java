// Stand-in for Minecraft 1.21.1, not the real game: something that lives in a level, with a
// position, a velocity, synced data and a box that block collision stops.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double COLLISION_EPSILON = 1.0E-7D;

    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double xOld;
    public double yOld;
    public double zOld;
    public boolean hasImpulse;
    public boolean noPhysics;
    private boolean onGround;
    /**
     * A plain field in this stub; the game keeps the no-gravity flag in the entity's synced data.
     */
    private boolean noGravity;
    private boolean removed;
    private float yRot;
    private float xRot;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(getClass());
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * The game's own per-tick work (fire, portals, air) has nothing to act on here.
     */
    public void tick() {
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    /**
     * Where the entity stood between the last tick and this one, partialTick of the way.
     */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xOld, getX()), Mth.lerp(partialTick, yOld, getY()), Mth.lerp(partialTick, zOld, getZ()));
    }

    /**
     * Called by the level before each tick, so that the old position is the last tick's.
     */
    public void setOldPos() {
        xOld = getX();
        yOld = getY();
        zOld = getZ();
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /**
     * The unit vector the entity looks along: yaw 0 is south, pitch 90 straight down.
     */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0D;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + type.getHeight(), getZ() + half);
    }

    public double distanceToSqr(Vec3 point) {
        return position.subtract(point).lengthSqr();
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    /**
     * Moves by the given amount, stopped by the collision boxes of blocks in the way: first along
     * Y, then X, then Z. A box the entity already overlaps does not stop it. A blocked axis loses
     * its velocity, and a blocked fall sets onGround.
     */
    public void move(MoverType moverType, Vec3 movement) {
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            return;
        }
        AABB box = getBoundingBox();
        List<AABB> obstacles = blockBoxes(box.expandTowards(movement));
        double dy = collide(box, obstacles, 1, movement.y);
        box = box.move(0.0D, dy, 0.0D);
        // X always goes before Z here, while the game moves along Z before X when the movement is
        // larger along Z. The game can also step an entity that has a step height up a low ledge,
        // which this stub never does.
        double dx = collide(box, obstacles, 0, movement.x);
        box = box.move(dx, 0.0D, 0.0D);
        double dz = collide(box, obstacles, 2, movement.z);
        setPos(getX() + dx, getY() + dy, getZ() + dz);

        boolean verticalCollision = dy != movement.y;
        onGround = verticalCollision && movement.y < 0.0D;
        setDeltaMovement(new Vec3(dx != movement.x ? 0.0D : deltaMovement.x, verticalCollision ? 0.0D : deltaMovement.y, dz != movement.z ? 0.0D : deltaMovement.z));
    }

    private List<AABB> blockBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (int x = Mth.floor(area.minX); x <= Mth.floor(area.maxX); x++) {
            for (int y = Mth.floor(area.minY) - 1; y <= Mth.floor(area.maxY); y++) {
                for (int z = Mth.floor(area.minZ); z <= Mth.floor(area.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB local : level.getBlockState(pos).getCollisionShape(level, pos).toAabbs()) {
                        boxes.add(local.move(pos));
                    }
                }
            }
        }
        return boxes;
    }

    private static double collide(AABB box, List<AABB> obstacles, int axis, double delta) {
        for (AABB obstacle : obstacles) {
            if (!overlapsOtherAxes(box, obstacle, axis)) continue;
            if (delta > 0.0D && max(box, axis) <= min(obstacle, axis) + COLLISION_EPSILON) {
                delta = Math.min(delta, min(obstacle, axis) - max(box, axis));
            } else if (delta < 0.0D && min(box, axis) >= max(obstacle, axis) - COLLISION_EPSILON) {
                delta = Math.max(delta, max(obstacle, axis) - min(box, axis));
            }
        }
        return delta;
    }

    private static boolean overlapsOtherAxes(AABB a, AABB b, int axis) {
        for (int other = 0; other < 3; other++) {
            if (other != axis && (min(a, other) >= max(b, other) - COLLISION_EPSILON || max(a, other) <= min(b, other) + COLLISION_EPSILON)) {
                return false;
            }
        }
        return true;
    }

    private static double min(AABB box, int axis) {
        return axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
    }

    private static double max(AABB box, int axis) {
        return axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
    }

    /**
     * Position, motion, UUID and the entity's own data.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes the keys X, Y, Z and MotionX, MotionY, MotionZ, unlike the game, which saves Pos
        // and Motion as lists of three doubles and also saves Rotation.
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("NoGravity", noGravity);
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Reads only this stub's own keys, so a tag in the game's format loads at 0, 0, 0 with no
        // motion.
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        setOldPos();
        deltaMovement = new Vec3(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        onGround = tag.getBoolean("OnGround");
        noGravity = tag.getBoolean("NoGravity");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        readAdditionalSaveData(tag);
    }
}
