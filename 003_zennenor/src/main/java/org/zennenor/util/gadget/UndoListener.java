package org.zennenor.util.gadget;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Records the edits of an editor's document.
 */
final class UndoListener implements UndoableEditListener {
	private final HtmlEditor editor;

	UndoListener(HtmlEditor editor) {
		this.editor = editor;
	}

	public void undoableEditHappened(UndoableEditEvent e) {
		editor.undo.addEdit(e.getEdit());
		editor.undoAction.update();
		editor.redoAction.update();
	}
}
