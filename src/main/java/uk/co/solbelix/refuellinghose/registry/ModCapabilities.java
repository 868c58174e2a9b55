/*
 * Gives the pump reel block entity a block fluid-handler capability, so a query for
 * Capabilities.FluidHandler.BLOCK at a reel gets whatever getExternalFluidHandler returns for the
 * queried side.
 */
package uk.co.solbelix.refuellinghose.registry;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@EventBusSubscriber(modid = "refuellinghose", bus = EventBusSubscriber.Bus.MOD)
public final class ModCapabilities {
    private ModCapabilities() {
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Runs once on the mod bus while capabilities are collected; the side passed through may
        // be null for queries with no direction.
        event.registerBlockEntity(
            Capabilities.FluidHandler.BLOCK,
            ModBlockEntities.PUMP_REEL.get(),
            (reel, side) -> reel.getExternalFluidHandler(side)
        );
    }
}
