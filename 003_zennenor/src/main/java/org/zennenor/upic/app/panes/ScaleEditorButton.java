/*
 * A button that paints its normal face and then fills it with its foreground colour, inset two
 * pixels on every side, so the colour itself is shown.
 */
package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

final class ScaleEditorButton extends JButton
{
//-----------------------------------------------------------------------------
    ScaleEditorButton(ScaleEditor scaleEditor, String text)
    {
        super(text);
    }

    protected final void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        Color old = g.getColor();
        g.setColor(getForeground());
        // Below 4 pixels the inset rectangle would have negative size; a 30 by 20 button gets a 26
        // by 16 fill at (2, 2).
        if(getWidth() >= 4 && getHeight() >= 4)
            g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
        // Restoring the colour leaves the Graphics as the caller passed it.
        g.setColor(old);
    }

//-----------------------------------------------------------------------------
}
