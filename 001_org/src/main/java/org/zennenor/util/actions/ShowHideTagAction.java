/*
 * Hides or shows all items that carry a given tag by adding them to or removing them from the
 * bound view's MainVisualization filter set. The tag comes from the action's "tag" parameter or,
 * when that is absent, from an input dialog; items being hidden are also deselected, and the
 * number of items whose visibility changed is reported.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.misc.Taggable;
import org.zennenor.util.selection.SelectionModel;
import org.zennenor.util.view.MainVisualization;

/**
 * Show/Hide objects in the active view() using a view filter and tags.
 *
 */
public class ShowHideTagAction extends ViewBoundAction {
    private static ResourceBundle resources = HighCContext.getBundle(ShowHideTagAction.class);
    /**
     * Inverse of the constructor's showMode; the single-argument constructor builds a show action.
     */
    private boolean hideMode = false;

    public ShowHideTagAction(Workspace context) {
        this(context, true);
    }

    public ShowHideTagAction(Workspace context, boolean showMode) {
        super(context, showMode ? resources.getString("Show") : resources.getString("Hide"));
        hideMode = !showMode;
    }

    public void actionPerformed(ActionEvent e) {
        if (getBoundView() == null)
            return;
        if (!(getBoundView().getVisualization() instanceof MainVisualization))
            return;
        Workspace context = (Workspace) super.context;
        String tag = null;
        // A "tag" parameter skips the prompt, so the action can be driven without user input.
        if ((tag = (String) getParameter("tag", String.class)) == null) {
            tag = JOptionPane.showInputDialog(getMainWindow(), hideMode ?
                    resources.getString("Enter the tag to hide") :
                    resources.getString("Enter the tag to show"));
        }
        // Null here means the input dialog was cancelled, and nothing changes.
        if (tag == null)
            return;
        // Surrounding spaces are removed, and interning makes equal tags share one String
        // instance.
        tag = tag.trim().intern();
        MainVisualization mainModel = (MainVisualization) getBoundView().getVisualization();
        // Null means nothing is hidden yet, so hiding starts from an empty set.
        HashSet filtered = mainModel.filter();
        if (filtered == null)
            filtered = new HashSet();
        int count = 0;
        SelectionModel selection = (SelectionModel) context.getSelection();
        // beginUpdate and endUpdate bracket the deselections so the selection model can treat them
        // as one update; the filter is set before the update is closed.
        selection.beginUpdate();
        // Every item must be a Taggable, otherwise the cast fails with a ClassCastException.
        for (Taggable entry : (Collection<Taggable>) selection.getItems()) {
            if (entry == null)
                continue;
            // Hiding deselects each tagged item so no hidden item stays selected, and counts it
            // only if it was not already hidden.
            if (hideMode) {
                if (entry.hasTag(tag)) {
                    //
                    // hide and deselect items with the tag
                    //
                    if (selection.isSelected(entry)) {
                        selection.setSelected(entry, false);
                    }
                    if (!filtered.contains(entry)) {
                        count++;
                        filtered.add(entry);
                    }
                }
            } else if (entry.hasTag(tag)) {
                // Showing counts only tagged items that were hidden; items already visible are
                // left out of the count.
                if (filtered.contains(entry)) {
                    count++;
                    filtered.remove(entry);
                }
            }
        }
        mainModel.setFilter(filtered);
        selection.endUpdate();
        context.reportStatus(1, MessageFormat.format(hideMode ?
                resources.getString("Hiding {0} sounds") : resources.getString("Showing {0} items"), new Integer(count)));
    }
}
