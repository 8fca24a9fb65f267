/*
 * Walks the children of the selection's bean in order and sets the property on those whose value
 * is selected. refreshPath runs once before the loop, getPathFor once per selected child, and
 * reset once after the loop, so any state a subclass prepares spans a single run.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.BeanSelectionModel;

/**
 * Gives a property of each selected item a new value, as one undoable edit. refreshPath gets the
 * value ready (false cancels), getPathFor gives it for one item (null leaves the item alone), and
 * reset ends the change.
 */
public abstract class PropertyAction extends ActionBase {
    private static ResourceBundle bundle = AppContext.getBundle(PropertyAction.class);
    protected String property;

    public PropertyAction(DocumentWindow window, String property, String name) {
        super(window, name);
        this.property = property;
    }

    public abstract boolean refreshPath();

    public abstract Object getPathFor(Object item);

    public void reset() {
    }

    public void actionPerformed(ActionEvent e) {
        DocumentController dc = (DocumentController) window;
        // Only a BeanSelectionModel exposes the bean of items. Any other selection model, or an
        // empty selection, gets a level-2 status message instead.
        if (!(dc.getSelection() instanceof BeanSelectionModel) || dc.getSelection().getSelectionCount() == 0) {
            dc.reportStatus(2, bundle.getString("Select the sounds to change."));
            return;
        }
        // refreshPath runs before beginEdit, so cancelling opens no undo edit.
        if (!refreshPath())
            return;
        Bean items = ((BeanSelectionModel) dc.getSelection()).getBean();
        // A copy of the selected items. Each child is matched against it by its value using
        // contains, that is, by equals.
        ArrayList selected = new ArrayList(dc.getSelection().getSelectedItems());
        dc.getUndoManager().beginEdit(getTitle());
        for (int i = 0, n = items.getChildCount(); i < n; i++) {
            Bean item = items.getChild(i);
            Object value;
            // The assignment inside the condition makes getPathFor run only for selected children,
            // and a null result skips the put for that child.
            if (item != null && selected.contains(item.getValue()) && (value = getPathFor(item.getValue())) != null)
                item.put(property, value);
        }
        reset();
        dc.getUndoManager().endEdit();
        // Repainting happens only when a view is active, so the new values show at once.
        if (dc.getActiveView() != null)
            dc.getActiveView().repaint();
    }
}
