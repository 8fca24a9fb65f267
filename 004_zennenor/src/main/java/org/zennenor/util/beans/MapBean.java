/*
 * Exposes a Map as a collection bean: buildChildren walks the map's key set and passes each
 * remaining value with its key to createChild, while createDescriptor supplies the matching
 * descriptor and returns null when introspection fails.
 */
package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * A Bean handling Maps as collections.
 * The keys are kept as names; entries with a null key or value are skipped.
 */
public final class MapBean extends CollectionNode {

  public MapBean(Bean parent, FeatureDescriptor fd, Object value) {
    super(parent,fd,value);
  }

  /**
   * A MappedPropertyDescriptor is returned unchanged. A null fd introspects the whole class; any
   * other fd gets a new mapped descriptor under fd's name. Either failure kind prints a trace and
   * yields null.
   */
  public static FeatureDescriptor createDescriptor(FeatureDescriptor fd, Class cl) {
    if (fd instanceof MappedPropertyDescriptor)
      return fd;
    try {
      if (fd==null)
        fd=org.zennenor.util.beans.Bean.introspect(cl);
      else
        fd=new MappedPropertyDescriptor(fd.getName(),cl);
      return fd;
    } catch (IntrospectionException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    return null;
  }

  public final boolean isIndexed() {
    return false;
  }

  protected final void buildChildren() {
    children=new ArrayList();
    // Entries with a null key or value are skipped, as are entries for which createChild returns
    // null. Child order follows the map's key set iteration.
    for (Iterator i=((Map)bean).keySet().iterator();i.hasNext();) {
      Object key;
      Object value;
      if (((key=i.next())==null) || ((value=((Map)bean).get(key))==null))
        continue;
      Bean p;
      if ((p=createChild(value,key))!=null)
        children.add(p);
    }
  }

  public final String getCountText() {
    return "*";
  }
}
