/*
 * Exercises the control panel item in a flat test world: linking it on a reel, using it in the air
 * to open the reel's screen or get an error message, reading pixels of the drawn screen, clicking
 * its buttons, mounting it on a wall as a dock, and saving and loading that dock. JUnit builds a
 * new instance per test, so each test gets its own world, reel and panel-holding player. The
 * client screen is shared across tests and is reset before each one. By the layout, the panel box
 * spans x 116 to 363 and y 22 to 247.
 */
package uk.co.solbelix.refuellinghose.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import uk.co.solbelix.refuellinghose.block.PumpControlDockBlock;
import uk.co.solbelix.refuellinghose.blockentity.PumpControlDockBlockEntity;
import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity;
import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity.PumpMode;
import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity.ReelMode;
import uk.co.solbelix.refuellinghose.client.PumpControlScreen;
import uk.co.solbelix.refuellinghose.registry.ModBlocks;
import uk.co.solbelix.refuellinghose.registry.ModItems;
import uk.co.solbelix.refuellinghose.testworld.TestWorld;
import uk.co.solbelix.refuellinghose.testworld.TestWorldMod;

/**
 * Jobs 8 to 11: the control panel linked, used in the air, its screen drawn and clicked, and
 * mounted as a wall dock. The 248 x 226 panel sits at 116, 22 of the 480 x 270 GUI.
 */
class ControlPanelTest {
    /**
     * The reel sits inside the floor, 3.5 blocks north of the player, who faces north with yaw
     * 180.
     */
    private static final BlockPos REEL = new BlockPos(3, 64, 5);
    /**
     * At y 64, one above the floor, so closeScreen puts a block here for the panel to be mounted
     * on.
     */
    private static final BlockPos WALL = new BlockPos(0, 64, -3);

    private final TestWorld world = new TestWorld().floor(8);
    private final PumpReelBlockEntity reel = world.reel(REEL, Direction.NORTH);
    private final ServerPlayer player = world.player(3.5D, 64.0D, 8.5D, 180.0F, ModItems.PUMP_CONTROL_PANEL.get());

    @BeforeEach
    void closeScreen() {
        // Minecraft.getInstance() outlives each test, so a screen left open by an earlier test
        // would otherwise satisfy screen().
        Minecraft.getInstance().setScreen(null);
        world.level.setBlock(WALL, TestWorldMod.FLOOR.get().defaultBlockState(), 3);
    }

    /**
     * Uses the held panel on the reel's top face and returns the held stack itself, so later
     * checks read its linked tag and see it shrink when mounted.
     */
    private ItemStack link() {
        world.useOn(player, REEL, Direction.UP);
        return player.getItemInHand(InteractionHand.MAIN_HAND);
    }

    private PumpControlScreen screen() {
        return assertInstanceOf(PumpControlScreen.class, Minecraft.getInstance().screen);
    }

    private static BufferedImage draw(PumpControlScreen screen) {
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        screen.render(new GuiGraphics(image), 0, 0, 0.0F);
        return image;
    }

    @Test
    void panelLinksToTheReelItIsUsedOn() {
        ItemStack panel = link();
        assertEquals("Control Panel linked to Pump Reel 3, 64, 5", TestWorld.lastMessage(player));
        assertTrue(PumpControlPanelItem.getControllerTag(panel).getBoolean(PumpControlPanelItem.LINKED));
        assertEquals("minecraft:overworld", PumpControlPanelItem.getControllerTag(panel).getString(PumpControlPanelItem.DIMENSION));
    }

