package uk.co.solbelix.refuellinghose.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import uk.co.solbelix.refuellinghose.registry.ModBlockEntities;

/**
 * Keeps the dock's own copy of the control panel's link data, in the same form as the panel's
 * custom data.
 */
public class PumpControlDockBlockEntity extends BlockEntity {
    private static final String CONTROLLER_DATA = "ControllerData";

    private CompoundTag controllerData = new CompoundTag();

    public PumpControlDockBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.PUMP_CONTROL_DOCK.get(), pos, blockState);
    }

    /**
     * Both directions copy, so later changes to the tag given or taken do not reach the dock.
     */
    public void setControllerData(CompoundTag tag) {
        this.controllerData = tag.copy();
        setChanged();
    }

    public CompoundTag getControllerData() {
        return controllerData.copy();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(CONTROLLER_DATA, controllerData.copy());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        controllerData = tag.getCompound(CONTROLLER_DATA).copy();
    }
}
