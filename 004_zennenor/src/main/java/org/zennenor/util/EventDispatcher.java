/*
 * Keeps one listener list per event class. An event reaches only the list registered for its exact
 * runtime class, so listeners for a superclass are not called. fireEvent brackets delivery with
 * beginDeferring and endDeferring, and returns at once when the list's deferring flag is set.
 * Adding and removing listeners are synchronized; firing is not.
 */
package org.zennenor.util;

import java.util.HashMap;
import java.util.Iterator;

public class EventDispatcher extends ValueStore {
	private HashMap listenersByType = new HashMap();
	
	public EventDispatcher() {
		this(null);
	}
	
	public EventDispatcher(ValueStore parent) {
		super(parent);
	}
	
	public void fireEvent(ListenerEvent event) {
		DeferredListenerList list = (DeferredListenerList)
			listenersByType.get(event.getClass());
		if(list != null) {
			// Prevent reentry on this particular listener type.
			if(list.deferring)
				return;
			
			final DeferredListenerList l = list;
			final ListenerEvent e = event;
			
			l.beginDeferring();
			
			// The deferral ends even when a listener throws, so later events still go out.
			try {
				for(Iterator i = l.listeners.iterator(); i.hasNext();) {
					Object listener = i.next();
					// The event's source is skipped, so an object does not receive the event it
					// fired itself.
					if(listener == e.getSource())
						continue;
					e.dispatch(listener);
				}
			} finally {
				l.endDeferring();
			}
		}
	}
	
	public final synchronized void addListener(Class c, Object object) {
		DeferredListenerList list = (DeferredListenerList)
			listenersByType.get(c);
		
		if(list == null) {
			list = new DeferredListenerList();
			listenersByType.put(c, list);
		}
		
		list.addListener(object);
	}
	
	public final synchronized void removeListener(Class c, Object listener) {
		DeferredListenerList list = (DeferredListenerList)
			listenersByType.get(c);
		if(list != null)
			list.removeListener(listener);
	}
}
