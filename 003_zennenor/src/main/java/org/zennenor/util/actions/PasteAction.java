package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.BeanSelectionTransferable;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;

/**
 * Pastes the items of the clipboard into the selection's list, as one edit; they become the
 * selection.
 */
public class PasteAction extends UndoRedoAction2 {
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(PasteAction.class);

	public PasteAction(WorkspaceController context) {
		super(context, bundle.getString("Paste"));
	}

	public void actionPerformed(ActionEvent e) {
		WorkspaceController w = (WorkspaceController) context;
		BeanSelectionTransferable contents = w.getClipboardContents();
		// The order of the tests matters: getItems is only reached once the contents are known not
		// to be null.
		if (contents == null || w.getSelection() == null || contents.getItems().isEmpty()) {
			w.setStatus(1, bundle.getString("no objects to paste."));
			return;
		}
		// The finally block pairs every beginCompoundEdit with an endCompoundEdit, so a paste that
		// throws still closes the edit and leaves the undo history balanced.
		getUndoManager().beginCompoundEdit(bundle.getString("Paste"));
		try {
			w.getSelection().paste(contents);
		} finally {
			getUndoManager().endCompoundEdit();
		}
		w.setStatus(1, MessageFormat.format(bundle.getString("{0} objects pasted."), new Object[] { new Integer(contents.getItems().size()) }));
	}

	public Object getValue(String key) {
		// The key is compared by identity, so only the Action.ACCELERATOR_KEY constant itself
		// returns the shortcut; an equal but distinct string gets the stored value instead.
		if (key == Action.ACCELERATOR_KEY) {
			return KeyStroke.getKeyStroke(KeyEvent.VK_V, getAcceleratorMask());
		}
		return super.getValue(key);
	}
}
