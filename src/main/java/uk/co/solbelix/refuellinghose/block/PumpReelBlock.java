/*
 * Defines the reel block's two state properties, the facing chosen on placement, the block entity
 * it creates and a ticker that drives that block entity. Placement turns FACING opposite the
 * placer's horizontal look, the default state starts with RUNNING false, and getTicker returns
 * PumpReelBlockEntity.tickServer only for the reel's own block entity type on the server.
 */
package uk.co.solbelix.refuellinghose.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity;
import uk.co.solbelix.refuellinghose.registry.ModBlockEntities;

/**
 * The pump reel. FACING points at the player who placed it, so the back face, where fluid goes in
 * and out, is away from them. RUNNING mirrors whether the reel is moving.
 */
public class PumpReelBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * With four horizontal facings and two RUNNING values the block has eight possible states, and
     * each needs its own blockstate variant.
     */
    public static final BooleanProperty RUNNING = BooleanProperty.create("running");

    public PumpReelBlock(Properties properties) {
        super(properties);
        // Only RUNNING is set here; FACING is set when the block is placed.
        registerDefaultState(stateDefinition.any().setValue(RUNNING, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here, since setValue on a property the state definition
        // lacks throws.
        builder.add(FACING, RUNNING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player looking north gets NORTH from getHorizontalDirection, so the reel is placed
        // facing SOUTH, back towards them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PumpReelBlockEntity(pos, state);
    }

    /**
     * Only the server ticks the reel; the client has no ticker.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Client levels and any other block entity type get null, which means no ticking.
        if (level.isClientSide() || type != ModBlockEntities.PUMP_REEL.get()) return null;
        // The double cast compiles because T is generic; the type check above has already ruled
        // out every type but the reel's.
        return (BlockEntityTicker<T>) (BlockEntityTicker<PumpReelBlockEntity>) PumpReelBlockEntity::tickServer;
    }
}
