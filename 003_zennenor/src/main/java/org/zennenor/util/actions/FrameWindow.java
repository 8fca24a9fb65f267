/*
 * Top-level frame used when no owning Frame is available; like DialogWindow, each real visibility
 * change makes its WindowToggleAction fire a "selected" property change with old and new
 * visibility.
 */
package org.zennenor.util.actions;

import javax.swing.JFrame;

final class FrameWindow
	extends JFrame
{
 
	private final WindowToggleAction windowToggleAction;
	
	FrameWindow(final WindowToggleAction action, final String title) 
	{
		super(title);
		this.windowToggleAction = action;
	}

	public final void setVisible(final boolean visible) 
	{
		final boolean flag = isVisible();
		super.setVisible(visible);
		if (flag != visible)
		{
			WindowToggleAction.notifyFrameVisibility(windowToggleAction, "selected", flag ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE, visible ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
		}
	}
}
