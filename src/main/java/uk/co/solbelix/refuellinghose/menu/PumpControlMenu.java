/*
 * Holds the state of the pump reel control screen: which reel it drives and the reel and pump
 * modes it shows. The server builds it from a reel position and reads the modes from the block
 * entity; the client builds it from the buffer that openController writes. Button ids go through
 * clickMenuButton, which sets the reel's mode and the shown mode together, while previewButton
 * changes only the shown mode. The menu stays valid only while a PumpReelBlockEntity is at the
 * position.
 */
package uk.co.solbelix.refuellinghose.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity;
import uk.co.solbelix.refuellinghose.registry.ModMenus;

public class PumpControlMenu extends AbstractContainerMenu {
    /**
     * Ids 0 to 2 set the reel mode and 3 to 5 the pump mode; these are the buttonId values both
     * previewButton and clickMenuButton switch on.
     */
    public static final int RETRACT_BUTTON = 0;
    public static final int STOP_BUTTON = 1;
    public static final int SPOOL_OUT_BUTTON = 2;
    public static final int FLUID_FILL_BUTTON = 3;
    public static final int FLUID_OFF_BUTTON = 4;
    public static final int FLUID_DRAIN_BUTTON = 5;

    private final BlockPos reelPosition;
    private final Inventory playerInventory;
    /**
     * Set from the reel or the buffer at construction and changed afterwards only by the button
     * handlers; nothing here refreshes them from the reel.
     */
    private PumpReelBlockEntity.ReelMode clientMode;
    private PumpReelBlockEntity.PumpMode clientPumpMode;

    // Client-side constructor; out-of-range ordinals fall back to STOP / OFF
    public PumpControlMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(ModMenus.PUMP_CONTROL.get(), containerId);
        this.playerInventory = inventory;
        // Reads in the order openController writes: position, reel mode ordinal, pump mode
        // ordinal; an ordinal of -1, for example, falls back to STOP.
        this.reelPosition = buffer.readBlockPos();
        int modeOrdinal = buffer.readVarInt();
        PumpReelBlockEntity.ReelMode[] modes = PumpReelBlockEntity.ReelMode.values();
        this.clientMode = modeOrdinal >= 0 && modeOrdinal < modes.length
            ? modes[modeOrdinal]
            : PumpReelBlockEntity.ReelMode.STOP;
        int pumpOrdinal = buffer.readVarInt();
        PumpReelBlockEntity.PumpMode[] pumpModes = PumpReelBlockEntity.PumpMode.values();
        this.clientPumpMode = pumpOrdinal >= 0 && pumpOrdinal < pumpModes.length
            ? pumpModes[pumpOrdinal]
            : PumpReelBlockEntity.PumpMode.OFF;
    }

    /**
     * Server-side constructor used by the provider in openController; if no reel is at the
     * position it shows STOP and OFF, and stillValid then fails.
     */
    public PumpControlMenu(int containerId, Inventory inventory, BlockPos reelPosition) {
        super(ModMenus.PUMP_CONTROL.get(), containerId);
        this.playerInventory = inventory;
        this.reelPosition = reelPosition;
        if (inventory.player.level().getBlockEntity(reelPosition) instanceof PumpReelBlockEntity reel) {
            this.clientMode = reel.getReelMode();
            this.clientPumpMode = reel.getPumpMode();
        } else {
            this.clientMode = PumpReelBlockEntity.ReelMode.STOP;
            this.clientPumpMode = PumpReelBlockEntity.PumpMode.OFF;
        }
    }

    public BlockPos getReelPosition() {
        return reelPosition;
    }

    public PumpReelBlockEntity.ReelMode getDisplayedMode() {
        return clientMode;
    }

    public PumpReelBlockEntity.PumpMode getDisplayedPumpMode() {
        return clientPumpMode;
    }

    /**
     * Changes only the shown modes and leaves the reel untouched; unknown ids are ignored.
     */
    public void previewButton(int buttonId) {
        switch (buttonId) {
            case RETRACT_BUTTON -> clientMode = PumpReelBlockEntity.ReelMode.RETRACT;
            case STOP_BUTTON -> clientMode = PumpReelBlockEntity.ReelMode.STOP;
            case SPOOL_OUT_BUTTON -> clientMode = PumpReelBlockEntity.ReelMode.EXTEND;
            case FLUID_FILL_BUTTON -> clientPumpMode = PumpReelBlockEntity.PumpMode.FILL;
            case FLUID_OFF_BUTTON -> clientPumpMode = PumpReelBlockEntity.PumpMode.OFF;
            case FLUID_DRAIN_BUTTON -> clientPumpMode = PumpReelBlockEntity.PumpMode.EMPTY;
            default -> {}
        }
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // Returns false for every id when no reel is at the position, so nothing is applied.
        if (!(player.level().getBlockEntity(reelPosition) instanceof PumpReelBlockEntity reel)) {
            return false;
        }

        switch (buttonId) {
            // Each case sets the block entity and the shown mode to the same value, so the menu
            // matches what was applied.
            case RETRACT_BUTTON -> {
                reel.setReelMode(PumpReelBlockEntity.ReelMode.RETRACT);
                clientMode = PumpReelBlockEntity.ReelMode.RETRACT;
            }
            case STOP_BUTTON -> {
                reel.setReelMode(PumpReelBlockEntity.ReelMode.STOP);
                clientMode = PumpReelBlockEntity.ReelMode.STOP;
            }
            case SPOOL_OUT_BUTTON -> {
                reel.setReelMode(PumpReelBlockEntity.ReelMode.EXTEND);
                clientMode = PumpReelBlockEntity.ReelMode.EXTEND;
            }
            case FLUID_FILL_BUTTON -> {
                reel.setPumpMode(PumpReelBlockEntity.PumpMode.FILL);
                clientPumpMode = PumpReelBlockEntity.PumpMode.FILL;
            }
            case FLUID_OFF_BUTTON -> {
                reel.setPumpMode(PumpReelBlockEntity.PumpMode.OFF);
                clientPumpMode = PumpReelBlockEntity.PumpMode.OFF;
            }
            case FLUID_DRAIN_BUTTON -> {
                reel.setPumpMode(PumpReelBlockEntity.PumpMode.EMPTY);
                clientPumpMode = PumpReelBlockEntity.PumpMode.EMPTY;
            }
            default -> {
                // Unknown ids return false without touching the reel.
                return false;
            }
        }

        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the reel's presence is checked, with no distance check, so the screen stays open at
        // any range while the reel exists.
        return player.level().getBlockEntity(reelPosition) instanceof PumpReelBlockEntity;
    }
}
