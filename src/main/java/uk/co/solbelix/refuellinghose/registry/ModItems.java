/*
 * Registers the mod's items: block items for the reel and the nozzle, and the control panel item.
 */
package uk.co.solbelix.refuellinghose.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import uk.co.solbelix.refuellinghose.item.PumpControlPanelItem;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("refuellinghose");

    /**
     * registerSimpleBlockItem uses default properties; each item places the matching block from
     * ModBlocks.
     */
    public static final DeferredItem<BlockItem> PUMP_REEL = ITEMS.registerSimpleBlockItem("pump_reel", ModBlocks.PUMP_REEL);
    public static final DeferredItem<BlockItem> PICKUP_NOZZLE = ITEMS.registerSimpleBlockItem("pickup_nozzle", ModBlocks.PICKUP_NOZZLE);
    /**
     * stacksTo(1) keeps each panel as its own stack, since its link lives in the stack's custom
     * data and useOn uses up one item when mounting.
     */
    public static final DeferredItem<PumpControlPanelItem> PUMP_CONTROL_PANEL = ITEMS.register(
        "pump_control_panel",
        () -> new PumpControlPanelItem(new Item.Properties().stacksTo(1))
    );

    private ModItems() {
    }
}
