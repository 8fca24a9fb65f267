package org.zennenor.util.actions;

import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.event.ActiveViewChange;
import org.zennenor.util.event.ActiveViewListener;
import org.zennenor.util.view.View;
import org.zennenor.util.view.ViewListener;

/**
 * Action in an Agent context that is triggered by a View.
 */
public abstract class ViewAction
    extends DocumentAction
    implements ActiveViewListener, ViewListener
{
    private static final long serialVersionUID = 1L;
    protected View view = null;

    /**
     *
     * @param context SimpleDocumentManager
     */
    public ViewAction(SimpleDocumentManager context, String uiKey)
    {
        super(context, uiKey);
        // Starts from the context's current active view; later switches arrive through
        // activeViewChanged.
        setView(context.getActiveView());
        if (context != null)
            context.register(ActiveViewChange.class, this);
    }

    /**
     * Sets the view explicitly, moving this action's view listener to it.
     */
    public void setView(View view)
    {
        // Detach from the previous view before switching, so this action never listens to two
        // views at once.
        if (this.view != null)
            this.view.removeViewListener(this);
        this.view = view;
        // Code 0 is sent before the listener joins the new view; subclasses read it as "anything
        // may have changed".
        viewChanged(0, null);
        if (this.view != null)
            this.view.addViewListener(this);
        //sets enabled if there is currently a view
        if (getView() == null)
            firePropertyChange("enabled", Boolean.TRUE, Boolean.FALSE);
        else
            firePropertyChange("enabled", Boolean.FALSE, Boolean.TRUE);
    }

    /**
     * Returns either the view explicitly set in the setView() method, or the
     * context's active view.
     */
    public View getView()
    {
        // An explicitly set view wins; otherwise the context's active view, which may itself be
        // null.
        if (view != null)
            return view;
        else if (context == null)
            return null;
        else
            return ( (SimpleDocumentManager) context).getActiveView();
    }

    /**
     * ViewAction disables things that do nothing with no view
     */
    public boolean isEnabled()
    {
        // Disabled when there is no view, the view has no component, or that component is hidden.
        return getView() != null && getView().getComponent() != null &&
            getView().getComponent().isVisible();
    }

    // ActiveViewListener

    public void activeViewChanged(ActiveViewChange change)
    {
        setView(change.getNewView());
    }

    // ViewListener

    public void viewChanged(int code, Object info)
    {
    }

    /**
     * For "enabled".
     */
    public Object getValue(String key)
    {
        if (key == "enabled")
            return isEnabled() ? Boolean.TRUE : Boolean.FALSE;
        return super.getValue(key);
    }
}
