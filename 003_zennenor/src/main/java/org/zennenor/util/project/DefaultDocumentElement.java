/*
 * A named, lockable document element that can hold deep-property listeners. Equality and toString
 * depend on the name alone. clone copies the element through bean wrapping. The listener list is
 * created on the first add, so an element that never gets a listener holds no list.
 */
package org.zennenor.util.project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;

public class DefaultDocumentElement implements DocumentElement {
    protected boolean locked = false;
    protected String name;
    private List deepListeners = null;

    public DefaultDocumentElement() {
        this("");
    }

    public DefaultDocumentElement(String name) {
        this.name = name;
    }

    /**
     * Two elements are equal when their runtime classes match and their names are equal; a null
     * name on this side throws NullPointerException.
     */
    public boolean equals(Object object) {
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        return this.name.equals(((DefaultDocumentElement)object).name);
    }

    /**
     * When BeanNode cannot wrap this element, the error is reported and this same instance is
     * returned, so callers may get the original back instead of a copy.
     */
    public Object clone() {
        BeanNode beanNode;
        if ((beanNode = BeanNode.wrap(this)) != null) {
            return beanNode.copy();
        }
        BeanNode.reportError("Could not clone {1} by bean serialization.", this, null);
        return this;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return this.name;
    }

    public void lock(boolean setLocked) {
        this.locked = setLocked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void addDeepPropertyChangeListener(DeepPropertyChangeListener listener) {
        if (this.deepListeners == null) {
            this.deepListeners = new ArrayList();
        }
        this.deepListeners.add(listener);
    }

    /**
     * Removing before any add does nothing, because the list is still null.
     */
    public void removeDeepPropertyChangeListener(DeepPropertyChangeListener listener) {
        if (this.deepListeners != null) {
            this.deepListeners.remove(listener);
        }
    }

    public void fireDeepPropertyChange(DeepPropertyChangeEvent deepPropertyChangeEvent) {
        if (this.deepListeners == null) {
            return;
        }
        // Notify a copy of the list so listeners added or removed meanwhile change the list itself
        List listeners = new ArrayList(this.deepListeners);
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            DeepPropertyChangeListener listener = (DeepPropertyChangeListener)iterator.next();
            listener.deepPropertyChanged(deepPropertyChangeEvent);
        }
    }
}
