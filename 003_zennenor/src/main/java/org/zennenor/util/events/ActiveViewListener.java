/*
 * Callback that ActiveViewEvent.notifyListener calls when the view changes.
 */
package org.zennenor.util.events;

public interface ActiveViewListener {
	public void activeViewChanged(ActiveViewEvent e);
}
