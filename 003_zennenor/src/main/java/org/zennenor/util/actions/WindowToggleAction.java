/*
 * Action that shows or hides a lazily created component in its own window. On the first successful
 * run it wraps the component in a DialogWindow owned by the main container when that is a Frame,
 * otherwise in a FrameWindow. Each later run toggles that window's visibility. The windows report
 * visibility back through the two static notify methods, which fire "selected".
 */
package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.RootPaneContainer;

import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;

public final class WindowToggleAction
	extends LazyComponentAction
{
 
	private Window window;
	
	public WindowToggleAction(final EditorContext application, final String name, final String className) 
	{
		super(application, name, className);
	}

	public final void actionPerformed(final ActionEvent event) 
	{
		super.actionPerformed(event);
		if (component == null)
		{
			return;
		}
		if (window == null)
		{
			// Titles the window with the component's name, or with the action name when that is
			// null or empty.
			final String title = component.getName() == null || component.getName().isEmpty() ? getValue(Action.NAME).toString() : component.getName();
			component.setVisible(true);
			final Container container = ObfuscatedContext.getMainContainer();
			window = container instanceof Frame ? new DialogWindow(this, (Frame) container, title, false) : new FrameWindow(this, title);
			((RootPaneContainer) window).getContentPane().add(component);
			if (container != null)
			{
				final Point point = container.getLocation();
				final Dimension dimension = container.getSize();
				// Offsets from the container's centre by 130 left and 200 up; e.g. a container at
				// (0,0) sized 800×600 puts the window at (270,100).
				window.setLocation((int) (point.getX() + dimension.getWidth() / 2.0D - 130D), (int) (point.getY() + dimension.getHeight() / 2D - 200D));
			}
			window.validate();
			window.pack();
		}
		if (window != null)
		{
			window.setVisible(!window.isVisible());
		}
	}
	
		static void notifyDialogVisibility(final WindowToggleAction windowToggleAction, final String propertyName, final Object oldValue, final Object newValue) 
		{
			windowToggleAction.firePropertyChange(propertyName, oldValue, newValue);
		}
	
		static void notifyFrameVisibility(final WindowToggleAction windowToggleAction, final String propertyName, final Object oldValue, final Object newValue) 
		{
			windowToggleAction.firePropertyChange(propertyName, oldValue, newValue);
		}
}
