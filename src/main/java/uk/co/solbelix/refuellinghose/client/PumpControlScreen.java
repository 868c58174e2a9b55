/*
 * Draws a 248 by 226 control panel for a pump reel menu, with one row of three buttons for hose
 * reel motion and another for fluid flow, each above a lever-and-track indicator. Every button
 * goes through sendButton, which calls the menu's previewButton and then sends the same id to the
 * server. Each frame the background reads the menu's displayed reel mode and pump mode to place
 * the two levers and light one of three lamps. Background drawing uses screen coordinates offset
 * by leftPos and topPos, while labels use coordinates relative to the panel's top-left corner.
 */
package uk.co.solbelix.refuellinghose.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import uk.co.solbelix.refuellinghose.blockentity.PumpReelBlockEntity;
import uk.co.solbelix.refuellinghose.menu.PumpControlMenu;

public class PumpControlScreen extends AbstractContainerScreen<PumpControlMenu> {
    /**
     * The size is set in the constructor because the parent's init centres the panel by computing
     * leftPos and topPos from imageWidth and imageHeight.
     */
    public PumpControlScreen(PumpControlMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 248;
        this.imageHeight = 226;
    }

    @Override
    protected void init() {
        super.init();
        // Each row is three 62-pixel buttons with 10-pixel gaps: the left one spans centerX-103 to
        // -41, the middle -31 to +31 and the right +41 to +103, so the row is centred on the
        // panel.
        int centerX = this.leftPos + this.imageWidth / 2;

        // The hose row sits at topPos+88, below the hose lever track at +62..68 and its labels at
        // +75.
        this.addRenderableWidget(Button.builder(Component.literal("RETRACT"), ignored -> sendButton(PumpControlMenu.RETRACT_BUTTON))
            .bounds(centerX - 103, this.topPos + 88, 62, 20)
            .build());
        this.addRenderableWidget(Button.builder(Component.literal("OFF"), ignored -> sendButton(PumpControlMenu.STOP_BUTTON))
            .bounds(centerX - 31, this.topPos + 88, 62, 20)
            .build());
        this.addRenderableWidget(Button.builder(Component.literal("EXTEND"), ignored -> sendButton(PumpControlMenu.SPOOL_OUT_BUTTON))
            .bounds(centerX + 41, this.topPos + 88, 62, 20)
            .build());

        // The fluid row sits at topPos+166, below the fluid track at +140..146 and its labels at
        // +153.
        this.addRenderableWidget(Button.builder(Component.literal("FILL"), ignored -> sendButton(PumpControlMenu.FLUID_FILL_BUTTON))
            .bounds(centerX - 103, this.topPos + 166, 62, 20)
            .build());
        this.addRenderableWidget(Button.builder(Component.literal("OFF"), ignored -> sendButton(PumpControlMenu.FLUID_OFF_BUTTON))
            .bounds(centerX - 31, this.topPos + 166, 62, 20)
            .build());
        this.addRenderableWidget(Button.builder(Component.literal("DRAIN"), ignored -> sendButton(PumpControlMenu.FLUID_DRAIN_BUTTON))
            .bounds(centerX + 41, this.topPos + 166, 62, 20)
            .build());
    }

    /**
     * The menu's previewButton runs first. The packet is sent only when a client and game mode
     * exist, so without them only that local preview call happens.
     */
    private void sendButton(int buttonId) {
        menu.previewButton(buttonId);
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // Colours are opaque ARGB values, with the top byte FF.
        int panel = 0xFF242424;
        int trim = 0xFFB8873B;
        int line = 0xFF6C542C;

        int centerX = x + this.imageWidth / 2;

        // The dark panel is filled first, then four 2-pixel trim strips inset 4 pixels from each
        // edge form a frame over it.
        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, panel);
        graphics.fill(x + 4, y + 4, x + this.imageWidth - 4, y + 6, trim);
        graphics.fill(x + 4, y + this.imageHeight - 6, x + this.imageWidth - 4, y + this.imageHeight - 4, trim);
        graphics.fill(x + 4, y + 4, x + 6, y + this.imageHeight - 4, trim);
        graphics.fill(x + this.imageWidth - 6, y + 4, x + this.imageWidth - 4, y + this.imageHeight - 4, trim);

