/*
 * Registers the block entity types under the refuellinghose namespace: one for the pump reel and
 * one for the control dock, each tied to the single block that may hold it. The register must be
 * attached to the mod event bus for these holders to resolve.
 */
package uk.co.solbelix.refuellinghose.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import uk.co.solbelix.refuellinghose.blockentity.PumpControlDockBlockEntity;
import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "refuellinghose");

    /**
     * The block is fetched inside the supplier, so blocks are registered before this runs; a
     * PumpReelBlockEntity is accepted only on ModBlocks.PUMP_REEL.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PumpReelBlockEntity>> PUMP_REEL =
        BLOCK_ENTITY_TYPES.register(
            "pump_reel",
            () -> BlockEntityType.Builder.of(PumpReelBlockEntity::new, ModBlocks.PUMP_REEL.get()).build(null)
        );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PumpControlDockBlockEntity>> PUMP_CONTROL_DOCK =
        BLOCK_ENTITY_TYPES.register(
            "pump_control_dock",
            () -> BlockEntityType.Builder.of(PumpControlDockBlockEntity::new, ModBlocks.PUMP_CONTROL_DOCK.get()).build(null)
        );

    private ModBlockEntities() {
    }
}
