/*
 * Removes the selected objects from the current document as one undoable command, without touching
 * the clipboard. A null context or null selection makes it do nothing; an empty selection set or
 * empty selection only produces a status message.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.selection.Selection;

/**
 * Delete selected objects in the current project.
 */
public class Delete extends DocumentAction {

    static final private long serialVersionUID = 1L;

    static ResourceBundle res;

    static {
        res = Context.getResources(Delete.class);
    }

    public Delete(DocumentManager cd) {
        super(cd,res.getString("Delete"));
    }

    public void actionPerformed(ActionEvent e) {
        SimpleDocumentManager cc = (SimpleDocumentManager) context;
        if (cc != null) {
            Selection s = cc.getSelection();
            if (s != null) {
                if (s.getSelectionSetCount() == 0) {
                    cc.setStatusInfo(2,res.getString("No objects to delete."));
                }
                else {
                    Collection objects = s.selection();
                    if (objects.size() == 0)
                        cc.setStatusInfo(2,res.getString("Select the objects to delete."));
                    else {
                        // The count is taken before removeObjects, so the message does not depend
                        // on what removal does to the collection.
                        int nb =  objects.size();
                        // Bracketing the removal in one command lets undo restore all deleted
                        // objects at once.
                        cc.getUndoManager().startCommand(res.getString("Delete"));
                        s.removeObjects(objects);
                        cc.getUndoManager().endCommand();
                        cc.setStatusInfo(1,MessageFormat.format(res.getString("{0} objects deleted."),new Object[] {Integer.valueOf(nb)}));
                    }
                }
            }
        }
    }

    public Object getValue(String n) {
        // Backspace with no modifier, unlike Copy and Cut, which use the menu shortcut mask.
        if (n == Action.ACCELERATOR_KEY)
            return KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
        else
            return super.getValue(n);
    }

}
