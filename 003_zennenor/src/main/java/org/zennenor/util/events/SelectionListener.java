/*
 * Callback that SelectionEvent.notifyListener calls; the event holds the previous selection.
 */
package org.zennenor.util.events;

public interface SelectionListener {
	public void selectionChanged(SelectionEvent e);
}
