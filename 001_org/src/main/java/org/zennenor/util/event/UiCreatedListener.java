package org.zennenor.util.event;

import java.util.EventListener;

/** Notified of each UiCreatedEvent the context or a window dispatches. */
public interface UiCreatedListener extends EventListener {
	public void uiCreated(UiCreatedEvent event);
}
