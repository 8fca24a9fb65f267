/*
 * Exposes an object's properties that have both a reader and a writer as child nodes. The children
 * are found by introspection on every call, so each call returns new Bean instances that reflect
 * the object's current class and values.
 */
package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Node of an object whose children are its readable and writable properties. The children are
 * made anew from the object on each request.
 */
public class ObjectNode extends Bean {

  public ObjectNode(Bean parent, FeatureDescriptor descriptor, Object value, Object key) {
    super(parent, descriptor, value);
    index = key;
  }

  private List properties() {
    List list = new ArrayList();
    if (bean == null)
      return list;
    try {
      PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
      for (int i = 0; i < pds.length; i++)
        if (pds[i].getReadMethod() != null && pds[i].getWriteMethod() != null)
          list.add(pds[i]);
    } catch (IntrospectionException e) {
      // When introspection fails, the object shows no children.
      e.printStackTrace();
    }
    return list;
  }

  public int getChildCount() {
    return properties().size();
  }

  public Bean getChild(int i) {
    List list = properties();
    // An index past the end gives null; a negative index makes List.get throw.
    if (i >= list.size())
      return null;
    // The child is built with a null value, so its node kind comes from the property's declared
    // type. getCurrentValue then reads the real value through the property's reader.
    Bean child = withValue(this, (PropertyDescriptor) list.get(i), null);
    child.bean = child.getCurrentValue();
    return child;
  }
}
