/*
 * Base for actions that act on a workspace's active view. It listens for active-view events, moves
 * its view-change registration from the old view to the new one, and fires an "enabled" property
 * change so menus and buttons update. Subclasses reach the view through getBoundView and can react
 * to view changes by overriding viewChanged.
 */
package org.zennenor.util.actions;

import org.zennenor.util.Workspace;
import org.zennenor.util.event.ActiveViewEvent;
import org.zennenor.util.event.ActiveViewListener;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.ViewChangeListener;

/**
 * Base for actions that work on the workspace's active view.
 */
public abstract class ViewBoundAction extends DocumentAction
        implements ActiveViewListener, ViewChangeListener {
    /**
     * The view last reported by an active-view event; when null, getBoundView asks the workspace
     * instead.
     */
    private BaseView view = null;

    public ViewBoundAction(Workspace context, String name) {
        super(context, name);
        setActiveView(context.getActiveView());
        if (context != null)
            context.addListener(ActiveViewEvent.class, this);
    }

    private void setActiveView(BaseView view) {
        // The listener is removed from the previous view first so that view no longer notifies
        // this action.
        if (this.view != null) {
            this.view.removeViewChangeListener(this);
        }
        this.view = view;
        // Lets a subclass refresh its state for the new view before it starts receiving that
        // view's changes.
        viewChanged(0, null);
        if (this.view != null) {
            this.view.addViewChangeListener(this);
        }
        // The old and new values reflect only whether a view exists; isEnabled may still answer
        // false for a hidden view.
        if (getBoundView() == null) {
            firePropertyChange("enabled", Boolean.TRUE, Boolean.FALSE);
        } else {
            firePropertyChange("enabled", Boolean.FALSE, Boolean.TRUE);
        }
    }

    /**
     * Returns the stored view when there is one, else the workspace's current active view, else
     * null when there is no context.
     */
    public final BaseView getBoundView() {
        if (view != null)
            return view;
        if (super.context == null)
            return null;
        else
            return ((Workspace) super.context).getActiveView();
    }

    public boolean isEnabled() {
        // Disabled when there is no view, the view has no component, or that component is not
        // visible.
        if (getBoundView() == null || getBoundView().getComponent() == null || !getBoundView().getComponent().isVisible())
            return false;
        return true;
    }

    public Object getValue(String key) {
        // Identity comparison with a string literal; it matches callers that pass the interned
        // "enabled" literal.
        if (key == "enabled") {
            if (isEnabled())
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }
        return super.getValue(key);
    }

    public void viewChanged(int elemId, Object elemLoad) {
        /* dummy */
    }

    public void activeViewChanged(ActiveViewEvent event) {
        setActiveView(event.getView());
    }
}
