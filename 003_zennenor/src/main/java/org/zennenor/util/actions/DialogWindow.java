/*
 * Non-modal dialog owned by a frame whose visibility changes are reported as "selected" property
 * changes of the WindowToggleAction that created it.
 */
package org.zennenor.util.actions;

import java.awt.Frame;

import javax.swing.JDialog;

final class DialogWindow
	extends JDialog
{
 
	private final WindowToggleAction windowToggleAction;
	
	DialogWindow(final WindowToggleAction action,
				 final Frame frame, 
				 final String title, 
				 final boolean modal) 
	{
		super(frame, title, false);
		this.windowToggleAction = action;
	}

	public final void setVisible(final boolean visible) 
	{
		// Sampled before the change so the event carries the prior state; a call that leaves
		// visibility unchanged fires nothing.
		final boolean flag = isVisible();
		super.setVisible(visible);
		if (flag != visible)
		{
			WindowToggleAction.notifyDialogVisibility(windowToggleAction, "selected", flag ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE, visible ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
		}
	}
}
