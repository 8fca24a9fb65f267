package org.zennenor.util.event;

import java.util.EventListener;

/** Notified of each ActiveDocumentEvent the context or a window dispatches. */
public interface ActiveDocumentListener extends EventListener {
	public void activeDocumentChanged(ActiveDocumentEvent event);
}
