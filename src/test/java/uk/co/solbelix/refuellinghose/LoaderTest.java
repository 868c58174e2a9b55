/*
 * Checks in a single test that loading registers exactly the expected ids in each registry, and
 * that the screen, entity renderer and block fluid capability are bound. The @BeforeAll call loads
 * the mod once before the test, so every holder get() below resolves. ids keeps only the mod's own
 * namespace and reduces it to paths, so the lists compare by path and by iteration order.
 */
package uk.co.solbelix.refuellinghose;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;

import uk.co.solbelix.refuellinghose.block.PumpReelBlock;
import uk.co.solbelix.refuellinghose.client.PickupNozzleRenderer;
import uk.co.solbelix.refuellinghose.registry.ModBlocks;
import uk.co.solbelix.refuellinghose.registry.ModCreativeTabs;
import uk.co.solbelix.refuellinghose.registry.ModEntities;
import uk.co.solbelix.refuellinghose.registry.ModMenus;

/**
 * Job 1: the mod loads through the loader and everything it names is registered and bound.
 */
class LoaderTest {
    @BeforeAll
    static void load() {
        // loadMods returns the ids of the mods it loaded; the test stops here if this mod is not
        // among them.
        assertTrue(ModLoader.loadMods().contains("refuellinghose"));
    }

    private static List<String> ids(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("refuellinghose")).map(ResourceLocation::getPath).toList();
    }

    @Test
    void registersEveryEntryAndBinding() {
        // assertEquals on lists is order-sensitive, so each of these lines also fixes the order in
        // which a registry gives back the mod's ids.
        assertEquals(List.of("pump_reel", "pickup_nozzle", "pump_control_dock"), ids(BuiltInRegistries.BLOCK));
        assertEquals(List.of("pump_reel", "pickup_nozzle", "pump_control_panel"), ids(BuiltInRegistries.ITEM));
        assertEquals(List.of("pump_reel", "pump_control_dock"), ids(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(List.of("pickup_nozzle_entity"), ids(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(List.of("pump_control"), ids(BuiltInRegistries.MENU));
        assertEquals(List.of("refuelling_hose"), ids(BuiltInRegistries.CREATIVE_MODE_TAB));
        // The tab's display items are compared by item path and in order as well.
        assertEquals(List.of("pump_reel", "pickup_nozzle", "pump_control_panel"),
            ModCreativeTabs.REFUELLING_HOSE.get().getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList());

        assertNotNull(MenuScreens.getConstructor(ModMenus.PUMP_CONTROL.get()));
        // The renderer map is built from a new context, and the entry for the nozzle entity type
        // has to be of the mod's own renderer class.
        assertInstanceOf(PickupNozzleRenderer.class,
            EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(new ItemRenderer())).get(ModEntities.PICKUP_NOZZLE.get()));

        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        BlockPos pos = new BlockPos(0, 64, 0);
        // A reel facing EAST has its back face to the WEST, so a neighbour asking from the west
        // gets a handler and one asking from the east, the front, gets null.
        level.setBlock(pos, ModBlocks.PUMP_REEL.get().defaultBlockState().setValue(PumpReelBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
        assertNotNull(level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.WEST));
        assertNull(level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.EAST));
    }
}
