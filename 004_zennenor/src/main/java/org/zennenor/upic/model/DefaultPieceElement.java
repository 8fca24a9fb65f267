/*
 * Gives piece elements a name, a locked flag, equality by exact class and name, and a list of deep
 * property listeners. fireDeepPropertyChange detaches the listener list and walks that snapshot,
 * so callbacks may add or remove listeners; additions go to a fresh list, removals are recorded in
 * removed, and a finally block merges both back into the snapshot.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyListener;

public class DefaultPieceElement implements PieceElement {
    String name;
    boolean locked;
    private List listeners;
    private List removed; // listeners removed while notifying

    public DefaultPieceElement() {
	this("");
    }

    public DefaultPieceElement(String name) {
	locked = false;
	listeners = null;
	this.name = name;
    }

    public boolean equals(Object o) {
	if (o == null || getClass() != o.getClass())
	    return false;
	else
	    return name.equals(((DefaultPieceElement) o).name);
    }

    /**
     * Copies through the bean wrapper; when no wrapper can be built it reports a message and
     * returns this same instance, so the caller gets an alias rather than a copy.
     */
    public Object clone() {
	Bean b = Bean.wrap(this);
	if (b != null) {
	    return b.copyObject();
	} else {
	    Bean.reportMessage("Could not clone {1} by bean serialization.", this, null);
	    return this;
	}
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String toString() {
	return name;
    }

    public void setLocked(boolean locked) {
	this.locked = locked;
    }

    public boolean isLocked() {
	return locked;
    }

    public void addDeepPropertyChangeListener(
	    org.zennenor.util.beans.DeepPropertyListener l) {
	if (listeners == null)
	    listeners = new org.zennenor.util.misc.ObjectList();
	listeners.add(l);
    }

    /**
     * During a fire, listeners is null or holds only listeners added mid-fire, so removal from it
     * alone would miss the snapshot; recording the listener in removed lets the finally block
     * strip it afterwards.
     */
    public void removeDeepPropertyChangeListener(
	    org.zennenor.util.beans.DeepPropertyListener l) {
	if (listeners != null)
	    listeners.remove(l);
	if (removed != null)
	    removed.add(l);
    }

    public void fireDeepPropertyChange(org.zennenor.util.beans.DeepPropertyChangeEvent e) {
	if (listeners != null) {
	    // listeners added while notifying are collected separately and merged afterwards
	    List currentListeners = listeners;
	    // While notifying, removals are collected and applied afterwards.
	    listeners = null;
	    List r = removed = new ArrayList();
	    try {
		DeepPropertyListener l;
		// The update clause calls the listener the body has just fetched, so each snapshot
		// listener is called once, in list order; if one throws, the loop stops but the finally
		// block still restores the list.
		for (Iterator iterator = currentListeners.iterator(); iterator
			.hasNext(); l.deepPropertyChanged(e))
		    l = (DeepPropertyListener) iterator.next();
	    } finally {
		// Removals are applied before mid-fire additions are appended, so a listener removed and
		// then re-added inside a callback ends up registered.
		currentListeners.removeAll(r);
		removed = null;
		if (listeners != null)
		    currentListeners.addAll(listeners);
		listeners = currentListeners;
	    }
	}
    }
}
