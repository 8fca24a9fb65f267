/*
 * Keeps a checkbox's checked state in step with its Action's "selected" value, both when the
 * action is assigned and whenever the action later reports a change.
 */
package org.zennenor.util.gadget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBox;

public class SelectableCheckBox extends JCheckBox implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	public SelectableCheckBox(Action a) {
		super(a);
	}

	public void setAction(Action a) {
		Action current = getAction();
		// Reassigning the same action returns early so the listener is not registered twice.
		if (a==current)
			return;
		if (current != null)
			current.removePropertyChangeListener(this);
		super.setAction(a);
		if (a != null) {
			Boolean sel = (Boolean)a.getValue("selected");
			if (sel!=null)
				setSelected(sel);
			a.addPropertyChangeListener(this);
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName()=="selected") {
			Boolean newVal = (Boolean)event.getNewValue();
			// Only a differing value is applied, avoiding redundant state changes.
			if (newVal.booleanValue() != isSelected())
				setSelected(newVal);
		}
	}
}
