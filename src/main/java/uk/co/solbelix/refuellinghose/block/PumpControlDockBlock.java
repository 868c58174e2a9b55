package uk.co.solbelix.refuellinghose.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import uk.co.solbelix.refuellinghose.blockentity.PumpControlDockBlockEntity;
import uk.co.solbelix.refuellinghose.item.PumpControlPanelItem;

/**
 * A control panel mounted on a wall. FACING is the face it was mounted on, pointing out of the
 * wall. Using it, with or without an item in hand, opens the linked reel's controller.
 */
public class PumpControlDockBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public PumpControlDockBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PumpControlDockBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // As with the panel item, only the server opens the menu.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof PumpControlDockBlockEntity dock) {
            PumpControlPanelItem.openController(level, player, dock.getControllerData());
        }
        return InteractionResult.SUCCESS;
    }
}
