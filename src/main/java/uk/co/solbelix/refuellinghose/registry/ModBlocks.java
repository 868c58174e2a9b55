/*
 * Declares the mod's three blocks in a deferred register: the pump reel, the pickup nozzle and the
 * control dock. Each supplier runs at registration time, and the DeferredBlock holders are how
 * ModItems, ModBlockEntities and PumpControlPanelItem reach the blocks.
 */
package uk.co.solbelix.refuellinghose.registry;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

import uk.co.solbelix.refuellinghose.block.PickupNozzleBlock;
import uk.co.solbelix.refuellinghose.block.PumpControlDockBlock;
import uk.co.solbelix.refuellinghose.block.PumpReelBlock;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("refuellinghose");

    /**
     * strength sets both hardness and blast resistance to 4; requiresCorrectToolForDrops means
     * breaking it without the right tool drops nothing; noOcclusion stops it hiding neighbouring
     * faces.
     */
    public static final DeferredBlock<PumpReelBlock> PUMP_REEL = BLOCKS.register(
        "pump_reel",
        () -> new PumpReelBlock(BlockBehaviour.Properties.of()
            .strength(4.0F)
            .requiresCorrectToolForDrops()
            .noOcclusion())
    );

    public static final DeferredBlock<PickupNozzleBlock> PICKUP_NOZZLE = BLOCKS.register(
        "pickup_nozzle",
        () -> new PickupNozzleBlock(BlockBehaviour.Properties.of()
            .strength(3.5F)
            .requiresCorrectToolForDrops()
            .noOcclusion())
    );

    /**
     * Without requiresCorrectToolForDrops, the dock's drops do not depend on the tool used to
     * break it.
     */
    public static final DeferredBlock<PumpControlDockBlock> PUMP_CONTROL_DOCK = BLOCKS.register(
        "pump_control_dock",
        () -> new PumpControlDockBlock(BlockBehaviour.Properties.of()
            .strength(2.0F)
            .noOcclusion())
    );

    private ModBlocks() {
    }
}
