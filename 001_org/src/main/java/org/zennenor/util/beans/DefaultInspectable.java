package org.zennenor.util.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.zennenor.util.PropertyHolder;

/**
 * This class is a default class for implementing Inspectables.
 */
 
public class DefaultInspectable implements Inspectable, PropertyHolder {

    /**
    * a map of properties
    */
    private Map props = null;
	
    /**
     * Created on the first add. The field is also null while fireDeepPropertyChange is running,
     * because the list is detached during the loop.
     */
    private java.util.List deepListeners = null;
    private java.util.List removed = null; // listeners removed while firing
     
    /**
     * Implements a deep copy the object using BeanSerialization.
     */
    public Object clone() {
        BeanNode bean = BeanNode.forBean(this);
        if (bean != null)
            return bean.copy();
        else {
            // On failure the object itself is returned, so the caller gets the same reference
            // rather than a copy.
            BeanNode.reportError("Could not clone {1} by bean serialization.", this, null);
            return this;
        }
    }

    /**
     * returns true if <CODE>o</CODE> has the same class as this object
     * and that the two objects' props maps are equal.
     */
    public boolean equals(Object o) {
        // The classes must match exactly, so an instance never equals an instance of a subclass.
        // Only the props maps are compared; listeners play no part.
        if (o == null || o.getClass() != getClass()) {
            return false;
        } else {
            DefaultInspectable other = (DefaultInspectable) o;
            if (props == null && other.props == null)
                return true;
            if (props!=null)
                return props.equals(other.props);
            return other.props == null;
        }
    }

    /**
     * returns a hash code consistent with equals, based on the props map.
     */
    public int hashCode() {
        return props == null ? 0 : props.hashCode();
    }

    /**
    * @return the properties associated to this Inspectable
    */
    public Map getProp() {
        // The map is created on demand so callers can put into the returned map directly. It is
        // the live map, and later changes show through.
        if (props == null)
            props = new HashMap();
        return props;
    }

    /**
    * sets the properties associated to this Inspectable
    */
    public void setProp(Map map) {
        this.props = map;
    }

    /**
    * associate an object to a key in theprop map
    */
    public void setProp(Object key, Object value) {
        if (props == null)
            props = new HashMap();
        props.put(key, value);
    }

    /**
    * retrieve an object corresponding to a key in the prop map
    */
    public Object getProp(Object key) {
        // Reading never creates the map; with no map, every key reads as null.
        if (props == null)
            return null;
        else
            return props.get(key);
    }

    /**
     * Adds a listener to deep property changes.
     */
    public void addDeepPropertyChangeListener(DeepPropertyListener listener)
    {
    	if (deepListeners == null) deepListeners = new ArrayList();
    	deepListeners.add(listener);
    }

    /**
     * Removes a listener to deep property changes.
     */
    public void removeDeepPropertyChangeListener(DeepPropertyListener listener)
    {
    	// While a fire is in progress the field is null; a removal made from inside a listener
    	// takes effect when the fire ends.
    	if (deepListeners != null) deepListeners.remove(listener);
    	if (removed != null) removed.add(listener);
    }

    /**
     * Notifies all listeners about a deep property change.
     * Listeners added while firing are collected separately and merged afterwards.
     * @param event the event to fire.
     */
    public void fireDeepPropertyChange(TreePathEvent event)
    {
		if (deepListeners ==  null)
			return;
    	// The list is detached before iterating. A listener added from a callback then lands in a
    	// new list instead of the one being iterated, which would otherwise throw
    	// ConcurrentModificationException.
    	java.util.List list = deepListeners;
    	deepListeners = null;
    	removed = new ArrayList();
    	try {
    	Iterator i = list.iterator();
    	while (i.hasNext())
    	{
    		DeepPropertyListener listener = (DeepPropertyListener)i.next();
    		listener.deepPropertyChanged(event);   		
    	}
    	} finally {
		if (removed != null) list.removeAll(removed);
		removed = null;
		// Listeners added during this fire did not receive this event. They are appended after the
		// existing ones.
		if (deepListeners != null)
			list.addAll(deepListeners);
		deepListeners = list;
    	}
    }

}
