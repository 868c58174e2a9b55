// Stand-in for Minecraft 1.21.1, not the real game: draws GUI fills and text into an image,
// through the pose stack's translation.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Graphics2D target;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image) {
        this.target = image.createGraphics();
    }

    public PoseStack pose() {
        return pose;
    }

    private Vector3f place(int x, int y) {
        return pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
    }

    /**
     * Fills the rectangle between the two corners, in either order, blending by the colour's alpha.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f from = place(Math.min(x1, x2), Math.min(y1, y2));
        target.setColor(new Color(color, true));
        target.fillRect(Math.round(from.x), Math.round(from.y), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text.getString()) / 2, y, color, true);
    }

    /**
     * The shadow is a quarter as bright, one pixel down and right. Returns the x after the text.
     */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        String string = text.getString();
        if (dropShadow) paint(font, string, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        paint(font, string, x, y, color);
        return x + font.width(string) + (dropShadow ? 1 : 0);
    }

    private void paint(Font font, String text, int x, int y, int color) {
        Vector3f at = place(x, y);
        target.setFont(font.awtFont);
        target.setColor(new Color(color, true));
        target.drawString(text, Math.round(at.x), Math.round(at.y) + target.getFontMetrics().getAscent());
    }
}
