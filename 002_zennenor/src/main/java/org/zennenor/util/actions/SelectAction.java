/*
 * Selects the selectable items that match a reference item and deselects every selectable item
 * that does not, so the selection ends up exactly equal to the matching set. Subclasses supply the
 * reference item, the match test and the shortcut key. All changes are made between startChanges
 * and endChanges on the document's ObjectSelection, and the resulting count is then shown in the
 * status bar.
 */
package org.zennenor.util.actions;

import java.awt.event.InputEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.selection.ObjectSelection;

/** Selects the selectable objects that match the item given by
 * itemToMatch(), and deselects those that do not. */
public abstract class SelectAction extends DocumentAction {

	private static final long serialVersionUID = 1L;
	static ResourceBundle res =  Context.getResources(SelectAction.class);

	protected SelectAction(DocumentManager cont, String name) {
		super(cont, name);
	}

	/**
	 * Returning null makes actionPerformed do nothing, leaving the selection unchanged.
	 */
	protected abstract Object itemToMatch();

	protected abstract boolean matches(Object item, Object match);

	/**
	 * The returned key is combined with the accelerator mask plus Shift in getValue.
	 */
	protected abstract char accelerator();

		/** Select all items that match the item returned by itemToMatch(). */
	public void actionPerformed(java.awt.event.ActionEvent a) {
		Object match = itemToMatch();
		if (match==null) return;
		// Assumes the context is a SimpleDocumentManager whose selection is an ObjectSelection;
		// otherwise the cast throws ClassCastException.
		ObjectSelection sel = (ObjectSelection) (((SimpleDocumentManager)context).getSelection());
		sel.startChanges();
		for (Object it : sel.getSelectableItems()) {
			boolean matched = matches(it,match);
			boolean selected = sel.isSelected(it);
			// Only items whose state differs are touched, so already correct items are left alone.
			if (matched && !selected) sel.setSelected(it,true);
			else if (selected && !matched) sel.setSelected(it,false);
		}
		sel.endChanges();
		((SimpleDocumentManager)context).setStatusInfo(1,
			MessageFormat.format(res.getString("Selected {0} objects"),sel.getSelectionCount()));
	}


	/** Get the attribute value of the action. */
	public Object getValue(String key) {
		// Every other key, including the name, comes from the superclass.
		if (key==AbstractAction.ACCELERATOR_KEY)
			return KeyStroke.getKeyStroke(accelerator(), this.getAcceleratorMask()|InputEvent.SHIFT_DOWN_MASK);
		else return super.getValue(key);
	}

}
