package org.zennenor.util.gadget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

public final class SelectableMenuItem
	extends JCheckBoxMenuItem
	implements PropertyChangeListener
{
	public SelectableMenuItem(Action action)
	{
		super(action);
	}

	public SelectableMenuItem(String text)
	{
		super(text);
	}

	/**
	 * Called to set the <code>Action</code> for this menu item.
	 *
	 * @param			action
	 */
	public final void setAction(Action action)
	{
		// Moves the listener from the old action to the new one, so only the current action can
		// change the check state. Setting the same action again does nothing.
		Action oldAction = getAction();
		if (action == oldAction)
		{
			return;
		}
		if (oldAction != null)
		{
			oldAction.removePropertyChangeListener(this);
		}

		super.setAction(action);

		if (action != null)
		{
			Boolean selected;
			// The check state is copied from the action's "selected" value before listening
			// starts, so the item matches the action at once.
			if ((selected = (Boolean) action.getValue("selected")) != null)
			{
				setSelected(selected.booleanValue());
			}
			action.addPropertyChangeListener(this);
		}
	}

	/**
	 * Called when the property of the <code>Action</code> linked to this
	 * menu item has changed.
	 *
	 * @param			e			the event representing the property change
	 */
	public final void propertyChange(PropertyChangeEvent e)
	{
		String propertyName;
		if ((propertyName = e.getPropertyName()) == "selected")
		{
			boolean selected = ((Boolean) e.getNewValue()).booleanValue();
			// Only a real change is applied, which avoids a redundant selection change.
			if (selected != isSelected())
			{
				setSelected(selected);
			}
		}
	}
}
