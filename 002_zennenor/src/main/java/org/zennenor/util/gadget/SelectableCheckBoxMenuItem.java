/*
 * A check box menu item that follows its action's "selected" value. setAction moves this listener
 * from the old action to the new one and copies the new action's value at once, and later
 * "selected" changes on the action update the check state.
 */
package org.zennenor.util.gadget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * A check box menu item which keeps its selection state in sync with the
 * "selected" value of its action.
 */
public class SelectableCheckBoxMenuItem extends JCheckBoxMenuItem
		implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	public SelectableCheckBoxMenuItem(Action a) {
		super(a);
	}

	public SelectableCheckBoxMenuItem(String label) {
		super(label);
	}

	public void setAction(Action a) {
		Action oldValue = getAction();
		// The same action needs no rewiring, so the listener stays registered just once.
		if (a == oldValue) {
			return;
		}
		if (oldValue != null) {
			oldValue.removePropertyChangeListener(this);
		}
		super.setAction(a);
		if (a != null) {
			Boolean selected = (Boolean) a.getValue("selected");
			// If the action has no "selected" value, the current check state is left unchanged.
			if (selected != null)
				setSelected(selected.booleanValue());
			a.addPropertyChangeListener(this);
		}
	}

	public void propertyChange(PropertyChangeEvent eve) {
		if (eve.getPropertyName() == "selected") {
			Boolean b = (Boolean) eve.getNewValue();
			if (b.booleanValue() != isSelected()) {
				setSelected(b);
			}
		}
	}

}
