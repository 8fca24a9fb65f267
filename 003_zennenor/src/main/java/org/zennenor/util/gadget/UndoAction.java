package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

/**
 * Undoes the last edit of an editor.
 */
final class UndoAction extends AbstractAction {
	private final HtmlEditor editor;

	UndoAction(HtmlEditor editor) {
		super("Undo");
		this.editor = editor;
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			editor.undo.undo();
		} catch (CannotUndoException ex) {
		}
		update();
		editor.redoAction.update();
	}

	void update() {
		setEnabled(editor.undo.canUndo());
		putValue(NAME, editor.undo.getUndoPresentationName());
	}
}
