package org.zennenor.util.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.zennenor.util.PropertyAccessor;

public class DefaultInspectable implements Inspectable,PropertyAccessor {
  private Map props=null;
  private List listeners=null;
  private List removed=null; // listeners removed while dispatching

  public Object clone() {
    Bean b=null;
    // If Bean.wrap gives null, the error is reported and this same instance is returned, not a
    // copy.
    if ((b=Bean.wrap(this))!=null)
      return b.copyObject();
    Bean.reportMessage("Could not clone {1} by bean serialization.",this,null);
    return this;
  }

  public boolean equals(Object o) {
    if ((o==null) || o.getClass()!=getClass())
      return false;
    DefaultInspectable p=(DefaultInspectable)o;
    // Two instances without props are equal. A null props equals only an empty one, either way.
    if ((props==null) && (p.props==null))
      return true;
    if (props==null)
      return p.props.isEmpty();
    return props.equals((p.props==null)?java.util.Collections.EMPTY_MAP:p.props);
  }

  public int hashCode() {
    return (props==null)?0:props.hashCode();
  }

  /**
   * Never returns null. The returned map is the live one, so changes to it change this object.
   */
  public Map getProp() { // create props on the fly and return it
    if (props==null)
      props=new HashMap();
    return props;
  }

  public void setProp(Map props) {
    this.props=props;
  }

  public void setProp(Object name,Object value) { // will set a sub prop, create props if necessary.
    if (props==null)
      props=new HashMap();
    props.put(name,value);
    return;
  }

  public Object getProp(Object name) {
    if (props==null)
      return null;
    return props.get(name);
  }

  public void addDeepPropertyChangeListener(DeepPropertyListener listener) {
    if (listeners==null)
      listeners=new org.zennenor.util.misc.ObjectList();
    listeners.add(listener);
  }

  public void removeDeepPropertyChangeListener(DeepPropertyListener listener) {
    if (listeners!=null)
      listeners.remove(listener);
    if (removed!=null)
      removed.add(listener);
  }

  public void fireDeepPropertyChange(DeepPropertyChangeEvent evt) {
    if (listeners==null)
      return;

    // Listeners added while dispatching go to a fresh list,
    // which is appended to the current one afterwards.
    List l=listeners;
    // During dispatch listeners is null. Listeners added meanwhile go to a new list that is
    // appended afterwards, so they miss this event. A remove during dispatch takes effect
    // afterwards. The list is restored even when a listener throws.
    listeners=null;
    List r=removed=new ArrayList();
    try {
      Iterator i=l.iterator();
      while (i.hasNext())
        ((DeepPropertyListener)i.next()).deepPropertyChanged(evt);
    } finally {
      l.removeAll(r);
      removed=null;
      if (listeners!=null)
        l.addAll(listeners);
      listeners=l;
    }
  }
}
