/*
 * Action listener that hides the window containing the event's source component, but only when the
 * text in the registration action's name field passes isValidKey.
 */
package org.zennenor.util;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class ValidatedWindowCloser implements ActionListener
{
	private final RegistrationAction action;

	ValidatedWindowCloser(RegistrationAction action)
	{
	    this.action = action;
	}

	public final void actionPerformed(ActionEvent event)
	{
	    String key;

		// The key is checked first; an invalid key, or a source that is not a JComponent, leaves
		// the window showing.
		if (action.isValidKey(key = action.nameField.getText()) && event.getSource() instanceof JComponent)
		{
		    Component c = (Component) event.getSource();
	
		    do
			{
				// Climbs parents until a Window is found or the top is reached; the top component
				// is hidden only if it is a Window.
				while (c.getParent() != null && !(c instanceof Window))
				{
					c = c.getParent();
				}
				if (c != null && c instanceof Window )
				{
				    ((Window) c).setVisible(false);
				}
		    } while (false);
		}
	}
}
