/*
 * Button used by ColorEditor as its custom editor. Instead of the usual button painting, it fills
 * its area, inset by 2 pixels, with the owner's current color, which it reads at each repaint.
 */
package org.zennenor.util.editors;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

final class ColorButton extends JButton {
    private final ColorEditor owner;

    ColorButton(final ColorEditor owner, final String s) {
        super(s);
        this.owner = owner;
    }

    protected final void paintComponent(final Graphics graphics) {
        final Color color = graphics.getColor();
        graphics.setColor(this.owner.color);
        // Below 4 pixels in either direction the inset rectangle would have no positive size, so
        // nothing is filled.
        if (this.getWidth() >= 4 && this.getHeight() >= 4) {
            graphics.fillRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);
        }
        // Restores the Graphics color so later painting with the same context is unaffected.
        graphics.setColor(color);
    }
}
