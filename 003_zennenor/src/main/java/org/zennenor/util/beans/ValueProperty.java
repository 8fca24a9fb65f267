package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * ValueProperty objects handle the elements of Maps, Lists, and arrays. For Maps the value
 * is the element's key, for Lists and arrays it is the element's index.
 */
public final class ValueProperty extends ContainerNode {
    
    /**
     * Used for retrieving elements from Maps, Lists, and arrays.
     */
    private Object value;
    
    /**
     * Creates a ValueProperty.
     *
     * @param parent Parent of this node, holding the container.
     * @param descriptor Used to get property type and method names.
     * @param bean The element bean within the parent.
     * @param value Used for retrieving elements from Maps, Lists, and arrays.
     */
    public ValueProperty(BeanNode parent, FeatureDescriptor descriptor, Object bean, Object value) {
        super(parent,descriptor,bean);
        this.value = value;
    }  
    
    /**
     * Resets the value and refreshes all current children in case the value
     * changed their names as well.
     *
     * @param value The new value that this node should respond to.
     */
    public final void onValueSet(Object value) {
        // The key is stored before the children refresh, because a child may build its name from
        // this node's key.
        this.value = value;
        // update all children in case their property names have changed.
        for (int i = 0; i < children.size(); i++) {
            // Every child must implement Refreshable; any other child makes this cast throw
            // ClassCastException.
            Refreshable child = (Refreshable) children.get(i);
            child.refresh();
        }
    }
    
    /**
     * Returns the name of the value.
     */
    public final String toString() {
        // The key must not be null, because the name is its toString().
        return value.toString();
    }
    
    /**
     * Returns the name of the value.
     */
    public final String getName() {
        return value.toString();
    }
    
    public final Comparable getSortKey() {
        // The key must be Comparable, as Map keys or Integer indices are, or this cast throws
        // ClassCastException.
        return (Comparable) value;
    }
    
    /**
     * Returns null.
     */
    public final Class getPropertyType() {
        // ValueProperty has no type or accessor methods of its own, so readValue and
        // propertyChange always reach the container directly.
        return null;
    }
    
    /**
     * Returns null.
     */
    public final Method getElementWriteMethod() {
        return null;
    }
    
    /**
     * Returns null.
     */
    public final Method getElementReadMethod() {
        return null;
    }
    
    /**
     * Gets an element of one of the types of containers. Lists return null for indices past their end.
     *
     * @param args The key that allows retrieval of the value.
     */
    final Object getElement(Object[] args) {
        // Map is tested first, so the key is passed to it unchanged; Lists and arrays need an
        // Integer key.
        if (parent.bean instanceof Map) {
            return ((Map) parent.bean).get(args[0]);
        } else if (parent.bean instanceof List) {
            int index = ((Integer) args[0]).intValue();
            List list = (List) parent.bean;
            // An index at or past the end yields null: with size 3, index 3 returns null.
            if (list.size() > index) return list.get(index);
        } else if (parent.bean != null && parent.bean.getClass().isArray()) {
            return java.lang.reflect.Array.get(parent.bean, ((Integer) args[0]).intValue());
        }
        // Also reached when parent.bean is null or is neither a Map, a List nor an array.
        return null;
    }
    
    
    /**
     * Sets the element of one of the types of containers. Arrays cannot grow, but Lists can:
     * an index past the end of a List appends the value.
     *
     * @param args The key and value that allows retrieval and setting of the value.
     */
    final void setElement(Object[] args) {
        if (parent.bean instanceof Map) {
            ((Map) parent.bean).put(args[0],args[1]);
        } else if (parent.bean instanceof List) {
            int index = ((Integer) args[0]).intValue();
            List list = (List) parent.bean;
            // An index past the end appends instead of setting, so with size 2, index 5 puts the
            // value at index 2.
            if (list.size() <= index) {
                list.add(args[1]);
                args[0] = Integer.valueOf(list.size() - 1);
            } else list.set(index,args[1]);
        } else if (parent.bean != null && parent.bean.getClass().isArray()) {
            java.lang.reflect.Array.set(parent.bean, ((Integer) args[0]).intValue(), args[1]);
        }
    }
    
    /**
     * Gets the value in the container.
     */
    protected final Object readValue() {
        // Stays null if the reflective call fails, because the exception is printed and not
        // rethrown.
        Object newValue = null;
        Method readMethod = getElementReadMethod();
        Object[] args = {value};
        try {
                if (readMethod == null) {
                    newValue = getElement(args);
                } else { 
                    // The mapped read method belongs to the grandparent's bean and takes the key
                    // as its only argument.
                    newValue = readMethod.invoke(parent.parent.bean,args);
                }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.getTargetException().printStackTrace();
        }
        return newValue;        
    }
    
    /**
     * Called in response to a change to the container. The value of container's element is
     * refreshed.
     */
    public final void propertyChange(PropertyChangeEvent evt) {
        // get changed bean
        Object newValue = evt.getNewValue();
        // The element before the write is kept as the old value of the event fired below.
        Object oldValue2 = bean;
                if (parent != null) {
                    Method writeMethod = getElementWriteMethod();
                    Object[] args = {value,newValue};
                    try {
                        if (writeMethod == null) {
                            setElement(args);
                        } else writeMethod.invoke(parent.parent.bean,args);

                        // The element is read back after the write so that bean holds what the
                        // container now stores.
                        newValue = (writeMethod == null) ? getElement(args) : readValue();
                        bean = newValue;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return;
                    } catch (InvocationTargetException e) {
                        e.getTargetException().printStackTrace();
                        return;
                    }
                    // send the changed field's value
                    fireChange(value.toString(),newValue,oldValue2,1);
                }
    }
}
