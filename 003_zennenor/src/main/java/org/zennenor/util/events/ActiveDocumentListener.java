/*
 * Callback that ActiveDocumentEvent.notifyListener calls with itself.
 */
package org.zennenor.util.events;

public interface ActiveDocumentListener {
	public void activeDocumentChanged(ActiveDocumentEvent e);
}
