/*
 * Draws a pickup nozzle entity together with a hose that runs from the nozzle, held by a player or
 * lying loose, to the reel block position the entity reports. The hose is a client-side chain of
 * points simulated per frame. Each render call works out both anchors and makes sure a RopeState
 * exists whose point count fits the paid-out length. It then advances a Verlet step with gravity,
 * block collision and distance constraints by the time since that entity's last frame, and wraps a
 * textured tube mesh around the points. Rope states are kept per entity id and pruned by game
 * time.
 */
package uk.co.solbelix.refuellinghose.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix4f;

import uk.co.solbelix.refuellinghose.entity.PickupNozzleEntity;
import uk.co.solbelix.refuellinghose.registry.ModItems;

/**
 * Renderer for the nozzle entity; the nozzle item model is drawn only while nobody holds it, and
 * the hose is drawn in every case.
 */
public class PickupNozzleRenderer extends EntityRenderer<PickupNozzleEntity> {
    private static final ResourceLocation HOSE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "refuellinghose",
        "textures/entity/refuelling_hose.png"
    );

    /**
     * Tube radius, also used as the collision radius of every simulated point, so the hose surface
     * rests on blocks rather than sinking into them.
     */
    private static final float HOSE_RADIUS = 0.099F;
    /**
     * Radius used for every third ring of the tube, giving raised ribs along the hose.
     */
    private static final float RIB_RADIUS = 0.109F;

    /**
     * Target distance between simulated points; for a 6-block hose, ceil(6 / 0.24) + 1 = 26
     * points.
     */
    private static final double POINT_SPACING = 0.24D;
    private static final int MIN_POINTS = 8;
    private static final int MAX_POINTS = 320;
    /**
     * Constraint relaxation passes per frame; more passes make the hose less stretchy at higher
     * cost.
     */
    private static final int CONSTRAINT_PASSES = 10;

    /**
     * Acceleration in blocks per tick squared, applied as GRAVITY times frameStep squared.
     */
    private static final double GRAVITY = 0.025D;
    private static final double DAMPING = 0.955D;
    private static final double GROUND_FRICTION = 0.72D;
    /**
     * Largest simulated step in ticks, so a long pause between frames advances the hose by at most
     * one tick.
     */
    private static final double MAX_FRAME_STEP = 1.0D;

    private static final double PUMP_OUTLET_FRONT = 0.48D;
    private static final double PUMP_OUTLET_SIDE = 0.0D;
    private static final double PUMP_OUTLET_HEIGHT = 0.38D;

    /**
     * Longest sub-step of a collision sweep, so a fast-moving point cannot pass through a thin
     * block shape in one move.
     */
    private static final double COLLISION_STEP = 0.06D;
    private static final int COLLISION_BINARY_STEPS = 8;
    /**
     * Margin that makes a point lifted out of a block sit 2 × 0.002 clear of the detection
     * boundary.
     */
    private static final double COLLISION_EPSILON = 0.002D;

    private static final int RUBBER_DARK_R = 66;
    private static final int RUBBER_DARK_G = 29;
    private static final int RUBBER_DARK_B = 24;
    private static final int RUBBER_LIGHT_R = 112;
    private static final int RUBBER_LIGHT_G = 53;
    private static final int RUBBER_LIGHT_B = 42;

    private final ItemRenderer itemRenderer;
    /**
     * Simulation state per entity id; created or replaced in renderHose and removed by
     * cleanupOldStates.
     */
    private final Map<Integer, RopeState> ropeStates = new HashMap<>();
    /**
     * Long.MIN_VALUE marks that no cleanup has run yet, so the first render always runs one.
     */
    private long lastCleanupGameTime = Long.MIN_VALUE;

    /**
     * Vertices per ring of the tube mesh, spaced 30 degrees apart.
     */
    private static final int TUBE_SIDES = 12;

    public PickupNozzleRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
        this.shadowRadius = 0.15F;
    }

    @Override
    public boolean shouldRender(PickupNozzleEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        // Always true, since the hose can reach far outside the entity's own bounding box and
        // frustum culling on that box would hide the whole hose.
        return true;
    }

    @Override
    public void render(PickupNozzleEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        renderHose(entity, partialTick, poseStack, buffer, packedLight);

        if (entity.getHolder() == null) {
            poseStack.pushPose();
            // Lifts the ground model slightly and shrinks it to three quarters size.
            poseStack.translate(0.0D, 0.16D, 0.0D);
            poseStack.scale(0.75F, 0.75F, 0.75F);

            this.itemRenderer.renderStatic(
                new ItemStack(ModItems.PICKUP_NOZZLE.get()),
                ItemDisplayContext.GROUND,
                packedLight,
                OverlayTexture.NO_OVERLAY,
                poseStack,
                buffer,
                entity.level(),
                entity.getId()
            );

            poseStack.popPose();
        }

        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private void renderHose(
        PickupNozzleEntity entity,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int packedLight
    ) {
        // The pose stack is already placed at the entity's interpolated position, so hose points
        // are converted from world space by subtracting this origin.
        Vec3 rendererOrigin = entity.getPosition(partialTick);

        Vec3 nozzleAnchor = getNozzleAnchor(entity, partialTick);
        Vec3 pumpAnchor = getPumpAnchor(entity);

        double straightDistance = nozzleAnchor.distanceTo(pumpAnchor);
        // The hose length is never allowed below the straight gap, so the constraints never try to
        // pull the ends closer than the anchors are.
        double paidOutLength = Math.max(straightDistance, entity.getRenderedHoseLength());

        int desiredPointCount = Mth.clamp(
            (int) Math.ceil(paidOutLength / POINT_SPACING) + 1,
            MIN_POINTS,
            MAX_POINTS
        );

        // A missing state is built with an initial sag; a state with the wrong point count is
        // resampled, keeping its current shape.
        RopeState state = ropeStates.get(entity.getId());

        if (state == null) {
            state = RopeState.create(desiredPointCount, paidOutLength, nozzleAnchor, pumpAnchor);
            ropeStates.put(entity.getId(), state);
        } else if (state.points.length != desiredPointCount) {
            state = RopeState.resample(state, desiredPointCount, paidOutLength, nozzleAnchor, pumpAnchor);
            ropeStates.put(entity.getId(), state);
        }

        long gameTime = entity.level().getGameTime();
        double currentFrameTime = gameTime + partialTick;

        // On a state's first frame the step works out to zero, so nothing is integrated until a
        // second frame gives a real time difference.
        if (Double.isNaN(state.lastFrameTime)) {
            state.lastFrameTime = currentFrameTime;
        }

        // Elapsed ticks since this entity's last frame, e.g. game time 100 plus partial 0.5 after
        // 99.8 gives 0.7; going backwards gives 0 and long gaps give 1.
        double frameStep = Mth.clamp(currentFrameTime - state.lastFrameTime, 0.0D, MAX_FRAME_STEP);
        state.lastFrameTime = currentFrameTime;
        // Read by cleanupOldStates to find hoses that are no longer being drawn.
        state.lastSeenGameTime = gameTime;
        state.ropeLength = paidOutLength;

        updateSimulation(entity, state, nozzleAnchor, pumpAnchor, frameStep);
        cleanupOldStates(gameTime);

        poseStack.pushPose();

        // The no-cull cutout type draws faces from both sides, so the tube shows from any angle.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(HOSE_TEXTURE));
        Matrix4f matrix = poseStack.last().pose();

        renderTube(consumer, matrix, state.points, rendererOrigin, packedLight);

        poseStack.popPose();
    }

    /**
     * Moves every inner point by one Verlet step, then runs CONSTRAINT_PASSES rounds that pull
     * neighbouring points to equal spacing, sweeping every move through block collision.
     */
    private void updateSimulation(
        PickupNozzleEntity entity,
        RopeState state,
        Vec3 nozzleAnchor,
        Vec3 pumpAnchor,
        double frameStep
    ) {
        Vec3[] points = state.points;
        Vec3[] previous = state.previousPoints;
        int last = points.length - 1;

        // Both ends are pinned, with previous set equal, so they carry no implied velocity into
        // the next step.
        points[0] = nozzleAnchor;
        previous[0] = nozzleAnchor;

        points[last] = pumpAnchor;
        previous[last] = pumpAnchor;

        // Verlet integration of the free points with gravity and ground friction
        if (frameStep > 0.0D) {
            // Verlet displacement from a constant acceleration grows with the square of the time
            // step.
            double gravityStep = GRAVITY * frameStep * frameStep;

            for (int i = 1; i < last; i++) {
                Vec3 current = points[i];
                Vec3 old = previous[i];

                // Velocity is implicit as current minus previous position, damped by 4.5 percent
                // per frame rather than per tick.
                Vec3 velocity = current.subtract(old).scale(DAMPING);
                previous[i] = current;

                Vec3 candidate = current.add(velocity).add(0.0D, -gravityStep, 0.0D);
                Vec3 collided = moveWithCollision(entity, current, candidate, HOSE_RADIUS);

                // A collided point higher than intended has landed on something; setting previous
                // so the next velocity is 72 percent of the horizontal velocity and zero
                // vertically makes it slide and stop bouncing.
                if (collided.y > candidate.y + 0.0001D) {
                    Vec3 slowedVelocity = velocity.scale(GROUND_FRICTION);
                    previous[i] = collided.subtract(slowedVelocity.x, 0.0D, slowedVelocity.z);
                }

                points[i] = collided;
            }
        }

        // Rest length of each segment, e.g. 6 blocks over 25 segments gives 0.24.
        double segmentLength = state.ropeLength / (points.length - 1);

        // Distance constraints between neighbouring points; both ends stay pinned
        for (int pass = 0; pass < CONSTRAINT_PASSES; pass++) {
            // Anchors are re-pinned each pass because the previous pass's collision sweep may have
            // moved them.
            points[0] = nozzleAnchor;
            points[last] = pumpAnchor;

            // Snapshot taken before this pass so the collision sweep after it starts each point
            // from where it was before correction.
            Vec3[] beforeCorrection = points.clone();

            for (int i = 0; i < last; i++) {
                Vec3 first = points[i];
                Vec3 second = points[i + 1];

                Vec3 delta = second.subtract(first);
                double distance = delta.length();

                // Coincident points give no direction to correct along and would divide by zero.
                if (distance < 0.000001D) {
                    continue;
                }

                // Fraction of the gap to remove, e.g. distance 0.3 with rest 0.24 gives 0.2; split
                // evenly, each point moves 0.03 toward the other, leaving 0.24.
                double difference = (distance - segmentLength) / distance;
                Vec3 correction = delta.scale(difference);

                boolean firstFixed = i == 0;
                boolean secondFixed = i + 1 == last;

                // A pinned end takes no correction, so its free neighbour takes all of it; when
                // both ends of a segment are pinned nothing moves.
                if (firstFixed && !secondFixed) {
                    points[i + 1] = second.subtract(correction);
                } else if (!firstFixed && secondFixed) {
                    points[i] = first.add(correction);
                } else if (!firstFixed) {
                    Vec3 half = correction.scale(0.5D);
                    points[i] = first.add(half);
                    points[i + 1] = second.subtract(half);
                }
            }

            // Sweeps each corrected point from its position before this pass, so constraint pulls
            // cannot drag the hose through blocks.
            for (int i = 1; i < last; i++) {
                points[i] = moveWithCollision(entity, beforeCorrection[i], points[i], HOSE_RADIUS);
            }
        }

        // Guarantees the returned chain starts at the nozzle and ends at the pump.
        points[0] = nozzleAnchor;
        points[last] = pumpAnchor;
    }

    /**
     * Moves from start toward target in equal sub-steps no longer than COLLISION_STEP, and on the
     * first blocked sub-step binary-searches for the last free point. A start already inside a
     * block is lifted first, e.g. a 0.15 move becomes 3 steps of 0.05.
     */
    private Vec3 moveWithCollision(PickupNozzleEntity entity, Vec3 start, Vec3 target, float radius) {
        Vec3 safeStart = start;

        if (isPointColliding(entity, safeStart, radius)) {
            safeStart = liftOutOfCollision(entity, safeStart, radius);
        }

        Vec3 movement = target.subtract(safeStart);
        double distance = movement.length();

        // Even with no movement the possibly lifted start is returned, so a point that begins
        // inside a block is still moved out.
        if (distance < 0.000001D) {
            return safeStart;
        }

        int steps = Math.max(1, (int) Math.ceil(distance / COLLISION_STEP));
        Vec3 stepMovement = movement.scale(1.0D / steps);

        Vec3 current = safeStart;

        for (int i = 0; i < steps; i++) {
            Vec3 candidate = current.add(stepMovement);

            if (!isPointColliding(entity, candidate, radius)) {
                current = candidate;
                continue;
            }

            // Binary search for the last free position before the obstacle
            Vec3 low = current;
            Vec3 high = candidate;

            for (int j = 0; j < COLLISION_BINARY_STEPS; j++) {
                Vec3 middle = low.lerp(high, 0.5D);

                if (isPointColliding(entity, middle, radius)) {
                    high = middle;
                } else {
                    low = middle;
                }
            }

            // After 8 halvings the returned free point lies within 1/256 of a sub-step of the
            // obstacle.
            return low;
        }

        return current;
    }

    /**
     * Tests whether the point lies inside any collision box in the 3×3×3 blocks around it after
     * each box is grown by about the radius; one block of reach is enough because the radius is
     * well under one block.
     */
    private boolean isPointColliding(PickupNozzleEntity entity, Vec3 point, float radius) {
        BlockPos centre = BlockPos.containing(point.x, point.y, point.z);
        // Shrinking by the epsilon means a point lifted to box top plus radius plus epsilon is
        // 0.004 clear of detection; the 0.001 floor keeps the inflation positive.
        double expandedRadius = Math.max(0.001D, radius - COLLISION_EPSILON);

        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos blockPos = centre.offset(x, y, z);
                    BlockState blockState = entity.level().getBlockState(blockPos);
                    VoxelShape shape = blockState.getCollisionShape(entity.level(), blockPos);

                    if (shape.isEmpty()) {
                        continue;
                    }

                    for (AABB localBox : shape.toAabbs()) {
                        AABB expanded = localBox.move(blockPos).inflate(expandedRadius);

                        if (expanded.contains(point)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Raises the point straight up to just above the highest box it sits in, repeating up to 4
     * times because the new position can fall inside a box above; stops early once the point is
     * free.
     */
    private Vec3 liftOutOfCollision(PickupNozzleEntity entity, Vec3 point, float radius) {
        Vec3 result = point;

        for (int pass = 0; pass < 4; pass++) {
            double bestTop = Double.NEGATIVE_INFINITY;
            boolean found = false;

            BlockPos centre = BlockPos.containing(result.x, result.y, result.z);

            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        BlockPos blockPos = centre.offset(x, y, z);
                        BlockState blockState = entity.level().getBlockState(blockPos);
                        VoxelShape shape = blockState.getCollisionShape(entity.level(), blockPos);

                        if (shape.isEmpty()) {
                            continue;
                        }

                        for (AABB localBox : shape.toAabbs()) {
                            AABB worldBox = localBox.move(blockPos);
                            AABB expanded = worldBox.inflate(radius - COLLISION_EPSILON);

                            if (!expanded.contains(result)) {
                                continue;
                            }

                            // Box top plus radius plus epsilon, above the detection top of box top
                            // plus radius minus epsilon.
                            double top = worldBox.maxY + radius + COLLISION_EPSILON;

                            if (top > bestTop) {
                                bestTop = top;
                            }

                            found = true;
                        }
                    }
                }
            }

            if (!found) {
                break;
            }

            result = new Vec3(result.x, bestTop, result.z);
        }

        return result;
    }

    /**
     * A loose nozzle is anchored 0.18 above the entity. A held one uses the player's interpolated
     * position at 72 percent of body height, 0.35 along the look direction and 0.27 sideways.
     */
    private Vec3 getNozzleAnchor(PickupNozzleEntity entity, float partialTick) {
        Player holder = entity.getHolder();

        if (holder == null) {
            return entity.getPosition(partialTick).add(0.0D, 0.18D, 0.0D);
        }

        double playerX = Mth.lerp(partialTick, holder.xOld, holder.getX());
        double playerY = Mth.lerp(partialTick, holder.yOld, holder.getY());
        double playerZ = Mth.lerp(partialTick, holder.zOld, holder.getZ());

        Vec3 look = holder.getLookAngle();
        // Horizontal perpendicular to the look direction; looking straight up or down makes it
        // near zero, so it stays unnormalised and the sideways offset vanishes.
        Vec3 right = new Vec3(-look.z, 0.0D, look.x);

        if (right.lengthSqr() > 0.0001D) {
            right = right.normalize();
        }

        return new Vec3(playerX, playerY + holder.getBbHeight() * 0.72D, playerZ)
            .add(look.scale(0.35D))
            .add(right.scale(0.27D));
    }

    /**
     * Horizontal centre of the reel block, just above its floor.
     */
    private Vec3 getPumpAnchor(PickupNozzleEntity entity) {
        BlockPos pumpPos = entity.getReelPosition();

        return new Vec3(
            pumpPos.getX() + 0.5D,
            pumpPos.getY() + 0.03D,
            pumpPos.getZ() + 0.5D
        );
    }

    /**
     * Builds one ring of TUBE_SIDES vertices per point and joins consecutive rings with quads;
     * fewer than two points draws nothing.
     */
    private void renderTube(
        VertexConsumer consumer,
        Matrix4f matrix,
        Vec3[] worldPoints,
        Vec3 rendererOrigin,
        int packedLight
    ) {
        if (worldPoints == null || worldPoints.length < 2) {
            return;
        }

        // Light is split and repacked per vertex so the whole tube uses the entity's light value.
        int blockLight = LightTexture.block(packedLight);
        int skyLight = LightTexture.sky(packedLight);

        Vec3[][] rings = new Vec3[worldPoints.length][TUBE_SIDES];
        Vec3[][] normals = new Vec3[worldPoints.length][TUBE_SIDES];

        double[] distanceAlong = new double[worldPoints.length];
        // Starting reference for the ring orientation; each ring reuses the previous ring's
        // normal.
        Vec3 previousNormal = new Vec3(1.0D, 0.0D, 0.0D);

        for (int i = 0; i < worldPoints.length; i++) {
            if (i > 0) {
                distanceAlong[i] = distanceAlong[i - 1] + worldPoints[i].distanceTo(worldPoints[i - 1]);
            }

            Vec3 tangent;

            // One-sided differences at the ends and a central difference inside give each ring's
            // facing direction.
            if (i == 0) {
                tangent = worldPoints[1].subtract(worldPoints[0]);
            } else if (i == worldPoints.length - 1) {
                tangent = worldPoints[i].subtract(worldPoints[i - 1]);
            } else {
                tangent = worldPoints[i + 1].subtract(worldPoints[i - 1]);
            }

            // Two points at the same place give no direction, so an upward tangent is used
            // instead.
            if (tangent.lengthSqr() < 0.000001D) {
                tangent = new Vec3(0.0D, 1.0D, 0.0D);
            } else {
                tangent = tangent.normalize();
            }

            // Carry the previous normal along the curve to avoid the tube twisting
            Vec3 normalOne = previousNormal.subtract(tangent.scale(previousNormal.dot(tangent)));

            // When the carried normal is almost parallel to the tangent, a fresh one is taken from
            // a cross product with up, or with the X axis if the tangent is vertical.
            if (normalOne.lengthSqr() < 0.0001D) {
                normalOne = tangent.cross(new Vec3(0.0D, 1.0D, 0.0D));

                if (normalOne.lengthSqr() < 0.0001D) {
                    normalOne = tangent.cross(new Vec3(1.0D, 0.0D, 0.0D));
                }
            }

            normalOne = normalOne.normalize();

            // Second axis of the ring plane, at right angles to both the tangent and the first
            // normal.
            Vec3 normalTwo = tangent.cross(normalOne).normalize();
            previousNormal = normalOne;

            // Rings at indices 0, 3, 6 and so on use the larger rib radius.
            boolean reinforcingRib = i % 3 == 0;
            double radius = reinforcingRib ? RIB_RADIUS : HOSE_RADIUS;

            Vec3 centre = worldPoints[i].subtract(rendererOrigin);

            for (int side = 0; side < TUBE_SIDES; side++) {
                double angle = Math.PI * 2.0D * side / TUBE_SIDES;

                Vec3 outward = normalOne.scale(Math.cos(angle))
                    .add(normalTwo.scale(Math.sin(angle)))
                    .normalize();

                rings[i][side] = centre.add(outward.scale(radius));
                normals[i][side] = outward;
            }
        }

        for (int i = 0; i < worldPoints.length - 1; i++) {
            // Texture V starts at the distance along the hose wrapped to one block, e.g. 2.3 gives
            // 0.3, and a 0.24 segment ends at 0.54; the 0.01 floor keeps zero-length segments from
            // having zero texture height.
            float v0 = (float) (distanceAlong[i] % 1.0D);
            float segmentLength = (float) worldPoints[i + 1].distanceTo(worldPoints[i]);
            float v1 = v0 + Math.max(0.01F, segmentLength);

            for (int side = 0; side < TUBE_SIDES; side++) {
                // The last side joins back to side 0 to close the ring.
                int nextSide = (side + 1) % TUBE_SIDES;

                // U runs once around the circumference, from 0 to 1.
                float u0 = side / (float) TUBE_SIDES;
                float u1 = (side + 1) / (float) TUBE_SIDES;

                // Quad corners go around the segment face: this ring, the next ring, the next
                // ring's next side, then this ring's next side.
                addTubeVertex(consumer, matrix, rings[i][side], normals[i][side], u0, v0, blockLight, skyLight);
                addTubeVertex(consumer, matrix, rings[i + 1][side], normals[i + 1][side], u0, v1, blockLight, skyLight);
                addTubeVertex(consumer, matrix, rings[i + 1][nextSide], normals[i + 1][nextSide], u1, v1, blockLight, skyLight);
                addTubeVertex(consumer, matrix, rings[i][nextSide], normals[i][nextSide], u1, v0, blockLight, skyLight);
            }
        }
    }

    private void addTubeVertex(
        VertexConsumer consumer,
        Matrix4f matrix,
        Vec3 position,
        Vec3 normal,
        float u,
        float v,
        int blockLight,
        int skyLight
    ) {
        int light = LightTexture.pack(blockLight, skyLight);

        // White vertex colour leaves the texture colours unchanged.
        consumer.addVertex(
            matrix,
            (float) position.x,
            (float) position.y,
            (float) position.z
        )
            .setColor(255, 255, 255, 255)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal((float) normal.x, (float) normal.y, (float) normal.z);
    }

    /**
     * Runs at most once every 100 ticks and drops states whose hose was last drawn more than 200
     * ticks ago; a state seen at tick 790 is dropped at tick 1000, one seen at 800 is kept.
     */
    private void cleanupOldStates(long gameTime) {
        if (lastCleanupGameTime != Long.MIN_VALUE && gameTime - lastCleanupGameTime < 100L) {
            return;
        }

        lastCleanupGameTime = gameTime;

        Iterator<Map.Entry<Integer, RopeState>> iterator = ropeStates.entrySet().iterator();

        while (iterator.hasNext()) {
            RopeState state = iterator.next().getValue();

            if (gameTime - state.lastSeenGameTime > 200L) {
                iterator.remove();
            }
        }
    }

    @Override
    public ResourceLocation getTextureLocation(PickupNozzleEntity entity) {
        return HOSE_TEXTURE;
    }

    private record RibbonResult(Vec3 lastVertex) {
    }

    /**
     * Current and previous positions for each point, the pair that Verlet integration reads
     * velocity from, plus the timing fields that renderHose updates each frame.
     */
    private static final class RopeState {
        private final Vec3[] points;
        private final Vec3[] previousPoints;

        private double ropeLength;
        /**
         * NaN until the first frame sets it; renderHose checks for it to avoid a huge first step.
         */
        private double lastFrameTime = Double.NaN;
        private long lastSeenGameTime;

        private RopeState(Vec3[] points, Vec3[] previousPoints, double ropeLength) {
            this.points = points;
            this.previousPoints = previousPoints;
            this.ropeLength = ropeLength;
        }

        /**
         * Builds a new chain by linear interpolation along the old point index, e.g. 10 old points
         * into 19 new ones maps new index 3 to old position 1.5, halfway between old points 1 and
         * 2. Previous equals current, so the resampled hose starts at rest; timing fields are
         * kept.
         */
        private static RopeState resample(RopeState oldState, int newPointCount, double ropeLength, Vec3 start, Vec3 end) {
            Vec3[] newPoints = new Vec3[newPointCount];
            Vec3[] newPrevious = new Vec3[newPointCount];

            int oldCount = oldState.points.length;

            for (int i = 0; i < newPointCount; i++) {
                double progress = newPointCount <= 1 ? 0.0D : (double) i / (newPointCount - 1);
                double oldPosition = progress * (oldCount - 1);

                int low = (int) Math.floor(oldPosition);
                // Clamped so the final new point reads only the last old point.
                int high = Math.min(oldCount - 1, low + 1);
                double blend = oldPosition - low;

                Vec3 point = oldState.points[low].lerp(oldState.points[high], blend);

                newPoints[i] = point;
                newPrevious[i] = point;
            }

            newPoints[0] = start;
            newPrevious[0] = start;
            newPoints[newPointCount - 1] = end;
            newPrevious[newPointCount - 1] = end;

            RopeState result = new RopeState(newPoints, newPrevious, ropeLength);
            result.lastFrameTime = oldState.lastFrameTime;
            result.lastSeenGameTime = oldState.lastSeenGameTime;

            return result;
        }

        /**
         * Builds a straight line between the anchors, dipped by a sine curve that is deepest at
         * the middle. For a 6-block hose across a 4-block gap, slack 2 gives a middle sag of
         * min(1.5, 0.2 + 0.5) = 0.7; even a taut hose sags 0.2.
         */
        private static RopeState create(int pointCount, double ropeLength, Vec3 start, Vec3 end) {
            Vec3[] points = new Vec3[pointCount];
            Vec3[] previous = new Vec3[pointCount];

            double straightDistance = start.distanceTo(end);
            double slack = Math.max(0.0D, ropeLength - straightDistance);

            for (int i = 0; i < pointCount; i++) {
                double progress = (double) i / (pointCount - 1);
                Vec3 point = start.lerp(end, progress);

                double initialSag = Math.sin(progress * Math.PI) * Math.min(1.5D, 0.2D + slack * 0.25D);
                point = point.add(0.0D, -initialSag, 0.0D);

                points[i] = point;
                previous[i] = point;
            }

            points[0] = start;
            previous[0] = start;
            points[pointCount - 1] = end;
            previous[pointCount - 1] = end;

            return new RopeState(points, previous, ropeLength);
        }
    }
}