    @Test
    void panelInTheAirOpensTheLinkedReelsScreen() {
        world.useInAir(player);
        // Before linking, use in the air only sends this message and opens no screen.
        assertEquals("Control Panel is not linked. Right-click a Pump Reel first.", TestWorld.lastMessage(player));
        assertNull(Minecraft.getInstance().screen);

        ItemStack panel = link();
        reel.setReelMode(ReelMode.EXTEND);
        reel.setPumpMode(PumpMode.FILL);
        world.useInAir(player);
        PumpControlScreen screen = screen();
        assertEquals("Pump Reel Control", screen.getTitle().getString());
        assertEquals(REEL, screen.getMenu().getReelPosition());
        assertEquals(ReelMode.EXTEND, screen.getMenu().getDisplayedMode());
        assertEquals(PumpMode.FILL, screen.getMenu().getDisplayedPumpMode());

        BufferedImage image = draw(screen);
        assertEquals(0xC0101010, image.getRGB(10, 10), "the background dimmed once");
        // Levers pivot about x 240, the panel's middle (116 + 124); the hose lever at y 60 and the
        // fluid lever at y 138 sit 74 pixels right for EXTEND or left for FILL.
        assertEquals(0xFF7B3528, image.getRGB(240 + 74, 60), "hose lever at EXTEND");
        assertEquals(0xFF7B3528, image.getRGB(240 - 74, 138), "fluid lever at FILL");
        assertEquals(0xFF55CC55, image.getRGB(160, 150), "FILL lamp lit");
        assertEquals(0xFF454545, image.getRGB(317, 150), "DRAIN lamp dark");
        BufferedImage expected = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        // The expected text is drawn alone at the panel's left edge plus 12, so each pixel it
        // colours can be checked in the screen image; needing more than 20 such pixels keeps the
        // loop from passing on nothing.
        new GuiGraphics(expected).drawString(Minecraft.getInstance().font, Component.literal("Linked reel: 3, 64, 5"), 128, 229, 0xFF8F8F8F, false);
        int textPixels = 0;
        for (int x = 116; x < 364; x++) {
            for (int y = 226; y < 244; y++) {
                if (expected.getRGB(x, y) == 0xFF8F8F8F) {
                    textPixels++;
                    assertEquals(0xFF8F8F8F, image.getRGB(x, y));
                }
            }
        }
        assertTrue(textPixels > 20);

        // In a Nether world the panel, which stores the overworld as its dimension, gets the
        // other-dimension message; it is used through traveller.level() because that world is not
        // kept.
        ServerPlayer traveller = new TestWorld(Level.NETHER).player(0.0D, 64.0D, 0.0D, 0.0F, null);
        traveller.setItemInHand(InteractionHand.MAIN_HAND, panel);
        traveller.gameMode.useItem(traveller, traveller.level(), panel, InteractionHand.MAIN_HAND);
        assertEquals("Linked Pump Reel is in another dimension.", TestWorld.lastMessage(traveller));

        world.level.setBlock(REEL, Blocks.AIR.defaultBlockState(), 3);
        world.useInAir(player);
        assertEquals("Linked Pump Reel could not be found.", TestWorld.lastMessage(player));
    }

    @Test
    void screenButtonsSetTheReelsModes() {
        link();
        world.useInAir(player);
        PumpControlScreen screen = screen();
        // Button grid: x 168, 240 and 312 are left, middle and right; y 120 is the hose row
        // (RETRACT, STOP, EXTEND) and y 198 the fluid row (FILL, OFF, EMPTY). Each click is
        // checked against both the reel and the menu; the second click, middle fluid, keeps EXTEND
        // with the pump OFF.
        int[][] clicks = { { 312, 120 }, { 240, 198 }, { 168, 120 }, { 168, 198 }, { 312, 198 }, { 240, 120 } };
        ReelMode[] reelModes = { ReelMode.EXTEND, ReelMode.EXTEND, ReelMode.RETRACT, ReelMode.RETRACT, ReelMode.RETRACT, ReelMode.STOP };
        PumpMode[] pumpModes = { PumpMode.OFF, PumpMode.OFF, PumpMode.OFF, PumpMode.FILL, PumpMode.EMPTY, PumpMode.EMPTY };
        for (int i = 0; i < clicks.length; i++) {
            assertTrue(screen.mouseClicked(clicks[i][0], clicks[i][1], 0));
            assertEquals(reelModes[i], reel.getReelMode());
            assertEquals(pumpModes[i], reel.getPumpMode());
            assertEquals(reelModes[i], screen.getMenu().getDisplayedMode());
            assertEquals(pumpModes[i], screen.getMenu().getDisplayedPumpMode());
        }
        assertEquals(0xFF7B3528, draw(screen).getRGB(240, 60), "hose lever at OFF");

        // A point between the two rows is no button, and menu button id 6 is refused too, leaving
        // the reel at STOP.
        assertFalse(screen.mouseClicked(240, 160, 0), "no button there");
        assertFalse(screen.getMenu().clickMenuButton(player, 6));
        assertEquals(ReelMode.STOP, reel.getReelMode());

        // With the reel broken, a click reaches no reel.
        world.level.setBlock(REEL, Blocks.AIR.defaultBlockState(), 3);
        // The reel object stays readable after its block is gone; a click at EXTEND's spot leaves
        // it at STOP, and button 2 returns false.
        screen.mouseClicked(312, 120, 0);
        assertEquals(ReelMode.STOP, reel.getReelMode());
        assertFalse(screen.getMenu().clickMenuButton(player, 2));
    }

