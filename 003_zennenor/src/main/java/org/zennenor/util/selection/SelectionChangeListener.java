package org.zennenor.util.selection;

/**
 * Told when the selected items of a selection change.
 */
public interface SelectionChangeListener {
	public void selectionChanged(Selection selection);
}
