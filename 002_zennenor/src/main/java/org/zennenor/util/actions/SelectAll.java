/*
 * Adds every selectable object to the selection, repaints the active view and reports the new
 * selection count in the status bar. Ctrl/Cmd+A (the platform accelerator mask plus A) is bound as
 * its shortcut.
 */
package org.zennenor.util.actions;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;

/** Adds all selectable objects to the selection. */
public class SelectAll extends DocumentAction {

	private static final long serialVersionUID = 1L;
	static ResourceBundle res =  Context.getResources(SelectAll.class);

	public SelectAll(DocumentManager cont) {
		super(cont, res.getString("Select All") );
	}

		/** Select all selectable items. */
	public void actionPerformed(java.awt.event.ActionEvent a) {
		SimpleDocumentManager c = (SimpleDocumentManager)context;
		// A count of zero or less means there is nothing to select, so a level-2 status message is
		// shown and the selection is left untouched.
		if (c.getSelection().getSelectionSetCount()<=0) {
			c.setStatusInfo(2, res.getString("No objects to select"));
			return;
		}
		// Unlike SelectAction, nothing is deselected here; the whole selectable set is added.
		c.getSelection().select(c.getSelection().selectableSet());
		// The repaint is skipped when no view is active.
		if (c.getActiveView()!=null)
			c.getActiveView().repaint();
		c.setStatusInfo(1, MessageFormat.format(res.getString("Selected {0} objects"), c.getSelection().getSelectionCount()));
	}

	/** Get the attribute value of the action. */
	public Object getValue(String key) {
		// Returns the mask plus A with no Shift or Alt, which keeps it apart from SelectAction and
		// ShowAll.
		if (key==AbstractAction.ACCELERATOR_KEY)
			return KeyStroke.getKeyStroke(KeyEvent.VK_A, this.getAcceleratorMask());
		else return super.getValue(key);
	}

}
