/*
 * Replaces the current selection with every selectable item that matches one value, obtained once
 * from chooseValue. Subclasses supply the mnemonic, the prompt for the value and the match test.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.EditorContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.selection.Selection;

/**
 * Selects the items that match a value chosen once by chooseValue.
 */
public abstract class SelectAction extends UndoRedoAction2 {
	public SelectAction(EditorContext context, String name) {
		super(context, name);
		// getMnemonic runs inside this constructor, before a subclass's own fields are
		// initialized, so it must not depend on them.
		putValue(MNEMONIC_KEY, new Integer(getMnemonic()));
	}

	protected abstract char getMnemonic();

	/** Asks for the value; null cancels the action. */
	protected abstract Object chooseValue();

	protected abstract boolean matches(Object item, Object value);

	public void actionPerformed(ActionEvent e) {
		Selection selection = ((WorkspaceController) context).getSelection();
		Object value;
		// chooseValue is not called when there is no selection, and a null value cancels without
		// touching the selection.
		if (selection == null || (value = chooseValue()) == null) {
			return;
		}
		// Matches are gathered first, so the selection is only changed after the iteration over
		// its items has finished.
		List matching = new ArrayList();
		for (Iterator i = selection.getSelectableItems().iterator(); i.hasNext();) {
			Object item = i.next();
			if (matches(item, value)) {
				matching.add(item);
			}
		}
		// Clearing and selecting happen between beginUpdate and endUpdate, and the finally block
		// makes sure endUpdate runs even if selecting throws.
		selection.beginUpdate();
		try {
			selection.clearSelection();
			selection.selectItems(matching);
		} finally {
			selection.endUpdate();
		}
	}
}
