/*
 * Makes copies of the selected items and pastes them back into the same selection as a single
 * undoable edit, reporting the result on the controller's status line. The context is assumed to
 * be a DocumentController. An empty model or an empty selection stops the action with a level 2
 * message, and success reports the number of copies at level 1. getValue binds the action to D
 * with the platform accelerator mask.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;

/**
 * An action to insert duplicates of selected objects
 * in a drawing.
 *
 */
public class DuplicateAction extends ActionBase {

    private static ResourceBundle bundle =
            AppContext.getBundle(DuplicateAction.class);

    /**
     * Constructor
     * @param dw DocumentWindow to be associated with
     */
    public DuplicateAction(DocumentWindow dw) {
        super(dw, bundle.getString("Duplicate"));
    }

    /**
     * ActionPerformed callback
     */
    public void actionPerformed(ActionEvent ev) {
        DocumentController dc = (DocumentController) context;
        // A missing selection model ends the action silently, without any status message.
        if (dc.getSelection() == null) return;
        if (dc.getSelection().getItemCount() == 0) {
            dc.reportStatus(2,
                    bundle.getString("No objects to duplicate."));
            return;
        }
        Collection f = dc.getSelection().getSelectedItems();
        // Items exist but none are selected, so the user is told to select them first.
        if (f.size() == 0) {
            dc.reportStatus(2,
                    bundle.getString("Select the objects to duplicate."));
            return;
        }
        // The copies are all made before the undo edit opens, so the edit holds only the paste.
        ArrayList al = new ArrayList();
        Iterator i = f.iterator();
        while (i.hasNext()) {
            Object item = i.next();
            al.add(Bean.beanClone(item));
        }
        // beginEdit and endEdit wrap the paste so that a single undo removes every duplicate
        // together.
        dc.getUndoManager().beginEdit(bundle.getString("Duplicate"));
        dc.getSelection().pasteItems(al);
        dc.getUndoManager().endEdit();
        // The reported count is the number of copies, which is the number of selected items; for
        // example, 3 selected items give "3 objects duplicated.".
        dc.reportStatus(1, MessageFormat.format(
                bundle.getString("{0} objects duplicated."),
                        new Integer(al.size())));
    }
    
    /**
     * Return property values for the action
     * @param key property key
     */
    public Object getValue(String key) {
        // Only the accelerator key is overridden; every other key falls through to the values
        // stored by the superclass.
        if (key == Action.ACCELERATOR_KEY) {
            return KeyStroke.getKeyStroke(KeyEvent.VK_D, getAcceleratorMask());
        } else
            return super.getValue(key);
    }

}
