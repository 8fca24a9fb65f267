/*
 * Action listener that hides the window containing the component that fired the event; the
 * RegistrationAction passed to the constructor is not stored.
 */
package org.zennenor.util;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class WindowCloser implements ActionListener
{
	WindowCloser(RegistrationAction action)
	{
	}

	public final void actionPerformed(ActionEvent event)
	{
		if (event.getSource() instanceof JComponent)
		{
		    Component c = (Component) event.getSource();
	
			do
			{
				// Climbs to the nearest Window ancestor; if the top component reached is not a
				// Window, nothing is hidden.
				while (c.getParent() != null && !(c instanceof Window) )
				{
					c = c.getParent();
				}
	
				// setVisible(false) hides the window without disposing it, so it can be shown
				// again.
				if (c != null && c instanceof Window)
				{
					((Window) c).setVisible(false);
				}
			} while (false);
		}
	}
}
