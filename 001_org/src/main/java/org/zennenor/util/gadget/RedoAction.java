/*
 * Swing action that redoes the most recently undone edit in the HtmlEditor's undo manager. After
 * each redo it refreshes its own state and the editor's undo action.
 */
package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotRedoException;

final class RedoAction
extends AbstractAction
{
    private final HtmlEditor editor;

    public RedoAction(HtmlEditor editor)
    {
        super("Redo");
        this.editor = editor;
        // Starts disabled because nothing can be redone yet; updateState enables it later.
        setEnabled(false);
    }

    public final void actionPerformed(ActionEvent e)
    {
        try
        {
            this.editor.undo.redo();
        }
        catch(CannotRedoException ex)
        {
            System.out.println("Unable to redo: " + ex);
            ex.printStackTrace();
        }
        // Both actions are refreshed because a redo changes what can be undone as well as what can
        // be redone.
        updateState();
        this.editor.undoAction.updateState();
    }

    protected final void updateState()
    {
        if(this.editor.undo.canRedo())
        {
            setEnabled(true);
            // While enabled, the action shows the undo manager's redo presentation name; otherwise
            // it falls back to the localized plain label.
            putValue(Action.NAME, this.editor.undo.getRedoPresentationName());
        }
        else
        {
            setEnabled(false);
            putValue(Action.NAME, HtmlEditor.messages.getString("Redo"));
        }
    }
}
