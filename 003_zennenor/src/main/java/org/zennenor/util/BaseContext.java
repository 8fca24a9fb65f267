package org.zennenor.util;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

/**
 * A scope with an event bus: listeners are registered per event class, and an event reaches
 * every listener of its class.
 */
public class BaseContext extends Scope {
	private HashMap listeners = new HashMap();

	/** the identity of this installation, if known */
	public String identity = null;

	public BaseContext() {
	}

	public BaseContext(Scope parent) {
		super(parent);
	}

	public final synchronized void addListener(Class eventClass, Object listener) {
		List list = (List) listeners.get(eventClass);
		if (list == null) {
			list = new ArrayList();
			listeners.put(eventClass, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public final synchronized void removeListener(Class eventClass, Object listener) {
		List list = (List) listeners.get(eventClass);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void fireEvent(EventObject event) {
		Object[] list;
		synchronized (this) {
			List l = (List) listeners.get(event.getClass());
			if (l == null) {
				return;
			}
			list = l.toArray();
		}
		for (int i = 0; i < list.length; i++) {
			((EditorEvent) event).notifyListener(list[i]);
		}
	}

	public final void setProperty(String name, Object value) {
		put(name, value);
	}
}
