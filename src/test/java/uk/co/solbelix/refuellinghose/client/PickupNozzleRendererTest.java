/*
 * Renders a pickup nozzle into a buffer source that records only vertex positions. It checks that
 * the hose comes out as a tube of 12-sided rings running from the nozzle anchor to the reel
 * outlet, and that the nozzle item is drawn once. The nozzle is then taken in hand and rendered
 * again, and the item renderer's record must not grow. Positions are relative to the entity
 * because each render starts from a fresh, identity PoseStack.
 */
package uk.co.solbelix.refuellinghose.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity;
import uk.co.solbelix.refuellinghose.entity.PickupNozzleEntity;
import uk.co.solbelix.refuellinghose.registry.ModEntities;
import uk.co.solbelix.refuellinghose.registry.ModItems;
import uk.co.solbelix.refuellinghose.testworld.TestWorld;

/**
 * Job 13: the hose drawn as a 12-sided tube from the nozzle to the reel.
 */
class PickupNozzleRendererTest {
    /**
     * The buffer source checks identity against this type, so the test passes only if the
     * renderer's request returns this very object.
     */
    private static final RenderType HOSE = RenderType.entityCutoutNoCull(
        ResourceLocation.fromNamespaceAndPath("refuellinghose", "textures/entity/refuelling_hose.png"));

    /**
     * Vertex positions in call order; the list is never cleared, so the second render appends to
     * the first.
     */
    private final List<Vector3f> vertices = new ArrayList<>();
    /**
     * Each request hands out a fresh consumer that keeps positions and drops colour, UV, overlay,
     * light and normal data.
     */
    private final MultiBufferSource buffers = type -> {
        assertSame(HOSE, type);
        return new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) {
                vertices.add(new Vector3f(x, y, z));
                return this;
            }

            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return this;
            }

            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            public VertexConsumer setUv1(int u, int v) {
                return this;
            }

            public VertexConsumer setUv2(int u, int v) {
                return this;
            }

            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        };
    };

    @Test
    void hoseIsATubeFromTheNozzleToTheReel() {
        TestWorld world = new TestWorld().floor(8);
        PumpReelBlockEntity reel = world.reel(new BlockPos(0, 64, 0), Direction.NORTH);
        reel.setReelMode(PumpReelBlockEntity.ReelMode.EXTEND);
        PickupNozzleEntity nozzle = reel.findPickupNozzle();
        nozzle.setPos(4.5D, 64.0D, 0.5D);
        world.tick(2);
        ItemRenderer items = new ItemRenderer();
        // The renderer comes from the entity renderer registry, built around this ItemRenderer so
        // the test can read back which items it drew.
        PickupNozzleRenderer renderer = (PickupNozzleRenderer) EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(items))
            .get(ModEntities.PICKUP_NOZZLE.get());

        renderer.render(nozzle, 0.0F, 1.0F, new PoseStack(), buffers, LightTexture.pack(15, 15));
        // Each segment between two rings is 12 quads of 4 vertices, 48 in all, so rings are
        // segments plus one; 336 vertices give 7 segments and 8 rings.
        int rings = vertices.size() / (12 * 4) + 1;
        assertEquals(0, vertices.size() % (12 * 4));
        assertTrue(rings >= 8);
        // The first ring, a rib, is centred on the nozzle anchor, 0.18 above the entity.
        assertEquals(0.109D, vertices.get(0).distance(0.0F, 0.18F, 0.0F), 1.0E-3D);
        // The last ring is centred on the reel's outlet.
        Vector3f last = new Vector3f();
        // Vertex 1 of each quad in the last 48 is taken as a point on the far ring; side 0 reads
        // index size - 47 and side 11 reads size - 3, and the mean of the 12 points is the ring's
        // centre.
        for (int side = 0; side < 12; side++) last.add(vertices.get(vertices.size() - 48 + side * 4 + 1));
        // Made relative to the nozzle to match the vertices, which are in entity-local space.
        Vec3 outlet = nozzle.getReelOutletPosition().subtract(nozzle.position());
        assertEquals(0.0D, last.div(12.0F).distance((float) outlet.x, (float) outlet.y, (float) outlet.z), 1.0E-3D);
        assertEquals(1, items.getDrawn().size());
        assertEquals(ModItems.PICKUP_NOZZLE.get(), items.getDrawn().get(0).getItem());

        ServerPlayer holder = world.player(2.5D, 64.0D, 0.5D, 0.0F, null);
        // The holder stands two blocks west of the nozzle; one tick runs between taking it and the
        // second render.
        holder.interactOn(nozzle, InteractionHand.MAIN_HAND);
        world.tick(1);
        renderer.render(nozzle, 0.0F, 1.0F, new PoseStack(), buffers, LightTexture.pack(15, 15));
        assertEquals(1, items.getDrawn().size(), "no nozzle item while held");
    }
}
