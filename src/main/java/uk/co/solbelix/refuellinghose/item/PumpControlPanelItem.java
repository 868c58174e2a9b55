/*
 * Turns a held item into a remote for one pump reel. Using it on a reel stores the reel's
 * coordinates and dimension in the stack's custom data. Once linked, using it on a side face of
 * another block places a control dock in front of that face, copies the same data into the dock's
 * block entity and uses up the item. Using it in the air, or calling openController with the
 * stored tag, checks the dimension and the reel, then opens PumpControlMenu. All world changes
 * happen on the server; the client only returns the matching result.
 */
package uk.co.solbelix.refuellinghose.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import uk.co.solbelix.refuellinghose.block.PumpControlDockBlock;
import uk.co.solbelix.refuellinghose.blockentity.PumpControlDockBlockEntity;
import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity;
import uk.co.solbelix.refuellinghose.menu.PumpControlMenu;
import uk.co.solbelix.refuellinghose.registry.ModBlocks;

public class PumpControlPanelItem extends Item {
    /**
     * Keys into the stack's custom data tag; openController reads REEL_X/Y/Z and DIMENSION back,
     * so renaming one breaks panels already linked under the old keys.
     */
    public static final String LINKED = "Linked";
    public static final String REEL_X = "ReelX";
    public static final String REEL_Y = "ReelY";
    public static final String REEL_Z = "ReelZ";
    public static final String DIMENSION = "Dimension";

    public PumpControlPanelItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clickedPos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // Clicking a reel links the panel to it
        if (level.getBlockEntity(clickedPos) instanceof PumpReelBlockEntity) {
            // Only the server writes the tag; the client still returns SUCCESS below so both sides
            // agree the click was handled.
            if (!level.isClientSide()) {
                // getControllerTag hands back a copy, so these edits reach the stack only through
                // stack.set below; other keys already in the custom data are kept.
                CompoundTag tag = getControllerTag(stack);
                tag.putBoolean(LINKED, true);
                tag.putInt(REEL_X, clickedPos.getX());
                tag.putInt(REEL_Y, clickedPos.getY());
                tag.putInt(REEL_Z, clickedPos.getZ());
                // Stored as a resource location string such as "minecraft:overworld", which
                // openController compares by plain string equality.
                tag.putString(DIMENSION, level.dimension().location().toString());
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                if (player != null) {
                    player.displayClientMessage(
                        Component.literal("Control Panel linked to Pump Reel " + clickedPos.toShortString()),
                        true
                    );
                }
            }
            return InteractionResult.SUCCESS;
        }

        // Otherwise a linked panel is mounted as a dock on the side of the clicked block
        Direction face = context.getClickedFace();
        // Only side faces can take a dock; clicking a top or bottom face returns PASS so other
        // handlers may act.
        if (!face.getAxis().isHorizontal()) {
            return InteractionResult.PASS;
        }

        // The dock goes into the neighbouring cell on the clicked side, e.g. clicking the north
        // face of a block at (0,64,0) targets (0,64,-1), and that cell must be replaceable.
        BlockPos dockPos = clickedPos.relative(face);
        if (!level.getBlockState(dockPos).canBeReplaced()) {
            return InteractionResult.PASS;
        }

        CompoundTag controllerData = getControllerTag(stack);
        // An unlinked panel returns CONSUME on both sides so nothing else runs, and the hint is
        // sent once, from the server.
        if (!controllerData.getBoolean(LINKED)) {
            if (!level.isClientSide() && player != null) {
                player.displayClientMessage(
                    Component.literal("Link the Control Panel to a Pump Reel before mounting it."),
                    true
                );
            }
            return InteractionResult.CONSUME;
        }

        if (!level.isClientSide()) {
            // FACING is set to the clicked face, so the dock points away from the block it was
            // mounted on.
            level.setBlock(
                dockPos,
                ModBlocks.PUMP_CONTROL_DOCK.get().defaultBlockState()
                    .setValue(PumpControlDockBlock.FACING, face),
                Block.UPDATE_ALL
            );

            // The block entity is looked up after setBlock because placing the block creates it;
            // it receives the linked data read from this stack.
            if (level.getBlockEntity(dockPos) instanceof PumpControlDockBlockEntity dock) {
                dock.setControllerData(controllerData);
            }

            // Without a player the item is always used up; a creative player with instabuild keeps
            // it.
            if (player == null || !player.getAbilities().instabuild) {
                stack.shrink(1);
            }

            if (player != null) {
                player.displayClientMessage(Component.literal("Control Panel mounted."), true);
            }
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // The client reports success at once; the link check and menu opening happen only on the
        // server.
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }

        CompoundTag tag = getControllerTag(stack);
        if (!tag.getBoolean(LINKED)) {
            player.displayClientMessage(Component.literal("Control Panel is not linked. Right-click a Pump Reel first."), true);
            return InteractionResultHolder.consume(stack);
        }

        openController(level, player, tag);
        return InteractionResultHolder.consume(stack);
    }

    /**
     * Static and takes the tag rather than the stack, so any caller with a copy of the linked data
     * can open the same menu; callers must check LINKED first, as use does.
     */
    public static void openController(Level level, Player player, CompoundTag tag) {
        BlockPos reelPos = new BlockPos(tag.getInt(REEL_X), tag.getInt(REEL_Y), tag.getInt(REEL_Z));
        String linkedDimension = tag.getString(DIMENSION);
        String currentDimension = level.dimension().location().toString();

        if (!linkedDimension.equals(currentDimension)) {
            player.displayClientMessage(Component.literal("Linked Pump Reel is in another dimension."), true);
            return;
        }

        // The reel must still be at the stored position; a broken or replaced reel gives a message
        // instead of a menu.
        if (!(level.getBlockEntity(reelPos) instanceof PumpReelBlockEntity reel)) {
            player.displayClientMessage(Component.literal("Linked Pump Reel could not be found."), true);
            return;
        }

        // Opening a menu with extra data needs a ServerPlayer; for any other player the call does
        // nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            // The server menu is built from the position alone and reads the modes from the reel
            // itself; the client menu is built from the buffer below.
            MenuProvider provider = new SimpleMenuProvider(
                (containerId, inventory, menuPlayer) -> new PumpControlMenu(containerId, inventory, reelPos),
                Component.literal("Pump Reel Control")
            );
            // The client menu is built from the reel position and current modes written here
            serverPlayer.openMenu(provider, buffer -> {
                // Write order must match the read order in PumpControlMenu's buffer constructor:
                // position, reel mode ordinal, pump mode ordinal.
                buffer.writeBlockPos(reelPos);
                buffer.writeVarInt(reel.getReelMode().ordinal());
                buffer.writeVarInt(reel.getPumpMode().ordinal());
            });
        }
    }

    /**
     * Always returns a fresh copy, empty when the stack has no custom data, so callers may edit it
     * but must write it back with stack.set to keep changes.
     */
    public static CompoundTag getControllerTag(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return customData.copyTag();
    }
}