        // A divider at y+116 separates the hose section from the fluid section.
        graphics.fill(x + 15, y + 116, x + this.imageWidth - 15, y + 118, line);

        graphics.fill(centerX - 78, y + 62, centerX + 78, y + 68, 0xFF111111);
        // A switch expression over an enum with no default must cover every constant, so adding a
        // reel mode will not compile until a lever position is given here.
        int hoseLeverX = switch (menu.getDisplayedMode()) {
            case RETRACT -> centerX - 74;
            case STOP -> centerX;
            case EXTEND -> centerX + 74;
        };
        // The stem starts at y+40 and is 29 pixels tall, reaching y+69, so it crosses the track
        // drawn at y+62..68.
        drawLever(graphics, hoseLeverX, y + 40);

        graphics.fill(centerX - 78, y + 140, centerX + 78, y + 146, 0xFF111111);
        // Pump mode EMPTY is the one placed under the DRAIN button and label.
        int fluidLeverX = switch (menu.getDisplayedPumpMode()) {
            case FILL -> centerX - 74;
            case OFF -> centerX;
            case EMPTY -> centerX + 74;
        };
        drawLever(graphics, fluidLeverX, y + 118);

        // Exactly one lamp takes its colour, since the pump mode matches at most one constant; the
        // others stay grey. Each lamp is 10 pixels square, centred on the same x offsets of -77, 0
        // and +77 as the levers.
        int fillLamp = menu.getDisplayedPumpMode() == PumpReelBlockEntity.PumpMode.FILL ? 0xFF55CC55 : 0xFF454545;
        int offLamp = menu.getDisplayedPumpMode() == PumpReelBlockEntity.PumpMode.OFF ? 0xFFD0A642 : 0xFF454545;
        int drainLamp = menu.getDisplayedPumpMode() == PumpReelBlockEntity.PumpMode.EMPTY ? 0xFFCC5A45 : 0xFF454545;
        graphics.fill(centerX - 82, y + 124, centerX - 72, y + 134, fillLamp);
        graphics.fill(centerX - 5, y + 124, centerX + 5, y + 134, offLamp);
        graphics.fill(centerX + 72, y + 124, centerX + 82, y + 134, drainLamp);
    }

    /**
     * The knob is drawn after the stem, so the 16 by 11 knob covers the stem's top 5 pixels.
     */
    private void drawLever(GuiGraphics graphics, int leverX, int stemTop) {
        graphics.fill(leverX - 3, stemTop, leverX + 3, stemTop + 29, 0xFFC18B3A);
        graphics.fill(leverX - 8, stemTop - 6, leverX + 8, stemTop + 5, 0xFF7B3528);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel, so imageWidth / 2 centres text on it.
        graphics.drawCenteredString(this.font, Component.literal("REFUELLING HOSE CONTROL"), this.imageWidth / 2, 9, 0xFFE5C07B);

        graphics.drawCenteredString(this.font, Component.literal("HOSE CONTROL"), this.imageWidth / 2, 27, 0xFFD7D7D7);
        graphics.drawCenteredString(this.font, Component.literal("RETRACT          OFF          EXTEND"), this.imageWidth / 2, 75, 0xFFAFAFAF);

        graphics.drawCenteredString(this.font, Component.literal("FLUID FLOW"), this.imageWidth / 2, 123, 0xFFD7D7D7);
        graphics.drawCenteredString(this.font, Component.literal("FILL             OFF           DRAIN"), this.imageWidth / 2, 153, 0xFFAFAFAF);

        // The text is drawn without a shadow, at the panel's lower left.
        graphics.drawString(this.font, Component.literal("Linked reel: " + menu.getReelPosition().toShortString()), 12, 207, 0xFF8F8F8F, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The parent draws the background once, then widgets; the tooltip goes last so it stays
        // on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }
}
