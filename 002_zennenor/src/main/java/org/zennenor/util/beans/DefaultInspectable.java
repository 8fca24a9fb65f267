package org.zennenor.util.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.zennenor.util.PropertyHolder;

/** DefaultInspectable is the default class that can be derived by those who want
	to enter in the path of interpreted files.
**/

public class DefaultInspectable implements Inspectable, PropertyHolder {
	protected Map properties = null;
	protected List inspectionListeners = null;
	private List removedListeners = null; // listeners removed while firing
	
	/**
	 * Falls back to returning this when no bean can be made.
	 */
	public Object clone() {
  	Bean bean = Bean.makeBean(this);
  	if( bean != null )
  		return( bean.duplicateValue() );
  	else {
	      Bean.warning("Could not clone {1} by bean serialization.", this, null);
  		return this;
  	}	
	}

    public boolean equals(Object o) {
	// Requires the exact runtime class, so an instance of a subclass never equals one of this
	// class.
	if (o != null && o.getClass() == getClass()) {
	    DefaultInspectable other = (DefaultInspectable)o;
	    if (properties == null && other.properties == null) return true;
	    if (properties != null) {
		return properties.equals(other.properties);
	    }
	    else return other.properties == null;
	}
	else return false;
    }

    public int hashCode() {
	return properties == null ? 0 : properties.hashCode();
    }

	/**
	 * Creates the map lazily, so callers can store into the result.
	 */
	public Map getProp()
	{
		if( properties == null )
			properties = new HashMap();
		return( properties );
	}

	public void setProp(Map properties)
	{
		this.properties = properties;
	}

	public void setProp(Object name,Object value)
	{
		if( properties == null )
			properties = new HashMap();
		properties.put(name,value);
	}

	public Object getProp(Object name)
	{
		if( properties == null )
			return( null );
		return( properties.get(name) );
	}


    // This is called by a descendant that has made a change in the collection without notifying this level.
    // It is the only practical means to conserve some link between an object and its inspectable children.
	public void addDeepPropertyChangeListener(DeepPropertyChangeListener l) {
		if ( inspectionListeners == null )
			inspectionListeners = new ArrayList();
		inspectionListeners.add(l);
	}
	
	public void removeDeepPropertyChangeListener(DeepPropertyChangeListener l) {
		if ( inspectionListeners != null )
                inspectionListeners.remove(l);
		if ( removedListeners != null )
			removedListeners.add(l);
	}

    // Listeners added while firing are collected in a fresh list and merged back afterwards.
    public void fireDeepPropertyChange(DeepPropertyChangeEvent evt) {
		// The list is detached while firing. Listeners added meanwhile land in a fresh list that
		// is appended afterwards. Removals during firing are also applied to the detached list.
		if ( inspectionListeners != null ) {
            List event_listeners2 = inspectionListeners;
            inspectionListeners = null;
            List outerRemoved = removedListeners;
            removedListeners = new ArrayList();
            try {
                Iterator it = event_listeners2.iterator();
                while (it.hasNext()) {
                    DeepPropertyChangeListener targetObject = (DeepPropertyChangeListener)it.next();
                    targetObject.deepPropertyChanged(evt);
                }
            } finally {
                event_listeners2.removeAll(removedListeners);
                if (outerRemoved != null)
                    outerRemoved.addAll(removedListeners);
                removedListeners = outerRemoved;
                if (inspectionListeners != null)
                    event_listeners2.addAll(inspectionListeners);
                inspectionListeners = event_listeners2;
            }
        }
    }
}