    @Test
    void linkedPanelMountsAsAWallDockThatOpensTheScreen() {
        world.useOn(player, WALL, Direction.SOUTH);
        assertEquals("Link the Control Panel to a Pump Reel before mounting it.", TestWorld.lastMessage(player));
        assertTrue(world.level.getBlockState(WALL.relative(Direction.SOUTH)).isAir());

        ItemStack panel = link();
        // The top face is refused with PASS and places nothing.
        assertEquals(InteractionResult.PASS, world.useOn(player, WALL, Direction.UP));
        assertTrue(world.level.getBlockState(WALL.above()).isAir());

        // A linked panel on the south face places a dock south of WALL, facing south, uses up the
        // held panel in survival, and copies the panel's controller tag into the dock.
        world.useOn(player, WALL, Direction.SOUTH);
        BlockPos dockPos = WALL.relative(Direction.SOUTH);
        BlockState dock = world.level.getBlockState(dockPos);
        assertEquals(ModBlocks.PUMP_CONTROL_DOCK.get(), dock.getBlock());
        assertEquals(Direction.SOUTH, dock.getValue(PumpControlDockBlock.FACING));
        assertTrue(panel.isEmpty());
        assertEquals(PumpControlPanelItem.getControllerTag(panel),
            ((PumpControlDockBlockEntity) world.level.getBlockEntity(dockPos)).getControllerData());

        // Used with an empty hand, the dock opens the linked reel's screen.
        world.useOn(player, dockPos, Direction.SOUTH);
        assertEquals(REEL, screen().getMenu().getReelPosition());
    }

    @Test
    void creativePlayersKeepTheMountedPanel() {
        ItemStack panel = link();
        // instabuild is the creative build ability, under which the held panel is not used up.
        player.getAbilities().instabuild = true;
        world.useOn(player, WALL, Direction.SOUTH);
        assertFalse(panel.isEmpty());
    }

    @Test
    void dockKeepsItsLinkThroughSaveAndLoad() {
        ItemStack panel = link();
        world.useOn(player, WALL, Direction.WEST);
        BlockPos dockPos = WALL.relative(Direction.WEST);
        PumpControlDockBlockEntity dock = (PumpControlDockBlockEntity) world.level.getBlockEntity(dockPos);
        // A fresh world gets the same block state at the same spot, so it makes its own dock,
        // which is loaded from the first dock's full save; equal controller data shows the link
        // survives the round trip.
        TestWorld other = new TestWorld();
        other.level.setBlock(dockPos, world.level.getBlockState(dockPos), 3);
        PumpControlDockBlockEntity loaded = (PumpControlDockBlockEntity) other.level.getBlockEntity(dockPos);
        loaded.loadWithComponents(dock.saveWithFullMetadata(world.level.registryAccess()), other.level.registryAccess());
        assertEquals(PumpControlPanelItem.getControllerTag(panel), loaded.getControllerData());
    }
}
