/*
 * Deletes the selected items as one undoable edit named Delete and reports how many went.
 * Backspace with no modifier is its accelerator.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;

/**
 * Removes the selected elements from the document.
 */
public class DeleteAction extends ActionBase {
    private static ResourceBundle bundle = AppContext.getBundle(DeleteAction.class);

    public DeleteAction(DocumentController c) {
        super(c, bundle.getString("Delete"));
    }

    public void actionPerformed(ActionEvent ev) {
        DocumentController dc = (DocumentController) this.context;
        // With an inspector tab in front the window has no selection: nothing to delete.
        if (dc.getSelection() == null)
            return;
        // The selected items are copied into a new list before removal. removeItems then gets a
        // snapshot that removal cannot change, and its size still gives the count afterwards.
        ArrayList f = new ArrayList(dc.getSelection().getSelectedItems());
        if (f.size() == 0) {
            dc.reportStatus(2, bundle.getString("Select the objects to delete."));
            return;
        }
        // beginEdit and endEdit bracket the removal, so all removed items are undone together as
        // one step.
        dc.getUndoManager().beginEdit(bundle.getString("Delete"));
        dc.getSelection().removeItems(f);
        dc.getUndoManager().endEdit();
        dc.reportStatus(1, MessageFormat.format(bundle.getString("{0} objects deleted."), new Integer(f.size())));
    }

    public Object getValue(String key) {
        if (key == Action.ACCELERATOR_KEY)
            return KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
        return super.getValue(key);
    }
}
