/*
 * Hides every item of the workspace selection that is not selected by adding it to the filter set
 * of the active view's MainVisualization, then reports how many and repaints. It does nothing
 * without a bound view, a MainVisualization or a selection.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.ResourceBundle;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.selection.SelectionApi;
import org.zennenor.util.view.MainVisualization;

/**
 * Hides the items of the active view that are not selected.
 */
public class HideUnselectedAction extends ViewBoundAction {
    private static ResourceBundle resources = HighCContext.getBundle(HideUnselectedAction.class);

    public HideUnselectedAction(Workspace context) {
        super(context, resources.getString("Hide Unselected"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getBoundView() == null)
            return;
        if (!(getBoundView().getVisualization() instanceof MainVisualization))
            return;
        Workspace context = (Workspace) super.context;
        SelectionApi selection = context.getSelection();
        if (selection == null)
            return;
        MainVisualization viewVisualization = (MainVisualization) getBoundView().getVisualization();
        // A null filter becomes an empty set, so items hidden earlier stay hidden and new ones
        // join them.
        HashSet filtered = viewVisualization.filter();
        if (filtered == null)
            filtered = new HashSet();
        int count = 0;
        // HashSet.add returns false for an item already filtered, so only newly hidden items are
        // counted: 5 items, 2 selected and 1 already hidden give a count of 2.
        for (Object entry : selection.getItems()) {
            if (!selection.isSelected(entry) && filtered.add(entry))
                count++;
        }
        viewVisualization.setFilter(filtered);
        context.reportStatus(1, MessageFormat.format(resources.getString("Hiding {0} items"), new Integer(count)));
        getBoundView().repaint();
    }
}
