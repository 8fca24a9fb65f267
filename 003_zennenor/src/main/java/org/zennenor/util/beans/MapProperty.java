package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * MapProperty objects handle displaying a Map's keys. The value of the MapProperty
 * is the map.
 */
public final class MapProperty extends ContainerNode {

	/**
	 * Creates a MapProperty for a Map container
	 *
	 * @param parent Parent of this node.
	 * @param propertyDesc Used to get property type and method names.
	 * @param bean The bean that the parent uses to retrieve the property.
	 */
	public MapProperty(BeanNode parent, FeatureDescriptor propertyDesc, Object bean) {
            super(parent,propertyDesc,bean);
	}

        /**
         * Reconfigures the FeatureDescriptor for Maps as a MappedPropertyDescriptor.
         *
         * @param elementType The class that provides the mapped property.
         * @return the descriptor, or null if it could not be created
         */
        public static FeatureDescriptor createDescriptor(FeatureDescriptor propertyDesc, Class elementType) {
            // A descriptor that is already a MappedPropertyDescriptor is returned unchanged.
            if (!(propertyDesc instanceof MappedPropertyDescriptor)) {
                try {
                    // Without a descriptor, elementType itself is described through
                    // BeanNode.describeClass.
                    if (propertyDesc == null) propertyDesc = BeanNode.describeClass(elementType);
                    else propertyDesc = new MappedPropertyDescriptor(propertyDesc.getName(),elementType);
                } catch (IntrospectionException e) {
                    e.printStackTrace();
                    // Callers must handle null: introspection failed or a mapped access method was
                    // missing.
                    return null;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return propertyDesc;
        }
    
        /**
         * Indicates that this container does not support direct indexed property access
         *
         * @return false
         */
        public final boolean hasIndexedChildren() {
            // Map elements are reached by key, never by index.
            return false;
        }

	protected final void populateChildren() {
            // A new list is built on each call, so entries removed from the map disappear.
            children = new ArrayList();
            // bean must be a Map; any other value makes this cast throw ClassCastException.
            Set keys = ((Map) bean).keySet();
            Iterator i = keys.iterator();
            while (i.hasNext()) {
                Object key = i.next();
                Object value = ((Map) bean).get(key);
                // entries with null keys or values get no child
                if (key != null && value != null) {
                    BeanNode child;
                    // Entries for which createChild returns null are left out.
                    if ((child = createChild(value,key)) != null) {
                        children.add(child);
                    }
                }
            }
	}

	/**
         * Returns "*" as index indicator for Maps.
         *
         * @return "*"
         */
        public final String sizeText() {
            // Shown in place of a size, because Maps are not indexed.
            return "*";
        }

}
