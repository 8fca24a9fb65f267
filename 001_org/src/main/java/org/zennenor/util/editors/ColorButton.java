package org.zennenor.util.editors;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * Button filled with the colour of its ColorEditor.
 */
final class ColorButton extends JButton {
    private final ColorEditor owner;

    ColorButton(ColorEditor owner, String s) {
        super(s);
        this.owner = owner;
    }

    /** Paints the owner's colour 2 pixels inside the button's edges. */
    protected final void paintComponent(Graphics graphics) {
        Color old = graphics.getColor();
        graphics.setColor(owner.color);
        if (getWidth() >= 4 && getHeight() >= 4)
            graphics.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
        graphics.setColor(old);
    }
}
