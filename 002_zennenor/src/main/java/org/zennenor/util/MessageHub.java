package org.zennenor.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * an object targeted by notifications from other objects. target objects
 * register with a message hub for a given class of message. messages are
 * broadcast by calling {@link #broadcast(Message)}, which notifies every
 * object registered for the message's class, except the message's source.
 */
public class MessageHub extends ActionContext {
	/**
	 * Keyed by the exact message class. Observers registered for a superclass do not receive
	 * subclass messages.
	 */
	private HashMap observers = new HashMap();
	/**
	 * create an initially abandoned hub.
	 */
	public MessageHub() {
		this(null);
	}
	/**
	 * create a hub given a parent to begin its life
	 * @param parent
	 */
	public MessageHub(ActionContext parent) {
		super(parent);
	}
	/**
	 * send the given message to all objects registered for the message's class.
	 * manager objects that route messages can forward the message elsewhere.
	 * @param message the message to send to all notifiees.
	 */
	public void broadcast(Message message) {
		// The lookup is not synchronized. Adds and removes during delivery are deferred by
		// ObserverList.
		ObserverList list = (ObserverList)observers.get(message.getClass());
		if (list != null) {
			list.broadcast(message);
		}
	}
	/**
	* register an object for a given class of message.
	* @param messageClass class of object as a target of messages.
	* @param observer object to register.
	*/
	public synchronized void register(Class messageClass, Object observer) {
		ObserverList list = (ObserverList)observers.get(messageClass);
		if (list == null) {
			list = new ObserverList();
			observers.put(messageClass, list);
		}
		list.add(observer);
	}
	/**
	* unregister an object for a given class of message.
	* @param messageClass class of object that's the target of messages.
	* @param observer object to un-register.
	*/
	public synchronized void unregister(Class messageClass, Object observer) {
		ObserverList list = (ObserverList)observers.get(messageClass);
		if (list != null) {
			list.remove(observer);
		}
	}
	/**
	* remove an observer for all classes.
	* @param observer object to remove.
	*/
	public synchronized void unregister(Object observer) {
		// The loop changes only the per-class lists, never the key set it iterates.
		for (Class c : (Set<Class>) observers.keySet()) {
			unregister(c, observer);
		}
	}
	
	// a non-duplicating list where changes to the list do not have
	// any effect until the list is unlocked again.  at that time, all
	// deferred adds and removes are executed in sequence.
	static class ObserverList {
		boolean locked = false;
		LinkedList list = new LinkedList();
		LinkedList toRemove = new LinkedList();
		LinkedList toAdd = new LinkedList();
		
		// turn on notifications without updates to the list.
		synchronized void lock() {
			locked = true;
		}
		// turn off interception of changes to the list and execute all
		// deferred updates.
		synchronized void unLock() {
			// Deferred adds are applied before deferred removes, so an observer added and removed
			// during one broadcast ends up removed.
			for (Iterator i = toAdd.iterator(); i.hasNext();) {
				Object observer = i.next();
				if (!list.contains(observer))
					list.add(observer);
			}
			toAdd.clear();
			for (Iterator i = toRemove.iterator(); i.hasNext();) {
				list.remove(i.next());
			}
			toRemove.clear();
			locked = false;
		}
		/**
		 * A broadcast that arrives while this list is already delivering is dropped, not queued,
		 * so nested messages of the same class are lost.
		 */
		public void broadcast(Message message) {
			if (locked) {
				return;
			}
			lock();
			try {
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					Object observer = iter.next();
					if (observer != message.getSource()) {
						message.notify(observer);
					}
				}
			} finally {
				unLock();
			}
		}
		// try to add an object to the protected list.
		public synchronized void add(Object observer) {
			// Duplicates are only checked against the list being changed, toAdd while locked and
			// list otherwise.
			if (locked) {
				if (!toAdd.contains(observer))
					toAdd.add(observer);
			}
			else {
				if (!list.contains(observer))
					list.add(observer);
			}
		}
		// try to remove an object from the list.
		public synchronized void remove(Object observer) {
			if (locked) {
				toRemove.add(observer);
			}
			else {
				list.remove(observer);
			}
		}
	}
}
