package org.zennenor.util.actions;

import org.zennenor.util.DocumentController;
import org.zennenor.util.events.ViewChangeEvent;
import org.zennenor.util.events.ViewListener;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.ViewObserver;

/**
 * An action on the active view of a document controller. It follows the active view: it observes
 * the new view and no longer the old one.
 */
public abstract class EditorAction extends ActionBase implements ViewListener, ViewObserver {
    protected DocumentController controller;

    public EditorAction(DocumentController controller, String name) {
        super(controller, name);
        this.controller = controller;
    }

    /** the active view */
    public ModelCanvas getEditor() {
        return controller.getActiveView();
    }

    public ModelCanvas getView() {
        return getEditor();
    }

    /** the model shown in the active view, or null */
    public Object getTarget() {
        return getEditor() == null ? null : getEditor().getModel();
    }

    public void activeViewChanged(ViewChangeEvent e) {
        if (e.getOldView() != null)
            e.getOldView().removeViewObserver(this);
        if (e.getNewView() != null)
            e.getNewView().addViewObserver(this);
    }

    public void viewChanged(int property, Object value) {
    }
}
