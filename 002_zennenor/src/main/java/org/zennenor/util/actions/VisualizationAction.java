package org.zennenor.util.actions;

import java.awt.event.ActionEvent;

import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.event.ActiveViewChange;
import org.zennenor.util.view.Visualization;

/**
* Generic for ViewAction that work with a Visualization.
* Calls isSet(Visualization)/set(Visualization) for you.
* And notifies me if viz changes.
* Action "selected" follows the internal state of the Visualization.
*/

public abstract class VisualizationAction extends ViewAction
    implements DeepPropertyChangeListener
{
    private static final long serialVersionUID = 1L;
    boolean state;
    /** To "de-notify" me properly. */
    Visualization curViz;

    public VisualizationAction(SimpleDocumentManager context, String uiKey)
    {
        super(context, uiKey);
        // A synthetic change from no view to the active view sets up state and the listener on the
        // current visualization right away.
        activeViewChanged(new ActiveViewChange(context, this, null, context.getActiveView()));
        context.register(ActiveViewChange.class, this);
    }

    /**
    * Implementors should notify this class' listeners for "selected".
    */
    public abstract void set(Visualization viz, boolean state);
    /**
    * Implementors should notify this class' listeners for "selected".
    */
    public abstract boolean isSet(Visualization viz);

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // so the right things will be set
        // NOTE: if anything wants to modify the state as well, it should call
        // firePropertyChange()
        state = !isSet(getVisualization());
        set(getVisualization(), state);
        getView().repaint();
    }

    public Visualization getVisualization()
    {
        if (getView() == null)
            return null;
        else
            return getView().getVisualization();
    }

    @Override
    public void viewChanged(int code, Object info)
    {
        //Denotify me from the old viz
        // for codes 2 and 0, any field might change - just check
        if (code == 2 || code == 0)
        {
            if (curViz != null)
                curViz.removeDeepPropertyChangeListener(this);
            //manually fire this action to keep state updated and "listeners notified"
            state = isSet(getVisualization());
            // The old value is always the opposite of the new one, so AbstractAction does not drop
            // the event as an unchanged value.
            firePropertyChange("selected", state ? Boolean.FALSE : Boolean.TRUE,
                               state ? Boolean.TRUE : Boolean.FALSE);
            //Notify me off this viz
            curViz = getVisualization();
            if (curViz != null)
                curViz.addDeepPropertyChangeListener(this);
        }
        super.viewChanged(code, info);
    }

    /**
     * Implementation of DeepPropertyChangeListener interface. Recheck current state
     * and re-fire the "selected" action change if changed.
     */
    public void deepPropertyChanged(DeepPropertyChangeEvent evt)
    {
        // Deep events arrive for any property of the visualization, so "selected" is fired only
        // when the cached state really differs.
        boolean newState = isSet(getVisualization());
        if (newState != state)
        {
            state = newState;
            firePropertyChange("selected", state ? Boolean.FALSE : Boolean.TRUE
                               , newState ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Swing: For "selected".
     */
    public Object getValue(String key)
    {
        //implementation of check box, radio button, toggle button
        if (key == "selected")
            return state ? Boolean.TRUE : Boolean.FALSE;
        return super.getValue(key);
    }
}
