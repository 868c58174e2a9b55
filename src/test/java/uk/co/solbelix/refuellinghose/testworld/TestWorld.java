/*
 * Builds one ServerLevel, the overworld by default, and gives tests helpers to place blocks, spawn
 * players, have them use the held item on a block face or in the air, run ticks and read the last
 * chat message. The static block loads the mods once, when the class is first used and before any
 * level is made, so registry entries such as ModBlocks and TestWorldMod.FLOOR resolve.
 */
package uk.co.solbelix.refuellinghose.testworld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import uk.co.solbelix.refuellinghose.block.PumpReelBlock;
import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity;
import uk.co.solbelix.refuellinghose.entity.PickupNozzleEntity;
import uk.co.solbelix.refuellinghose.registry.ModBlocks;

/**
 * A loaded game with one server level, and what a player does in it.
 */
public final class TestWorld {
    static {
        ModLoader.loadMods();
    }

    public final ServerLevel level;

    public TestWorld() {
        this(Level.OVERWORLD);
    }

    public TestWorld(ResourceKey<Level> dimension) {
        level = new ServerLevel(dimension);
    }

    /**
     * Both corners are inclusive on each axis; a lower bound above its upper leaves that axis
     * empty, and nothing is set.
     */
    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_ALL);
                }
            }
        }
    }

    /**
     * Floor blocks from -size to size at y 63, with ground under them at y 62.
     */
    public TestWorld floor(int size) {
        // Size 8 covers x and z from -8 to 8, so 17 x 2 x 17 = 578 blocks.
        fill(-size, 62, -size, size, 63, size, TestWorldMod.FLOOR.get().defaultBlockState());
        return this;
    }

    public PumpReelBlockEntity reel(BlockPos pos, Direction facing) {
        level.setBlock(pos, ModBlocks.PUMP_REEL.get().defaultBlockState().setValue(PumpReelBlock.FACING, facing), Block.UPDATE_ALL);
        return (PumpReelBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Pays the hose out for its nozzle and stops the reel at once.
     */
    public static PickupNozzleEntity nozzleOut(PumpReelBlockEntity reel) {
        // No tick runs between the two calls, so the nozzle returned must already exist once the
        // mode changes alone.
        reel.setReelMode(PumpReelBlockEntity.ReelMode.EXTEND);
        reel.setReelMode(PumpReelBlockEntity.ReelMode.STOP);
        return reel.findPickupNozzle();
    }

    public ServerPlayer player(double x, double y, double z, float yRot, ItemLike held) {
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(x, y, z);
        // Makes the previous-tick position equal the new one, so interpolating between them gives
        // the new position at any partial tick.
        player.setOldPos();
        player.setYRot(yRot);
        // A null item gives an empty hand, otherwise a single item.
        player.setItemInHand(InteractionHand.MAIN_HAND, held == null ? ItemStack.EMPTY : new ItemStack(held));
        level.addFreshEntity(player);
        return player;
    }

    public InteractionResult useOn(ServerPlayer player, BlockPos pos, Direction face) {
        // Aims at the block's centre on the given face, with the hit marked as not inside the
        // block.
        return player.gameMode.useItemOn(player, level, player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND,
            new BlockHitResult(new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D), face, pos, false));
    }

    public InteractionResult useInAir(ServerPlayer player) {
        return player.gameMode.useItem(player, level, player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    public static String lastMessage(ServerPlayer player) {
        // Null when no message was shown, else the text of the newest.
        return player.getShownMessages().isEmpty() ? null : player.getShownMessages().getLast().getString();
    }
}
