/*
 * Action that toggles a component in and out of a container. A visible component is removed and
 * hidden; a hidden one is shown and added with the stored constraint, and in a tabbed pane its new
 * last tab is selected. It then revalidates, repaints and fires "selected" with the new state.
 */
package org.zennenor.util.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.zennenor.util.EditorContext;

public final class ToggleComponentAction
	extends LazyComponentAction
{
 
	private JComponent container;
	private String constraint;
	
	public ToggleComponentAction(final EditorContext application, 
								 final Component component, 
								 final JComponent container, 
								 final String constraint) 
	{
		super(application, component.getName(), component);
		this.container = container;
		this.constraint = constraint;
	}
	
	public ToggleComponentAction(final EditorContext application, 
								 final String className, 
								 final String name, 
								 final JComponent container, 
								 final String constraint) 
	{
		super(application, name, className);
		this.container = container;
		this.constraint = constraint;
	}
	
	public final void actionPerformed(final ActionEvent event) 
	{
		super.actionPerformed(event);
		// Stops when the superclass could neither use nor create the component.
		if (component == null)
		{
			return;
		}
		boolean b = false;
		if (component.isVisible())
		{
			container.remove(component);
			component.setVisible(false);
		}
		else
		{
			b = true;
			component.setVisible(true);
			container.add(component, constraint);
			if (container instanceof JTabbedPane)
			{
				// Relies on add having appended the component as the last tab.
				final int i = ((JTabbedPane) container).getTabCount() - 1;
				((JTabbedPane) container).setSelectedIndex(i);
			}
		}
		container.revalidate();
		container.repaint();
		firePropertyChange("selected", b ? java.lang.Boolean.FALSE : java.lang.Boolean.TRUE, b ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
	}
}
