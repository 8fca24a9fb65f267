/*
 * Reports a changed preference key and value with a null context. handle notifies only
 * PreferenceListener instances.
 */
package org.zennenor.util.event;

import org.zennenor.util.ContextEvent;

public class PreferenceEvent extends ContextEvent {
	
	public String key;
	public Object value;

	public PreferenceEvent(String key, Object source, Object value) {
		super(null, source);
		this.key = key;
		this.value = value;
	}

	@Override
	public final void handle(Object listener) {
		if (listener instanceof PreferenceListener) {
			((PreferenceListener) listener).preferenceChanged(this);
		}
	}

}
