package org.zennenor.util.beans;

import java.util.List;
import java.util.Map;

import org.zennenor.util.PropertyAccessor;

/**
 * Keeps its properties in a map created on first write, plus a list of deep property listeners.
 */
public class DefaultInspectable implements PropertyAccessor, Inspectable
{
    private Map                 props = null;
    private List                deepListeners = null;
    /** Listeners removed while the list is dispatched; null when none is dispatched. */
    private List                removedListeners = null;

    /**
     * Copies by writing the bean out and parsing it back. If it cannot be wrapped, the error is
     * reported and this same instance is returned.
     */
    public Object clone()
    {
        BeanNode node = BeanNode.wrap(this);
        if (node != null)
        {
            return node.copy();
        }
        BeanNode.reportError("Could not clone {1} by bean serialization.", this, null);
        return this;
    }

    public boolean equals(Object o)
    {
        // Objects of different runtime classes are never equal, even subclasses.
        if (o == null || o.getClass() != getClass())
            return false;
        DefaultInspectable oo = (DefaultInspectable) o;
        if (props == null && oo.props == null)
            return true;
        if (props == null)
            return oo.props.isEmpty();
        return props.equals(oo.props == null ? java.util.Collections.EMPTY_MAP : oo.props);
    }

    /**
     * Creates the map on first access so callers can put into it directly.
     */
    public Map getProp()
    {
        if (props == null)
            props = new java.util.HashMap();
        return props;
    }

    public void setProp(Map props)
    {
        this.props = props;
    }
    
    public void setProp(Object key, Object value)
    {
        if (props == null)
            props = new java.util.HashMap();
        props.put(key, value);
    }

    public Object getProp(Object key)
    {
        // With no map yet, every key reads as null.
        if (props == null)
            return null;
        else
            return props.get(key);
    }

	public void addDeepPropertyChangeListener(DeepPropertyChangeListener listener)
	{
		if (deepListeners == null)
			deepListeners = new java.util.ArrayList();
		deepListeners.add(listener);
	}

	public void removeDeepPropertyChangeListener(DeepPropertyChangeListener listener)
	{
		if (deepListeners != null)
			deepListeners.remove(listener);
		if (removedListeners != null)
			removedListeners.add(listener);
	}
	
	public void fireDeepPropertyChange(DeepPropertyChangeEvent e)
	{
        if (deepListeners != null)
        {
	        // The list is detached while it is dispatched. A listener added from a callback goes
	        // into a fresh list, which is appended afterwards, so the loop never sees a change to
	        // the list it is iterating. A removal made during a callback is applied afterwards.
	        java.util.List savedListeners = deepListeners, savedRemoved = removedListeners;
	        deepListeners = null;
	        removedListeners = new java.util.ArrayList();
	        DeepPropertyChangeListener l = null;
	        java.util.Iterator it = savedListeners.iterator();
	        try
	        {
	            while (it.hasNext())
	            {
	                l = (DeepPropertyChangeListener) it.next();
	                l.deepPropertyChanged(e);
	            }
	        }
	        finally
	        {
	            // Restored even when a listener throws, so no listener is lost.
	            savedListeners.removeAll(removedListeners);
	            if (savedRemoved != null)
	                savedRemoved.addAll(removedListeners);
	            removedListeners = savedRemoved;
	            if (deepListeners != null)
	                savedListeners.addAll(deepListeners);
	            deepListeners = savedListeners;
	        }
        }
	}

}
