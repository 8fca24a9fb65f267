package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Handles an element of a Map, List, or array that is edited through a PropertyEditor. For Maps
 * the value is the element's key, for Lists and arrays it is the element's index.
 */
public final class EditableValueProperty extends EditorProperty {
    
    /**
     * Used for retrieving elements from Maps, Lists, and arrays.
     */
    private Object value;
    
    /**
     * Creates an EditableValueProperty.
     */
    public EditableValueProperty(BeanNode parent, FeatureDescriptor desc, Object bean, PropertyEditor editor, Object value) {
        super(parent,desc,bean,editor);
        this.value = value;
    }  
    
    /**
     * Returns the name of the value.
     */
    public final String toString() {
        return value.toString();
    }

    /**
     * Resets the value and refreshes all current children in case the value
     * changed their names as well.
     *
     * @param value The new value that this node should respond to.
     */
    public final void onValueSet(Object value) {
        this.value = value;
        // update all children in case their property names have changed.
        for (int i = 0; i < children.size(); i++) {
            Refreshable child = (Refreshable) children.get(i);
            child.refresh();
        }
    }

    /**
     * Returns the name of the value.
     */
    public final String getName() {
        return value.toString();
    }
    
    public final Comparable getSortKey() {
        return (Comparable) value;
    }
    
    /**
     * Returns the container's element type.
     */
    public final Class getPropertyType() {
        // The parent must be a ContainerNode; the element type comes from the container, not from
        // this node.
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
            if (list.size() > index) return list.get(index);
        } else if (parent.bean != null && parent.bean.getClass().isArray()) {
            return java.lang.reflect.Array.get(parent.bean, ((Integer) args[0]).intValue());
        }
        // Also reached when parent.bean is null, is neither a Map, a List nor an array, or the
        // List index is at or past the end.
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
        // Unlike ValueProperty, the parent container's mapped read method is used when it has one;
        // null means direct access.
        Method readMethod = ((ContainerNode) parent).getReadMethod();
        Object[] args = {value};
        try {
            if (readMethod == null) {
                newValue = getElement(args);
            } else { 
                // The mapped read method is invoked on the grandparent's bean, with the key as its
                // only argument.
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
        // prevent self-induced cycle
        if (updating) return;
        // an event without name and values comes from the editor itself
        if (editor != null && evt.getPropertyName() == null && evt.getOldValue() == null && evt.getNewValue() == null) {
            // Named by the key, which is the same text getName returns.
            evt = new PropertyChangeEvent(editor,value.toString(),bean,editor.getValue());
        }
        // get changed bean
        Object newValue = evt.getNewValue();
        Object oldValue2 = bean;
            if (parent != null) {
                // A null write method falls back to direct access through setElement.
                Method writeMethod = ((ContainerNode) parent).getWriteMethod();
                Object[] args = {value,newValue};
                try {
                    if (writeMethod == null) {
                        setElement(args);
                    } else writeMethod.invoke(parent.parent.bean,args);
                    
                    // The element is read back so that bean matches what the container actually
                    // stores after the write.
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
