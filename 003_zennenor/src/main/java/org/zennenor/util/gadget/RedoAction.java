package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

/**
 * Redoes the last undone edit of an editor.
 */
final class RedoAction extends AbstractAction {
	private final HtmlEditor editor;

	RedoAction(HtmlEditor editor) {
		super("Redo");
		this.editor = editor;
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			editor.undo.redo();
		} catch (CannotRedoException ex) {
		}
		update();
		editor.undoAction.update();
	}

	void update() {
		setEnabled(editor.undo.canRedo());
		putValue(NAME, editor.undo.getRedoPresentationName());
	}
}
