/*
 * Carries a preference key and its new value, and notifies only PreferenceChangeListener
 * implementations.
 */
package org.zennenor.util.events;

import org.zennenor.util.EditorEvent;

/**
 * Sent when a preference is set.
 */
public class PreferenceChangeEvent extends EditorEvent {
	public final String key;
	public final Object value;

	public PreferenceChangeEvent(String key, Object source, Object value) {
		// Null is passed as the editor context, so this event belongs to no single editor.
		super(null, source);
		this.key = key;
		this.value = value;
	}

	public final void notifyListener(Object l) {
		if (l instanceof PreferenceChangeListener) {
			((PreferenceChangeListener) l).preferenceChanged(this);
		}
	}
}
