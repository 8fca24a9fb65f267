package org.zennenor.util;

import java.util.EventObject;

/**
 * An event of an editor. Each subclass decides in notifyListener which listener type it calls;
 * other listeners are skipped.
 */
public abstract class EditorEvent extends EventObject {
	private final EditorContext context;

	public EditorEvent(EditorContext context, Object source) {
		super(source);
		this.context = context;
	}

	public final EditorContext getContext() {
		return context;
	}

	public abstract void notifyListener(Object l);
}
