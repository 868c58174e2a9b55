package uk.co.solbelix.refuellinghose;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import uk.co.solbelix.refuellinghose.registry.ModBlockEntities;
import uk.co.solbelix.refuellinghose.registry.ModBlocks;
import uk.co.solbelix.refuellinghose.registry.ModCreativeTabs;
import uk.co.solbelix.refuellinghose.registry.ModEntities;
import uk.co.solbelix.refuellinghose.registry.ModItems;
import uk.co.solbelix.refuellinghose.registry.ModMenus;

/**
 * The mod's entry point. Every DeferredRegister is registered on the mod event bus here, so its
 * holders resolve when the registry events fire.
 */
@Mod("refuellinghose")
public final class RefuellingHose {
    public RefuellingHose(IEventBus modEventBus) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModCreativeTabs.CREATIVE_TABS.register(modEventBus);
    }
}
