/*
 * Hides the selected items of the bound view by adding them to its MainVisualization filter set,
 * then clears the selection and reports how many were hidden. It returns without effect when there
 * is no bound view or its visualization is of another type.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.selection.SelectionApi;
import org.zennenor.util.view.MainVisualization;

/**
 * Hide selected objects in the active view() using a view filter.
 *
 */
public class HideSelectionAction extends ViewBoundAction {
    private static ResourceBundle resources = HighCContext.getBundle(HideSelectionAction.class);

    public HideSelectionAction(Workspace context) {
        super(context, resources.getString("Hide Selection"));
    }
    public void actionPerformed(ActionEvent e) {
        if (getBoundView() == null)
            return;
        // Only MainVisualization has the filter set used below; other visualizations are silently
        // ignored.
        if (!(getBoundView().getVisualization() instanceof MainVisualization))
            return;
        Workspace context = (Workspace) super.context;
        SelectionApi selection = context.getSelection();
        MainVisualization viewVisualization = (MainVisualization) getBoundView().getVisualization();
        // A null filter means nothing is hidden yet, so a new empty set is started; otherwise the
        // existing set gets the new items, and items already hidden are not duplicated because it
        // is a set.
        HashSet filtered = viewVisualization.filter();
        if (filtered == null)
            filtered = new HashSet();
        for (Object entry : selection.getSelectedItems()) {
            filtered.add(entry);
        }
        // The set is handed back even when it was changed in place, so the visualization learns
        // that its filter changed.
        viewVisualization.setFilter(filtered);
        // The count must be read before clearSelection, which would otherwise make it zero.
        int count = selection.getSelectedCount();
        selection.clearSelection();
        context.reportStatus(1, MessageFormat.format(resources.getString("Hiding {0} items"), new Integer(count)));
    }

    public Object getValue(String key) {
        // The accelerator is S with the platform menu modifier plus Alt and Shift.
        if (key == Action.ACCELERATOR_KEY) {
            return KeyStroke.getKeyStroke(KeyEvent.VK_S,
                    getAcceleratorMask() | KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
        }
        return super.getValue(key);
    }
}
