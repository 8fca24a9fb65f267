/*
 * Paints like the plain scale button: the standard face first, then a swatch of the foreground
 * colour covering everything except a two-pixel margin.
 */
package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

final class TimeScaleEditorButton extends JButton
{
//-----------------------------------------------------------------------------
    TimeScaleEditorButton(TimeScaleEditor scaleEditor, String text)
    {
        super(text);
    }

    protected final void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        Color old = g.getColor();
        g.setColor(getForeground());

        // Buttons under 4 pixels wide or high get no swatch; a 40 by 12 button gets a 36 by 8
        // fill.
        if(getWidth() >= 4 && getHeight() >= 4)
            g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
        // The previous colour is put back, so later painting on the same Graphics is unaffected.
        g.setColor(old);
    }

//-----------------------------------------------------------------------------
}
