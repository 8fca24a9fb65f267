package org.zennenor.util;

import java.util.HashMap;

/**
 * Event broadcasting in multicast.
 *
 * Specific event types are registered with a DeferredCollection.
 */
public class Broadcaster extends PropertyContainer {
  /** A HashMap using a specific event class as key and a DeferredCollection
   * of objects as the value. */
  private HashMap listeners;

  /**
   * Creates a new Broadcaster with a null parent.
   */
  public Broadcaster() {
    this(null);
  }

  /**
   * Creates a new Broadcaster with the given parent.
   *
   * @param parent The Broadcaster's parent.
   */
  public Broadcaster(PropertyContainer parent) {
    super(parent);

    listeners = new HashMap();
  }

  /**
   * Notifies all registered listeners. The event will not be notified on the
   * source of the event. Listeners must be of a class compatible with the
   * supplied event.
   *
   * @param event The event to be handled by the registered listeners.
   */
  public void dispatch(ContextEvent event) {
    DeferredCollection listenerArray;

    if ((listenerArray = (DeferredCollection)listeners.get(event.getClass())) != null &&
	!listenerArray.deferring) {

      listenerArray.beginDeferral();

      try {
	for (Object listener : listenerArray.items) {
	  if (listener != event.getSource())
	    event.handle(listener);
	}
      } finally {
	listenerArray.endDeferral();
      }
    }
  }

  /**
   * Register the given listener for the given context event class.
   *
   * @param eventClass Context event class for the listener.
   * @param listener Listener interested in receiving the event.
   */
  public synchronized final void addListener(Class eventClass, Object listener) {
    DeferredCollection listenerArray;

    if ((listenerArray = (DeferredCollection)listeners.get(eventClass)) == null) {
      listenerArray = new DeferredCollection();
      listeners.put(eventClass, listenerArray);
    }

    listenerArray.add(listener);
  }

  /**
   * Remove the given listener for the given context event class.
   *
   * @param eventClass Context event class for the listener.
   * @param listener Listener to be removed.
   */
   public synchronized final void removeListener(Class eventClass, Object listener) {
     DeferredCollection listenerArray;

     if ((listenerArray = (DeferredCollection)listeners.get(eventClass)) != null)
      listenerArray.remove(listener);
  }
}
