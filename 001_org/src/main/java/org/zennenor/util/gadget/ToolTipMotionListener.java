/*
 * Mouse motion listener that passes every move event to ToolTipController.dispatchEntered, along
 * with the controller it was built with.
 */
package org.zennenor.util.gadget;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Listens to motion events.
 */
final class ToolTipMotionListener
extends MouseMotionAdapter
{
    private final ToolTipController manager;
    
    ToolTipMotionListener(ToolTipController manager)
    {
        this.manager = manager;
    }
    
    public final void mouseMoved(MouseEvent e)
    {
        ToolTipController.dispatchEntered(manager, e);
    }
}
