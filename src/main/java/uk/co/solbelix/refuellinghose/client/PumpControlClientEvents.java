package uk.co.solbelix.refuellinghose.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import uk.co.solbelix.refuellinghose.registry.ModEntities;
import uk.co.solbelix.refuellinghose.registry.ModMenus;

/**
 * Client-only subscriber on the mod event bus. It binds the pump control menu type to
 * PumpControlScreen, so opening that menu shows the screen, and the nozzle entity to
 * PickupNozzleRenderer, which draws the hose.
 */
@EventBusSubscriber(modid = "refuellinghose", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PumpControlClientEvents {
    private PumpControlClientEvents() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(
            ModMenus.PUMP_CONTROL.get(),
            (menu, inventory, title) -> new PumpControlScreen(menu, inventory, title)
        );
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.PICKUP_NOZZLE.get(), PickupNozzleRenderer::new);
    }
}
