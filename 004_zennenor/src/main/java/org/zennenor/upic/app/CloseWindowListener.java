/*
 * Handles a close action in two steps: for registered users with a stored RunData preference, it
 * saves that hints should no longer show. It then hides the window that contains the event source.
 */
package org.zennenor.upic.app;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.zennenor.util.AppContext;

final class CloseWindowListener implements ActionListener {
	CloseWindowListener(JUpic upic) {
	}

    public final void actionPerformed(ActionEvent evt) {
		// for registered users, dismissing the hints turns them off
		JUpic.RunData runData = (JUpic.RunData) AppContext.getInstance().getPreference((Object) "RunData", (Object) null);
		if ( runData != null ) {
			if ( AppContext.isRegistered() )
			{
				runData.dontDisplayHints = true;
				AppContext.getInstance().putPreference("RunData", runData);
			}
		}
		if ( evt.getSource() instanceof JComponent ) {
		    Component comp = (Component) evt.getSource();
		    // Climbs the parent chain until it reaches a Window or a component with no parent. The
		    // window is only hidden, not disposed.
		    while ( comp.getParent() != null && !(comp instanceof Window) )
		    	comp = comp.getParent();
		    if ( comp != null && comp instanceof Window )
		    	((Window)comp).setVisible(false);
		}
    }
}
