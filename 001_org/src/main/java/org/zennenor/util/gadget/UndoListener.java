/*
 * Undoable-edit listener that adds each edit to the HtmlEditor's undo manager. It then refreshes
 * the editor's undo and redo actions so their enabled state and names match the manager.
 */
package org.zennenor.util.gadget;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

public final class UndoListener
implements UndoableEditListener
{
    private final HtmlEditor editor;

    protected UndoListener(HtmlEditor editor)
    {
        this.editor = editor;
    }

    public final void undoableEditHappened(UndoableEditEvent e)
    {
        editor.undo.addEdit(e.getEdit());
        editor.undoAction.updateState();
        editor.redoAction.updateState();
    }
}
