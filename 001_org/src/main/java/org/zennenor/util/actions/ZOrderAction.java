/*
 * Moves the selected items to the front or back of the z-order by reordering all items of the
 * workspace selection model within one undoable command, then reports how many items were moved.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.selection.SelectionModel;

/**
 * Change the Z-order of selected objects in the active view.
 *
 */
public class ZOrderAction extends ViewBoundAction {
    private static ResourceBundle resources = HighCContext.getBundle(ZOrderAction.class);
    private boolean toFront = false;

    public ZOrderAction(Workspace context) {
        this(context, true);
    }
    public ZOrderAction(Workspace context, boolean forward) {
        super(context, forward ? resources.getString("Move to Front") : resources.getString("Send to Back"));
        toFront = forward;
    }

    public void actionPerformed(ActionEvent e) {
        Workspace context = (Workspace) super.context;
        SelectionModel selection = (SelectionModel) context.getSelection();
        // Without a selection model there is nothing to reorder, and a status message of level 4
        // is shown instead.
        if (selection == null) {
            context.reportStatus(4, resources.getString("No current active selection"));
            return;
        }
        int count = selection.getSelectedCount();
        List tmp1 = new ArrayList();
        List<Object> tmp2 = new ArrayList<Object>();
        // Splits items into unselected and selected lists while keeping their original order
        // within each list.
        for (Object object : selection.getItems()) {
            if (!selection.isSelected(object))
                tmp1.add(object);
            else
                tmp2.add(object);
        }
        // Later positions are in front, so selected items go last when moving to front and first
        // when sending to back; e.g. items [a,b,c] with b selected give [a,c,b] or [b,a,c].
        if (toFront)
            tmp1.addAll(tmp2);
        else {
            // The combined list is reassigned to tmp1 so both branches pass the same variable to
            // reorder.
            tmp2.addAll(tmp1);
            tmp1 = tmp2;
        }
        // The reorder is one undo step named after the action, e.g. "Move to Front".
        context.getUndoManager().beginCommand((String) getValue(NAME));
        selection.getSelectable().reorder(tmp1);
        context.getUndoManager().endCommand();
        context.reportStatus(1, MessageFormat.format(toFront ?
                resources.getString("Moving {0} objects up") :
                resources.getString("Moving {0} objects down"), new Integer(count)));
    }

    public Object getValue(String key) {
        if (key == Action.ACCELERATOR_KEY) {
            // Alt+Up moves to front and Alt+Down sends to back, without the platform menu
            // modifier.
            return KeyStroke.getKeyStroke(toFront ? KeyEvent.VK_UP : KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK);
        }
        return super.getValue(key);
    }
}
