/*
 * Handles an action by first setting the stored RunData preference to registered when
 * HighCContext.checkRegistration() passes and saving it back, then hiding the window that holds
 * the source component.
 */
package org.zennenor.upic.app;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.zennenor.util.HighCContext;

final class CloseWindowListener implements ActionListener {

CloseWindowListener(JUpic owner) {
}

public final void actionPerformed(final ActionEvent e) {
	Component c;

	JUpic.RunData runInfo = (JUpic.RunData) HighCContext.getInstance().getPreference((Object) "RunData", (Object) null);
	if (runInfo != null && HighCContext.checkRegistration()) {
		runInfo.registered = true;
		HighCContext.getInstance().setPreference("RunData", runInfo);
	}
	if (e.getSource() instanceof JComponent) {
		c = (Component) e.getSource();
		// Stops at the first Window ancestor or at the root; a root that is not a Window is left
		// visible by the test below.
		while (c.getParent() != null && !(c instanceof Window))
			c = c.getParent();
		if (c != null && c instanceof Window)
			((Window) c).setVisible(false);
	}
}

}
