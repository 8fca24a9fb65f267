/*
 * Toggle action for a property of the active view's Visualization; subclasses read and write it
 * through isSelected and setSelected. It caches a selected flag and refreshes it when the view
 * reports change type 0 or 2 and on every deep property change of the visualization. It reports
 * that flag as "selected".
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;

import org.zennenor.util.WorkspaceController;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.events.ActiveViewEvent;
import org.zennenor.util.view.Visualization;

public abstract class VisualizationToggleAction
	extends ViewAction
	implements DeepPropertyChangeListener
{
 
	private boolean selected;
	private Visualization visualization;
	
	public VisualizationToggleAction(final WorkspaceController application, final String name) 
	{
		super(application, name);
		// Seeds the view and selected state from the current active view right away.
		activeViewChanged(new ActiveViewEvent(application, this, null, application.getActiveView()));
		application.addListener(ActiveViewEvent.class, this);
	}

	public void actionPerformed(final ActionEvent event) 
	{
		// Flips the state as read from the visualization, not the cached flag, then repaints the
		// view.
		selected = !isSelected(getVisualization());
		setSelected(getVisualization(), selected);
		getView().repaint();
	}

	private Visualization getVisualization()
	{
		if (getView() == null)
		{
			return null;
		}
		else
		{
			return getView().getVisualization();
		}
	}
	
	public void viewChanged(final int type, final Object hint) 
	{
		if (type == 2 || type == 0)
		{
			// Moves the deep listener from the old visualization to the current one so only one is
			// observed.
			if (visualization != null)
			{
				visualization.removeDeepPropertyChangeListener(this);
			}
			selected = isSelected(getVisualization());
			firePropertyChange("selected", selected ? java.lang.Boolean.FALSE : java.lang.Boolean.TRUE, selected ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
			visualization = getVisualization();
			if (visualization != null)
			{
				visualization.addDeepPropertyChangeListener(this);
			}
		}
		super.viewChanged(type, hint);
	}

	public void deepPropertyChanged(final DeepPropertyChangeEvent deeppropertychangeevent) 
	{
		final boolean flag = isSelected(getVisualization());
		// Fires only on a real change, so listeners see no repeated events.
		if (flag != selected)
		{
			selected = flag;
			firePropertyChange("selected", selected ? java.lang.Boolean.FALSE : java.lang.Boolean.TRUE, flag ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
		}
	}
	
	public Object getValue(final String key) 
	{
		if (key == "selected")
		{
			return selected ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
		}
		else
		{
			return super.getValue(key);
		}
	}
	
	public abstract boolean isSelected(Visualization visualization);
	
	public abstract void setSelected(Visualization visualization, boolean selected);
}
