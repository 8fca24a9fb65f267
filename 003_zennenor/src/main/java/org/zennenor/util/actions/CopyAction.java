/*
 * copy() snapshots the selected items, puts paste data built from them on the clipboard and
 * returns the snapshot. This lets CutAction remove exactly the items that were copied. With no
 * selection, copy() posts a level-2 status and returns null. actionPerformed reports the count,
 * and getValue supplies the C accelerator.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.selection.Selection;

/**
 * Copies the selected items to the clipboard.
 */
public class CopyAction extends UndoRedoAction2 {
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(CopyAction.class);

	public CopyAction(WorkspaceController context) {
		this(context, bundle.getString("Copy"));
	}

	protected CopyAction(WorkspaceController context, String name) {
		super(context, name);
	}

	/** Copies the selected items; returns them, or null if none is selected. */
	protected final Collection copy() {
		WorkspaceController w = (WorkspaceController) context;
		Selection selection = w.getSelection();
		if (selection == null || selection.getSelectedCount() == 0) {
			w.setStatus(2, bundle.getString("Select the objects to copy."));
			return null;
		}
		// A new ArrayList keeps its members even if the selection changes afterwards, as it does
		// when CutAction removes them.
		Collection items = new ArrayList(selection.getSelectedItems());
		w.copyToClipboard(selection.createPasteData(items));
		return items;
	}

	public void actionPerformed(ActionEvent e) {
		Collection items = copy();
		if (items != null) {
			// For three items the pattern "{0} objects copied." becomes "3 objects copied."
			context.setStatus(1, MessageFormat.format(bundle.getString("{0} objects copied."), new Object[] { new Integer(items.size()) }));
		}
	}

	public Object getValue(String key) {
		// The key is compared by reference to the Action constant; any other key goes to the
		// superclass.
		if (key == Action.ACCELERATOR_KEY) {
			return KeyStroke.getKeyStroke(KeyEvent.VK_C, getAcceleratorMask());
		}
		return super.getValue(key);
	}
}
