package org.zennenor.util.event;

import java.util.EventListener;

/** Notified of each SelectionEvent the context or a window dispatches. */
public interface SelectionListener extends EventListener {
	public void selectionChanged(SelectionEvent event);
}
