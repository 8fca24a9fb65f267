/*
 * Runs copy(), then removes those same items from the selection inside a compound edit named
 * "Cut". It then reports how many were cut, and maps the X accelerator through getValue.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;

/**
 * Copies the selected items to the clipboard and removes them, as one edit.
 */
public class CutAction extends CopyAction {
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(CutAction.class);

	public CutAction(WorkspaceController context) {
		super(context, bundle.getString("Cut"));
	}

	public void actionPerformed(ActionEvent e) {
		Collection items = copy();
		// copy() has already posted the status message, so there is nothing left to remove.
		if (items == null) {
			return;
		}
		getUndoManager().beginCompoundEdit(bundle.getString("Cut"));
		try {
			((WorkspaceController) context).getSelection().removeItems(items);
		} finally {
			getUndoManager().endCompoundEdit();
		}
		// The status is set only after the compound edit is closed. For example, two items give "2
		// objects cut."
		context.setStatus(1, MessageFormat.format(bundle.getString("{0} objects cut."), new Object[] { new Integer(items.size()) }));
	}

	public Object getValue(String key) {
		if (key == Action.ACCELERATOR_KEY) {
			return KeyStroke.getKeyStroke(KeyEvent.VK_X, getAcceleratorMask());
		}
		return super.getValue(key);
	}
}
