package org.zennenor.util.event;

import java.util.EventListener;

/** Notified of each ActiveViewEvent the context or a window dispatches. */
public interface ActiveViewListener extends EventListener {
	public void activeViewChanged(ActiveViewEvent event);
}
