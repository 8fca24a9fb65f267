/*
 * Callback that UiEvent.notifyListener calls with the created component and name.
 */
package org.zennenor.util.events;

public interface UiListener {
	public void uiCreated(UiEvent e);
}
