/*
 * Removes the whole filter of the bound view's MainVisualization, so every hidden item is drawn
 * again, then reports a count and repaints the view.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.view.MainVisualization;

/**
 * Remove all filters from active view's rendering/printing data.
 *
 */
public class ShowAllAction extends ViewBoundAction {
    private static ResourceBundle resources = HighCContext.getBundle(ShowAllAction.class);

    public ShowAllAction(Workspace context) {
        super(context, resources.getString("Show All"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getBoundView() == null)
            return;
        if (!(getBoundView().getVisualization() instanceof MainVisualization))
            return;
        MainVisualization viewVisualization = (MainVisualization) getBoundView().getVisualization();
        // Null is the no-filter state that the hide actions also accept, treating it as an empty
        // set.
        viewVisualization.setFilter(null);
        Workspace context = (Workspace) super.context;
        // The count reported is every item in the selection model, not only those that were hidden
        // before.
        context.reportStatus(1, MessageFormat.format(resources.getString("Showing {0} items"), new Integer(context.getSelection().getItemCount())));
        getBoundView().repaint();
    }

    public Object getValue(String key) {
        // The accelerator is A with the platform menu modifier plus Alt.
        if (key == Action.ACCELERATOR_KEY) {
            return KeyStroke.getKeyStroke(KeyEvent.VK_A,
                    getAcceleratorMask() | KeyEvent.ALT_DOWN_MASK);
        }
        return super.getValue(key);
    }
}
