/*
 * Base for actions bound to a ModelView. It follows the workspace's active view through
 * ActiveViewEvent and moves its view listener to each new view. It is enabled only while the view
 * has a visible component. Subclasses override viewChanged, which setView calls with type 0 on
 * every switch.
 */
package org.zennenor.util.actions;

import org.zennenor.util.WorkspaceController;
import org.zennenor.util.events.ActiveViewEvent;
import org.zennenor.util.events.ActiveViewListener;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.ViewChangeListener;

public abstract class ViewAction
	extends UndoRedoAction2
	implements ActiveViewListener, ViewChangeListener
{
 
	private ModelView view = null;
	
	public ViewAction(final WorkspaceController application, final String name) 
	{
		super(application, name);
		setView(application.getActiveView());
		if (application != null)
		{
			application.addListener(ActiveViewEvent.class, this);
		}
	}

	private void setView(final ModelView view)
	{
		if (this.view != null)
		{
			// Detaching first keeps a previous view from notifying this action after a switch.
			this.view.removeViewListener(this);
		}
		this.view = view;
		viewChanged(0, null);
		if (this.view != null)
		{
			this.view.addViewListener(this);
		}
		if (getView() == null)
		{
			firePropertyChange("enabled", java.lang.Boolean.TRUE, java.lang.Boolean.FALSE);
		}
		else
		{
			firePropertyChange("enabled", java.lang.Boolean.FALSE, java.lang.Boolean.TRUE);
		}
	}
	
	public final ModelView getView() 
	{
		// Falls back to the controller's current active view when none has been set.
		if (view != null)
		{
			return view;
		}
		else if (context == null)
		{
			return null;
		}
		else
		{
			return ((WorkspaceController )context).getActiveView();
		}
	}
	
	public boolean isEnabled()
	{
		// Each getView call re-evaluates the fallback, so the answer follows the active view even
		// between events.
		return getView() != null && getView().getComponent() != null && getView().getComponent().isVisible();
	}
	
	public Object getValue(final String key) 
	{
		if (key == "enabled")
		{
			return isEnabled() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
		}
		else
		{
			return super.getValue(key);
		}
	}

	public void viewChanged(final int type, final Object obj) 
	{
	}
	
	public void activeViewChanged(final ActiveViewEvent activeviewevent) 
	{
		setView(activeviewevent.getView());
	}
}
