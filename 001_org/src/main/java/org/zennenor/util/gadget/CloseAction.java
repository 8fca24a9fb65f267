/*
 * Action listener that hides the window containing the component that fired the event, found by
 * walking up that component's parent chain.
 */
package org.zennenor.util.gadget;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction
implements ActionListener
{
    CloseAction(HtmlBrowser browser)
    {
    }

    public final void actionPerformed(ActionEvent e)
    {
        Component w = (Component) e.getSource();
        
        // Find parent window containing this component
        while(w.getParent() != null && !(w instanceof Window))
        {
            w = w.getParent();
        }
        
        // The loop stops at the first Window ancestor or at the top of the hierarchy; if that top
        // component is not a Window, nothing is hidden.
        if(w != null && w instanceof Window)
        {
            ((Window) w).setVisible(false);
        }
    }
}
