package uk.co.solbelix.refuellinghose.block;

import net.minecraft.world.level.block.Block;

/**
 * The nozzle as a plain block. Its item is what the renderer draws for a nozzle lying on the
 * ground.
 */
public class PickupNozzleBlock extends Block {
    public PickupNozzleBlock(Properties properties) {
        super(properties);
    }
}
