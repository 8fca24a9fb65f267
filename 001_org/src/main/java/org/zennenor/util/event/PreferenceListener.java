package org.zennenor.util.event;

import java.util.EventListener;

/** Notified of each PreferenceEvent the context or a window dispatches. */
public interface PreferenceListener extends EventListener {
	public void preferenceChanged(PreferenceEvent event);
}
