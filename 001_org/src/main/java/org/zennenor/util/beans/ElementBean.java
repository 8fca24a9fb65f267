package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * A node corresponding to a single cell of a map, a list or an array.
 */

public final class ElementBean extends CollectionBean {
    /**
     * the current index (or key) in parent's collection
     */
    private Object keyOrIndex;
    
    /**
     * Create a new collection cell with a given object and an index.
     * @param parent the node of the collection holding this cell
     * @param o the value field
     * @param key the index or key of the cell
     */
    public ElementBean(BeanNode parent, FeatureDescriptor info, Object o, Object key){
        super(parent, info, o);
        // keyOrIndex is a map key when the parent holds a Map, and an Integer index when it holds a
        // List or an array.
        keyOrIndex=key;
    }
    
    /**
     * changes the current index (or key) and notifies listeners.
     */

    public final void setValue(Object key){
        // Only the key changes; the cell's value is not reread here. Listeners get onValueChanged,
        // not onChange.
        keyOrIndex=key;
        for(int i=0;i<listeners.size();i++){
            ((PropertyListener)listeners.get(i)).onValueChanged(); 
        }
    }
    
    /**
     * @return the current index (or key) as a String.
     */

    public final String toString(){
        // A null key throws NullPointerException here. MappedBean creates no child for a null key.
        return keyOrIndex.toString();
    }


    /**
     * @return the current index (or key) as a String.
     */

    public final String getName(){
        return keyOrIndex.toString();
    }
    
    /**
     * @return Comparable
     */
    
    public final Comparable getComparable(){
        // Integer indexes and String keys are Comparable. Any other key type fails this cast with
        // ClassCastException.
        return (Comparable) keyOrIndex;
    }
    
    /**
     * @return null
     */

    public final Class getPropertyType(){
        return null;
    }
    
    /**
     * @return null
     */

    public final Method getElementWriteMethod(){
        return null;
    }
    
    /**
     * @return null
     */

    public final Method getElementReadMethod(){
        return null;
    }
    
    /**
     * called by invoke in readValue() when no readMethod
     * is provided.
     * @return the accessed leaf
     */
    final Object readValue(Object[] args){
        // args[0] is the key. For a List or an array it must be an Integer.
        if(parent.value instanceof Map){
            return ((Map) parent.value).get(args[0]);
        }else if(parent.value instanceof List){
            int i=((Integer)args[0]).intValue();
            List l=(List) parent.value; 
            // An index at or past the end reads as null instead of throwing: size 3 and index 3
            // give null. Arrays get no such check.
            if(l.size()<=i){
                return null;
            }
            return l.get(i);
        }else if( parent.value!=null && parent.value.getClass().isArray()){
            // Only arrays of reference types pass this cast; a primitive array such as int[]
            // throws ClassCastException.
            return ((Object[]) parent.value)[((Integer)args[0]).intValue()];
        }
        return null;

    }

    /**
     * called by invoke in propertyChanged() when no writeMethod
     * is provided.
     */
    final void writeValue(Object[] args){
        if(parent.value instanceof Map){
            ((Map) parent.value).put(args[0], args[1]);
        }else if(parent.value instanceof List){
            int i=((Integer)args[0]).intValue();
            List l=(List) parent.value; 
            // An index at or past the end appends rather than placing at that index: size 3 and
            // index 5 store the value at index 3.
            if(l.size()<=i){
                l.add(args[1]);
            }else{
                l.set(i, args[1]);
            }
        }else if( parent.value!=null && parent.value.getClass().isArray()){
            ((Object[]) parent.value)[((Integer)args[0]).intValue()]=args[1];
        }

    }

        /**
         * accesses the current value (local) through readValue(Object[]).
         */

    protected final Object readValue(){
        ElementBean self=this;
        Method m=null;
        Object[] args=new Object[] {self.keyOrIndex};
        Object res=null;
        try {
            // Invocation failures are printed and null is returned.
            res = m==null ? readValue(args) : m.invoke(self.parent.parent.value, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.getTargetException().printStackTrace();
        }
        return res;
    }

        /**
         * modifies local value and the collection's value, then advertises the change.
         */
    public final void propertyChange(PropertyChangeEvent evt){
        Object v=evt.getNewValue();
        Object last=this.value;
        if(parent!=null){
            try {
                ElementBean self=this;
                Method m=null;
                Object[] args=new Object[] {self.keyOrIndex, v};
                if(m==null){
                    writeValue(args);
                }else{
                    m.invoke(self.parent.parent.value, args);
                }
                // Reading back after the write makes the node hold what the collection actually
                // stores.
                this.value=readValue();
                v=this.value;
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.getTargetException().printStackTrace();
            }
            ElementBean self=this;
            // Mode 1 makes fireChange store v as this node's value and notify this node's
            // listeners. The key's text serves as the property name.
            self.fireChange(self.keyOrIndex.toString(), v, last, 1);
        }
    }   
     
}
