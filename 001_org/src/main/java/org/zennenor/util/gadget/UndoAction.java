/*
 * Undo action for an HtmlEditor. It undoes one step on the editor's undo object, then refreshes
 * the enabled state and label of both itself and the editor's redo action.
 */
package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotUndoException;

final class UndoAction
	extends AbstractAction
{
	private final HtmlEditor editor;

	public UndoAction(HtmlEditor editor)
	{
		super("Undo");

		this.editor = editor;
		// Stays disabled until updateState finds something to undo.
		setEnabled(false);
	}

	public final void actionPerformed(ActionEvent e)
	{
		try
		{
			editor.undo.undo();
		}
		catch (CannotUndoException ex)
		{
			System.out.println("Unable to undo: " + ex);
			ex.printStackTrace();
		}
		updateState();
		// An undo step makes redo possible, so the redo action must be refreshed as well.
		editor.redoAction.updateState();
	}

	protected final void updateState()
	{
		if (editor.undo.canUndo())
		{
			setEnabled(true);
			putValue(Action.NAME, editor.undo.getUndoPresentationName());
		}
		else
		{
			setEnabled(false);
			// Falls back to the localized label from the editor's messages bundle.
			putValue(Action.NAME, HtmlEditor.messages.getString("Undo"));
		}
	}
}
