package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Handles an element of a Map, List, or array whose class is chosen in a JComboBox. For Maps
 * the value is the element's key, for Lists and arrays it is the element's index.
 */
public final class ChoiceValueProperty extends ChoiceProperty {
    
    /**
     * Used for retrieving elements from Maps, Lists, and arrays.
     */
    private Object value;
    
    /**
     * Creates a ChoiceValueProperty.
     */
    public ChoiceValueProperty(BeanNode parent, FeatureDescriptor desc, Object bean, Object value) {
        super(parent,desc,bean);
        this.value = value;
    }  
    
    /**
     * Resets the value and refreshes all current children in case the value
     * changed their names as well.
     *
     * @param value The new value that this node should respond to.
     */
    public final void onValueSet(Object value) {
        // The key is stored before the children refresh, because their names may be built from it.
        this.value = value;
        // update all children in case their property names have changed.
        for (int i = 0; i < children.size(); i++) {
            // Every child must implement Refreshable, or this cast throws ClassCastException.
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
        // The key must be Comparable, as Map keys or Integer indices are.
        return (Comparable) value;
    }
    
    /**
     * Returns the container's element type.
     */
    public final Class getPropertyType() {
        // The parent must be a ContainerNode; the choices come from the container's element type.
        return ((ContainerNode) parent).getElementType();
    }

    /**
     * Gets an element of one of the types of containers. Lists return null for indices past their end.
     */
    private Object getElement(Object[] args) {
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
        return null;
    }

    /**
     * Sets an element of one of the types of containers. An index past the end of a List appends the value.
     */
    private void setElement(Object[] args) {
        if (parent.bean instanceof Map) {
            ((Map) parent.bean).put(args[0],args[1]);
        } else if (parent.bean instanceof List) {
            int index = ((Integer) args[0]).intValue();
            List list = (List) parent.bean;
            // An index past the end appends: with size 2, index 5 puts the value at index 2.
            if (list.size() > index) list.set(index,args[1]);
            else {
                list.add(args[1]);
                args[0] = Integer.valueOf(list.size() - 1);
            }
        } else if (parent.bean != null && parent.bean.getClass().isArray()) {
            java.lang.reflect.Array.set(parent.bean, ((Integer) args[0]).intValue(), args[1]);
        }
    }

    /**
     * Gets the value in the container, through the container's mapped read method if it has one.
     */
    protected final Object readValue() {
        Object newValue = null;
        // The parent container's mapped read method is used when it has one; null means direct
        // access.
        Method readMethod = ((ContainerNode) parent).getReadMethod();
        Object[] args = {this.value};
        try {
            if (readMethod == null) {
                newValue = getElement(args);
            } else { 
                // Invoked on the grandparent's bean, with the key as its only argument.
                newValue = readMethod.invoke(parent.parent.bean,args);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.getTargetException().printStackTrace();
        }
        // Null if the reflective call failed, since the exception is only printed.
        return newValue;        
    }
    
    /**
     * Called in response to a change to the container. The value of container's element is
     * refreshed.
     */
    public final void propertyChange(PropertyChangeEvent evt) {
        // get changed bean
        Object newValue = evt.getNewValue();
        Object oldValue2 = bean;
            if (parent != null) {
                // A null write method falls back to direct access through setElement.
                Method writeMethod = ((ContainerNode) parent).getWriteMethod();
                Object[] args = {this.value,newValue};
                try {
                    if (writeMethod == null) {
                        setElement(args);
                    } else writeMethod.invoke(parent.parent.bean,args);
                    
                    // The element is read back so that bean holds what the container stores after
                    // the write.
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
                fireChange(this.value.toString(),newValue,oldValue2,1);
            }
    }
}
