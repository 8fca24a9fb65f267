/*
 * Removes the filter of the active view's MainVisualization and repaints the view. Other kinds of
 * visualization are left alone.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.view.MainVisualization;

/**
 * Shows again the items Hide not Selected hid.
 */
public class ShowAllAction extends EditorAction {
    private static ResourceBundle bundle = AppContext.getBundle(ShowAllAction.class);

    public ShowAllAction(DocumentController c) {
        super(c, bundle.getString("Show All"));
    }

    public void actionPerformed(ActionEvent ev) {
        // With no active view, or with a visualization of another kind, the action does nothing.
        if (getEditor() == null || !(getEditor().getVisualization() instanceof MainVisualization))
            return;
        ((MainVisualization) getEditor().getVisualization()).setFilter(null);
        // The filter was cleared through the cast visualization, so the view must be repainted to
        // show the hidden items again.
        getEditor().repaint();
    }
}
