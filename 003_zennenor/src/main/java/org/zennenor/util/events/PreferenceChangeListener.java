/*
 * Callback that PreferenceChangeEvent.notifyListener calls with the key and value.
 */
package org.zennenor.util.events;

public interface PreferenceChangeListener {
	public void preferenceChanged(PreferenceChangeEvent e);
}
