package org.zennenor.util.selection;

/** Notified when the items selected in a SelectionModel change. */
public interface SelectionModelListener {
	public void selectionChanged(SelectionApi model);
}
