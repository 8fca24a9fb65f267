/*
 * A toggle action whose "selected" state mirrors a boolean setting of the bound view's
 * Visualization, read and written by the subclass through isSelected and setSelected. The state is
 * cached in selected. It is refreshed when the view changes and whenever the visualization reports
 * a deep property change, each time firing "selected" so bound buttons follow. On each rebind the
 * listener moves from the old visualization to the new one.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;

import org.zennenor.util.Workspace;
import org.zennenor.util.view.Visualization;

public abstract
class SelectedStateAction
    extends ViewBoundAction
    implements org.zennenor.util.beans.DeepPropertyListener
{
    private boolean selected;
    private Visualization visualization = null;

    public
    SelectedStateAction (Workspace w, String name)
    {
        super (w, name);

	// The workspace's current active view is processed once before listening for later
	// ActiveViewEvents, so the state is set from the start.
	activeViewChanged
	    (new org.zennenor.util.event.ActiveViewEvent (w, this, null, w.getActiveView()));

	w.addListener (org.zennenor.util.event.ActiveViewEvent.class, this);
    }

    public
    void actionPerformed (ActionEvent e)
    {
        // Toggles from the view's own state, not the cached flag, then writes it back and repaints
        // the component from getBoundView().
        selected = ! isSelected (getActiveView());
        setSelected (getActiveView(), selected);

	java.awt.Component c = getBoundView();
	c.repaint();
    }

    private Visualization
    getActiveView ()
    {
        // With no bound view, isSelected receives null, so subclasses must accept it.
        if (getBoundView() == null)
            return null;

        return getBoundView().getVisualization();
    }

    public
    void viewChanged (int type, Object v)
    {
        // Only event types 0 and 2 rebind and refresh the state; all types still reach the
        // superclass.
        if (type == 2 || type == 0) {
	    if (visualization != null) {
		visualization.removeDeepPropertyChangeListener (this);
	    }

            selected = isSelected (getActiveView());
            // Old and new values are always opposite, so this change is never dropped as equal,
            // even when the state did not change.
            firePropertyChange ("selected", selected ? Boolean.FALSE :
				Boolean.TRUE, selected ? Boolean.TRUE : Boolean.FALSE);

            visualization = getActiveView();

	    if (visualization != null) {
		visualization.addDeepPropertyChangeListener (this);
	    }
        }

        super.viewChanged (type, v);
    }

    public
    void deepPropertyChanged (org.zennenor.util.beans.TreePathEvent e) 
    {
        boolean newSelected = isSelected (this.getActiveView());

        // Deep changes fire only when the derived state actually flips.
        if (newSelected != selected) {
            selected = newSelected;
            firePropertyChange ("selected", selected ? Boolean.FALSE
                                                   : Boolean.TRUE,
                                newSelected ? Boolean.TRUE
                                        : Boolean.FALSE);
        }
    }

    public
    Object getValue (String key)
    {
        // Returns the cached flag rather than querying the visualization again.
        if (key == "selected")
            return selected ? Boolean.TRUE : Boolean.FALSE;
        else
            return super.getValue (key);
    }

    public abstract
    boolean isSelected (Visualization visualization);

    public abstract
    void setSelected (Visualization view, boolean value);
}
