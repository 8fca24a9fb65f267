package org.zennenor.util.gadget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * A check box menu item whose check mark follows the "selected" value of its action.
 */
public class ActionCheckBoxMenuItem extends JCheckBoxMenuItem implements PropertyChangeListener {
	public ActionCheckBoxMenuItem(Action action) {
		super(action);
		action.addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent e) {
		if ("selected".equals(e.getPropertyName())) {
			setSelected(Boolean.TRUE.equals(e.getNewValue()));
		}
	}
}
