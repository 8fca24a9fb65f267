package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * This class is used as the leaf for collections. It keeps the index or key it stands for;
 * its value is the element chosen by that index or key in the parent list, map or array.
 * 
 */
public final class ValueNode extends ContainerNode {
	
	/**
	 * This is the index or key that this node represents in its parent collection
	 */
	private Object keyOrIndex;
	
	/**
	 * The last argument is the key or index in the parent collection, not the element. The element
	 * is read through readValue.
	 */
	public ValueNode(BeanNode parent, FeatureDescriptor descriptor, Object object, Object key) {
		super(parent, descriptor, object);
		keyOrIndex = key;	
	}
	
	/**
	 * This replaces the key, not the element. Listeners are told only after the new key is stored.
	 */
	public final void setValue(Object key) {
		keyOrIndex = key;
		for(int i = 0; i < listeners.size(); i++) {
			((PropertyListener) listeners.get(i)).onValueChanged();
		}
	}
	
	public final String toString() { return keyOrIndex.toString(); }
	public final String getName() { return keyOrIndex.toString(); }
	public final Comparable getComparable() { return (Comparable) keyOrIndex; }
	public final Class getPropertyType() { return ((CollectionBean) parent).getValueType(); }

	/**
	 * Without a read method, the parent's own Map, List or Object array is read directly. With
	 * one, it is invoked on the grandparent's value, with the key as its only argument. On a list,
	 * an index at or past the size gives null. Reflection failures are printed, and null is
	 * returned.
	 */
	protected final Object readValue() {
		Method atReadMethod = ((CollectionBean) parent).getElementReadMethod();
		Object key = keyOrIndex;
		Object result_ = null;
		
		Object[] at_ = { key };
		
		try {
			if(atReadMethod == null) {
				//attempt to access the collection directly
				if(parent.value instanceof Map) {
					result_ = ((Map) parent.value).get(at_[0]);
				}
				else if(parent.value instanceof List) {
					// For lists and arrays the key must be an Integer, or the cast throws.
					int i = ((Integer) at_[0]).intValue();
					List list = (List) parent.value;
					if(list.size() > i) result_ = list.get(i);
				} else if(parent.value != null && parent.value.getClass().isArray()) {
					result_ = ((Object[]) parent.value)[((Integer) at_[0]).intValue()];
				}
			}
			else result_ = atReadMethod.invoke(parent.parent.value, at_);
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		} catch(InvocationTargetException e2) {
			e2.getTargetException().printStackTrace();
		}
		
		return result_;
		
	}
	
	/**
	 * The element is written first and then read back, so the event carries what the collection
	 * holds after the write.
	 */
	public final void propertyChange(PropertyChangeEvent e) {
		
		Object newValue = e.getNewValue();
		Object oldValue = value;
		
		if(parent != null) {
			Method atWriteMethod = ((CollectionBean) parent).getElementWriteMethod();
			Object key = keyOrIndex;
			
			Object[] at_ = { key, newValue };

			try {
				if(atWriteMethod == null) {
					//attempt to access the collection directly
					if(parent.value instanceof Map)
						((Map) parent.value).put(at_[0], at_[1]);
					else if(parent.value instanceof List) {
						int i = ((Integer) at_[0]).intValue();
						List list = (List) parent.value;
						// An index at or past the size appends to the end. For example, key 5 on a
						// three-element list adds at index 3.
						if(list.size() > i) list.set(i, at_[1]);
						else
							list.add(at_[1]);
					} else if(parent.value != null && parent.value.getClass().isArray()) {
						((Object []) parent.value)[((Integer) at_[0]).intValue()] = at_[1];
					}
				}
				else atWriteMethod.invoke(parent.parent.value, at_);
				
				//we need to update newValue since it has been put by the parent
				value = newValue = readValue();
				
			} catch(IllegalAccessException e2) {
				e2.printStackTrace();
			} catch(InvocationTargetException e3) {
				e3.getTargetException().printStackTrace();
			}
			
			// Fired even when the write failed. In that case newValue is the event's value and
			// value is unchanged.
			fireChange(keyOrIndex.toString(), newValue, oldValue, 1);
			
		}
		
	}
}
