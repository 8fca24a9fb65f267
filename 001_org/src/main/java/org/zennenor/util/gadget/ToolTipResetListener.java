package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ToolTipResetListener is installed on a Timer so that if the Timer
 * fires, any subsequent tips will not be displayed immediately.
 */
public final class ToolTipResetListener
implements ActionListener
{
    private final ToolTipController manager;
    
    protected ToolTipResetListener(ToolTipController manager)
    {
        this.manager = manager;
    }
    
    /**
     * After this timer fires, the next tip waits for the normal delay again.
     */
    public final void actionPerformed(ActionEvent e)
    {
        manager.immediate = false;
    }
}
