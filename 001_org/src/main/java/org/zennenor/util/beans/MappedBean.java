package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * special container that represents a map and that has properties to access
 * its mappings or simply provide support for maps.
 */

public final class MappedBean extends CollectionBean {

    /**
     * Creates a class that represents a map.
     */

    public MappedBean(BeanNode parent, FeatureDescriptor info, Object o) {
        super(parent, info, o);
    }

    /**
     * Creates a descripton describing a mapped property of given class. supports being given a null descriptor.
     */
    public static FeatureDescriptor createDescriptor(FeatureDescriptor original, Class beanClass){

        // A descriptor that is already a MappedPropertyDescriptor is returned unchanged.
        if(!(original instanceof MappedPropertyDescriptor)){
            try{
                if(original==null){
                    // With no descriptor, the class's bean descriptor is used. It is null when no
                    // BeanInfo is found.
                    original=introspect(beanClass);
                }else{
                    original = new MappedPropertyDescriptor(original.getName(), beanClass);
                }
            }catch(IntrospectionException ie){
                ie.printStackTrace();
                // A null result makes d.create report the error and build no node.
                return null;
            }catch(java.lang.NoSuchMethodException ee){
                ee.printStackTrace();
                return null;
            }
        }
        return original;
    }

    /**
     * @return false: children are accessed by key.
     */

    public final boolean usesIndexKey(){
        return false;
    }
    
    /**
     * builds a child node for each mapping whose key and value are not null.
     */

    protected final void buildChildren() {
        children = new ArrayList();
        Set s=((Map) value).keySet();
        Iterator i=s.iterator();
        while(i.hasNext()){
            Object key=i.next();
            Object v=((Map)value).get(key);
            // Mappings with a null key or a null value get no child node, so they do not appear in
            // the tree.
            if(key==null || v==null){
                continue;
            }
            BeanNode n=createChild(v,key);
            if(n!=null){
                children.add(n);
            }
        }
    }

    /**
     * @return the text shown as child count.
     */
     
    public final String getChildCountText() {
            // A fixed marker is shown instead of a number of entries.
            return "*";
    }

}
