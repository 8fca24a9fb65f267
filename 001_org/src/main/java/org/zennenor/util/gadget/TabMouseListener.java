package org.zennenor.util.gadget;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * A button's border is painted only while the mouse is over it. Components other than
 * AbstractButton are ignored.
 */
final class TabMouseListener
extends MouseAdapter
{
    /**
     * Sets the border to painted, if the mouse cursor enters a button.
     */
    public final void mouseEntered(MouseEvent event)
    {
        Component c = event.getComponent();
        if (c instanceof AbstractButton)
        {
            AbstractButton b = (AbstractButton) c;
            b.setBorderPainted(true);
        }
    }
    
    /**
     * Sets the border to not painted, if the mouse cursor leaves a button.
     */
    public final void mouseExited(MouseEvent event)
    {
        Component c = event.getComponent();
        if (c instanceof AbstractButton)
        {
            AbstractButton b = (AbstractButton) c;
            b.setBorderPainted(false);
        }
    }
    
}
