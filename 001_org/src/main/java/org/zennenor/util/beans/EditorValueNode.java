package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * This class is used as the leaf for collections. It keeps the index or key it stands for;
 * its value is the element chosen by that index or key in the parent list, map or array.
 * 
 */
public final class EditorValueNode extends EditorBean {
	
	/**
	 * This is the index or key that this node represents in its parent collection
	 */
	private Object keyOrIndex;
	
	/**
	 * The last argument is the key or index in the parent collection. The element comes from
	 * readValue.
	 */
	public EditorValueNode(BeanNode parent, FeatureDescriptor descriptor, Object object, PropertyEditor editor, Object key) {
		super(parent, descriptor, object, editor);
		this.keyOrIndex = key;	
	}
	
	public final String toString() {
		return keyOrIndex.toString();
	}
	
	/**
	 * This replaces the key, not the element. Listeners are notified after it is stored.
	 */
	public final void setValue(Object key) {
		this.keyOrIndex = key;
		for(int i = 0; i < listeners.size(); i++) {
			((PropertyListener) listeners.get(i)).onValueChanged();
		}
	}
	
	public final String getName() { return keyOrIndex.toString(); }
	
	public final Comparable getComparable() { return (Comparable) keyOrIndex; }
	
	public final Class getPropertyType() { return ((CollectionBean) parent).getValueType(); }
	
	/**
	 * Without a read method, the parent's Map, List or Object array is read directly. With one, it
	 * is invoked on the grandparent's value with the key. Out-of-range list indices and reflection
	 * failures give null.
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
					// Lists and arrays need an Integer key, or the cast throws.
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
	
	public final void propertyChange(PropertyChangeEvent e) {
		
		//an empty event from the editor stands for a change of the editor's value
		if(editor != null && e.getPropertyName() == null && e.getOldValue() == null && e.getNewValue() == null) {
			// An all-null event is rebuilt with the key as the name, the current value as old, and
			// the editor's value as new. This lets an editor that fires without arguments still
			// write its value.
			e = new PropertyChangeEvent(editor, keyOrIndex.toString(), value, editor.getValue());
		}
		
		Object newValue = e.getNewValue();
		Object oldValue = value;
		
		if(parent != null) {
			Method atWriteMethod = ((CollectionBean) parent).getElementWriteMethod();
			Object key = keyOrIndex;
			
			// The element is written and then re-read, so the event reports what the collection
			// actually holds.
			Object[] at_ = { key, newValue };

			try {
				if(atWriteMethod == null) {
					//attempt to access the collection directly
					if(parent.value instanceof Map)
						((Map) parent.value).put(at_[0], at_[1]);
					else if(parent.value instanceof List) {
						int i = ((Integer) at_[0]).intValue();
						List list = (List) parent.value;
						// An index at or past the size appends to the end rather than at that
						// index.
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
				newValue = oldValue;
			} catch(InvocationTargetException e3) {
				e3.getTargetException().printStackTrace();
				newValue = oldValue;
			}
			
			// Fired even if the write failed. Then newValue is the old value and value stays
			// unchanged.
			fireChange(keyOrIndex.toString(), newValue, oldValue, 1);
			
		}
		
	}
}
