/*
 * Timer callback that shows the controller's pending tooltip if its source component is still on
 * screen. When the text is missing, it first fetches the text and location from the source.
 */
package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to a timer to do the display of the ToolTip, when it is due.
 */
public final class ToolTipTimerListener
implements ActionListener
{
    private final ToolTipController manager;
    
    protected ToolTipTimerListener(ToolTipController manager)
    {
        this.manager = manager;
    }
    
    public final void actionPerformed(ActionEvent e)
    {
        if (manager.source != null && manager.source.isShowing())
        {
            // The text is read from the stored mouse event only when it has not been set already.
            if (manager.text == null && manager.event != null)
            {
                manager.text = manager.source.getToolTipText(manager.event);
                manager.location = manager.source.getToolTipLocation(manager.event);
            }
            if (manager.text != null)
            {
                // Setting immediate lets later tips appear without delay until
                // ToolTipResetListener clears it.
                manager.immediate = true;
                manager.showToolTip();
            }
            else
            {
                // Without text there is nothing to show, so all pending state is cleared and any
                // visible tip is hidden.
                manager.source = null;
                manager.text = null;
                manager.location = null;
                manager.event = null;
                manager.hideToolTip();
            }
        }
    }
    
}
