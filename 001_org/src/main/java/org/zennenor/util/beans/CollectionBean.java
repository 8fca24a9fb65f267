/*
 * Represents a list, map or array property as a tree node with one child node per element, and
 * turns element additions and removals into writes on the owning bean plus change events. The
 * descriptor decides the element type and whether elements go through the bean's keyed accessor
 * methods or straight into the collection held in value. The child list is built lazily from value
 * and kept in step by fireChange: addAttribute and removeAttribute write the element, then fire op
 * 2 or op 3, which create or drop the matching child and renumber positions. Arrays cannot change
 * size, so growing or shrinking one builds a new array and sets it on the parent instead.
 */
package org.zennenor.util.beans;

import java.awt.Component;
import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.EditorLoader;
import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;

/** This is the handler class for collection based beans. It takes care of creating the node tree
  * below it. */
public class CollectionBean extends BeanNode {

  static ResourceBundle bundle = HighCContext.getBundle(CollectionBean.class);

  /**
   * Element nodes in collection order; null means not yet built, and getChild, getChildCount,
   * fireChange and addAttribute build it on demand, while onValueSet discards and rebuilds it.
   */
  protected ArrayList children = null;

  public CollectionBean(BeanNode parent, FeatureDescriptor desc, Object value) {
    super(parent, desc, value);
  }

  /** Builds the descriptor of a collection property. For properties that are not
    * indexed already, the element accessors are guessed from the property name:
    * a trailing "s" or "List" is dropped. */
  public static FeatureDescriptor createDescriptor(FeatureDescriptor desc, Class type) {
    // Descriptors that are already indexed are returned unchanged; only other descriptors get
    // accessor names derived below.
    if ((desc instanceof IndexedPropertyDescriptor))
      ;
    else {
      // Without a descriptor the element type itself is introspected instead.
      if (desc == null) {
        return BeanNode.introspect(type);
      }
      String name  = desc.getName();
      String cname = ResourceLocator.capitalize(name);
      String singular = "";
      // Example: a capitalized name Items gives singular Item and accessors getItems, setItems,
      // getItem, setItem; NodeList gives Node; a bare List keeps List because the length must
      // exceed four.
      if (cname.length() > 0) {
        if (cname.endsWith("s")) {
          singular = cname.substring(0, cname.length() - 1);
        }
        else if (cname.endsWith("List") && cname.length() > "List".length()) {
          singular = cname.substring(0, cname.length() - "List".length());
        }
        else {
          singular = cname;
        }
      }
      // If the derived accessors cannot be resolved, the trace is printed and null is returned to
      // the caller.
      try {
        desc = new BeanIndexedPropertyDescriptor(name, type, "get" + cname, "set" + cname, "get" + singular, "set" + singular);
      }
      catch (IntrospectionException ex) {
        ex.printStackTrace();
        return null;
      }
    }
    return desc;
  }

  public final List getChildren() {
    return children;
  }

  //We can get a Map or a List here. Maps always have strings as keys,
  //Lists numbers.
  public boolean usesIndexKey() {
    return true;
  }

  /**
   * Picks the node kind from the element's runtime class, or from the descriptor's element type
   * when the element is null; with neither a value nor a descriptor no child is made. A registered
   * editor or a primitive type gives an editable leaf, a nested collection is reported and wrapped
   * as an ElementBean, and anything else becomes a ValueNode. index must be non-null, since its
   * text is used for the editor lookup.
   */
  public final BeanNode createChild(Object val, Object index) {
    Class loadType;
    if (val != null) {
      loadType = val.getClass();
    } else if (descriptor == null) {
      return null;
    } else {
      loadType = getValueType();
    }

    PropertyEditor editor;
    if ((editor = EditorLoader.findEditor(
       getBeanClass(), index.toString(), loadType)) != null || loadType.isPrimitive()) {
      return new EditorValueNode(this, descriptor, val, editor, index);
    }
    else if (Map.class.isAssignableFrom(loadType) ||
             List.class.isAssignableFrom(loadType) ||
             loadType.isArray()) {
      reportError("Bean package does not handle collections of collections ({1}) for now.", loadType.getName(), this);
      return new ElementBean(this, descriptor, val, index);
    }
    else {
      return new ValueNode(this, descriptor, val, index);
    }
  }



  /**
   * Rebuilds the children from value with the position as key: lists and object arrays element by
   * element, int and double arrays boxed first. Other primitive arrays only print a message and
   * leave the list empty, as a null value does. Elements for which createChild returns null are
   * left out.
   */
  protected void buildChildren() {
    children = new ArrayList();
    if (value == null) {return;}

    if (value instanceof List) {
      BeanNode child;
      List v = (List) value;
      int size = v.size();
      for (int i=0; i < size; i++) {
        if ((child = createChild(v.get(i), new Integer(i))) != null) {
          children.add(child);
        }
      }
    }
    else if (value.getClass().isArray()) {
      if (Object[].class.isAssignableFrom(value.getClass())) {
        try {
          Object[] v = (Object[]) value;
          int len = v.length;
          BeanNode child;
          for (int i=0; i<len; i++) {
            if ((child = createChild(v[i], new Integer(i))) != null) {
              children.add(child);
            }
          }
        }
        catch (ClassCastException ex) {
          ex.printStackTrace();
        }
      }
      else if (value.getClass() == int[].class) {
        int[] v = (int[]) value;
        int len = v.length;
        BeanNode child;
        for (int i=0; i<len; i++) {
          if ((child = createChild(new Integer(v[i]), new Integer(i))) != null) {
            children.add(child);
          }
        }
      }
      else if (value.getClass() == double[].class) {
        double[] v = (double[]) value;
        int len = v.length;
        BeanNode child;
        for (int i=0; i<len; i++) {
          if ((child = createChild(new Double(v[i]), new Integer(i))) != null) {
            children.add(child);
          }
        }
      }
      else {
        System.err.println("can't process arrays of class "+value.getClass()+" for now.");
      }
    }
  }

  /**
   * The old children no longer match the new value, so they are discarded and rebuilt at once.
   */
  final void onValueSet() {
    children = null;
    buildChildren();
  }

  /** <b>be careful</b>: The returned class is not necessarily
  a superclass for the object the beanclass of which it represents,
  or even a resolvable class. */
  public final Class getValueType() {
    FeatureDescriptor dsc;
    if ((dsc = getDescriptor()) instanceof IndexedPropertyDescriptor) {
      return ((IndexedPropertyDescriptor)dsc).getIndexedPropertyType();
    }
    else if (dsc instanceof BeanIndexedPropertyDescriptor) {
      return ((BeanIndexedPropertyDescriptor)dsc).getIndexedType();
    }
    else if (dsc instanceof MappedPropertyDescriptor) {
      return ((MappedPropertyDescriptor)dsc).getMappedType();
    }
    else {
      return Object.class;
    }
  }

  /**
   * Keyed element setter of the descriptor, or null when elements must be written straight into
   * the collection by writeValue.
   */
  Method getElementWriteMethod() {
    FeatureDescriptor dsc;
    if ((dsc = getDescriptor()) instanceof IndexedPropertyDescriptor) {
      return ((IndexedPropertyDescriptor)dsc).getIndexedWriteMethod();
    }
    else if (dsc instanceof BeanIndexedPropertyDescriptor) {
      return ((BeanIndexedPropertyDescriptor)dsc).getIndexedWriteMethod();
    }
    else if (dsc instanceof MappedPropertyDescriptor) {
      return ((MappedPropertyDescriptor)dsc).getMappedWriteMethod();
    }
    else {
      return null;
    }
  }

  Method getElementReadMethod() {
    FeatureDescriptor dsc;
    if ((dsc = getDescriptor()) instanceof IndexedPropertyDescriptor) {
      return ((IndexedPropertyDescriptor)dsc).getIndexedReadMethod();
    }
    else if (dsc instanceof BeanIndexedPropertyDescriptor) {
      return ((BeanIndexedPropertyDescriptor)dsc).getIndexedReadMethod();
    }
    else if (dsc instanceof MappedPropertyDescriptor) {
      return ((MappedPropertyDescriptor)dsc).getMappedReadMethod();
    }
    else {
      return null;
    }
  }

  Object readValue(Object[] idxs) {
    if (value instanceof Map) {
      return ((Map) value).get(idxs[0]);
    }
    else if (value instanceof List) {
      int i = ((Integer) idxs[0]).intValue();
      List v = (List) value;
      // An index past the end yields null rather than an exception, which removeAttribute treats
      // as a missing entry.
      if (v.size() <= i) {
        return null;
      } else {
        return v.get(i);
      }
    }
    else if (value != null && value.getClass().isArray()) {
      Object[] v = (Object[]) value;
      Integer i = (Integer) idxs[0];
      return v[i.intValue()];
    }
    else {
      return null;
    }
  }

  void writeValue(Object[] parms) {
    if (value instanceof Map) {
      ((Map) value).put(parms[0], parms[1]);
    }
    else if (value instanceof List) {
      int i = ((Integer) parms[0]).intValue();
      List v = (List) value;
      // An index at or past the end appends, so addAttribute's key equal to the size adds one
      // element.
      if (v.size() <= i) {
        v.add(parms[1]);
      }
      else {
        v.set(i, parms[1]);
      }
    }
    else if (value != null && value.getClass().isArray()) {
      Object[] v = (Object[]) value;
      Integer i = (Integer) parms[0];
      // Arrays cannot grow, so a copy one longer is built and set on the parent; for example, a
      // length 3 array written at index 3 becomes length 4 with the new element at position 3.
      if (i.intValue() >= v.length) {
        Object[] grown = (Object[]) Array.newInstance(value.getClass().getComponentType(), v.length + 1);
        System.arraycopy(v, 0, grown, 0, v.length);
        grown[v.length] = parms[1];
        parent.setProperty(getName(), grown);
      } else {
        v[i.intValue()] = parms[1];
      }
    }
  }
  /**
   * Reads an array's length by casting to its exact primitive array class, falling back to
   * Object[] for reference arrays.
   */
  private static Integer arrayLength(Object val) {
    Object v;
    if (val.getClass() == boolean[].class) {
      v = (boolean[])val;
      return new Integer(((boolean[])v).length);
    } else if (val.getClass() == byte[].class) {
      v = (byte[])val;
      return new Integer(((byte[])v).length);
    } else if (val.getClass() == char[].class) {
      v = (char[])val;
      return new Integer(((char[])v).length);
    } else if (val.getClass() == short[].class) {
      v = (short[])val;
      return new Integer(((short[])v).length);
    } else if (val.getClass() == int[].class) {
      v = (int[])val;
      return new Integer(((int[])v).length);
    } else if (val.getClass() == long[].class) {
      v = (long[])val;
      return new Integer(((long[])v).length);
    } else if (val.getClass() == double[].class) {
      v = (double[])val;
      return new Integer(((double[])v).length);
    } else if (val.getClass() == float[].class) {
      v = (float[])val;
      return new Integer(((float[])v).length);
    } else {
      v = (Object[])val;
      return new Integer(((Object[])v).length);
    }
  }


  /** For mapped lists, the name parameter is interpreted as a key name, for all other lists it
    * is ignored. */
  public final void addAttribute(String name, Object val) {
    // params holds the key, then the element; the key is the name for mapped properties and the
    // current size or length otherwise, so list and array entries are appended at the end. For
    // anything else the key stays null.
    Object[] params = new Object[2];
    params[1] = val;
    if (descriptor instanceof MappedPropertyDescriptor) {
      params[0] = name;
    } else if (value instanceof List) {
      params[0] = new Integer(((List) value).size());
    } else if (value != null && value.getClass().isArray()) {
      params[0] = arrayLength(value);
    }
    // Children are built before the write so that the new element is not already among them when
    // fireChange appends its node.
    if (children == null) {
      buildChildren();
    }
    Method writeM;
    Method readM;
    try {
      if ((writeM = getElementWriteMethod()) == null) {
        writeValue(params);
      } else {
        writeM.invoke(parent.value, params);
      }
      // For arrays the write replaced the array on the parent, so the parent is refreshed; other
      // collections read back the stored element to pass on in the event.
      if (value != null && value.getClass().isArray()) {
        val = parent.refresh(true);
      }
      else {
        readM = getElementReadMethod();
        Object[] idxs = {params[0]};
        if (readM == null) {
          val = readValue(idxs);
        } else {
          val = readM.invoke(parent.value, idxs);
        }
      }
    }
    catch (IllegalAccessException ex) {
      // A failed reflective call prints its cause and ends without any event.
      ex.printStackTrace();
      return;
    }
    catch (InvocationTargetException ex) {
      ex.getTargetException().printStackTrace();
      return;
    }
    // Array additions are reported on the parent as op 1 with the new and old arrays; other
    // additions fire op 2 here with the key text.
    if (val != null) {
      if (value != null && value.getClass().isArray()) {
        parent.fireChange(parent.getName(), val, parent.value, 1);
      } else {
        fireChange(params[0].toString(), val, null, 2);
      }
    } else {
      System.err.println("error Add null value in "+name);
    }
  }

  public final void removeAttribute(String name) {
    // getChildCount also builds the children, so the clamping below sees the current list.
    if (getChildCount() == 0) {
      return;
    }
    int i = 0;
    Object val = null;
    Method writeM;
    Method readM;
    Object[] params = new Object[2];
    if (descriptor instanceof MappedPropertyDescriptor) {
      params[0] = name;
    }
    else {
      try {
        // A non-numeric name is reported and index 0 is used; the index is then clamped into the
        // child range, so with three children a name of 7 removes index 2 and -1 removes index 0.
        i = Integer.parseInt(name);
      }
      catch (NumberFormatException ex) {
        reportError("value {1} cannot be interpreted as a numeric value. Hence the first item (no 0) is being removed.", name, this);
      }
      if (children == null || i < 0) {
        i = 0;
      }
      else if (i >= children.size()) {
        i = children.size()-1;
      }
      params[0] = new Integer(i);
    }
    // Arrays cannot shrink in place, so a copy one shorter is built and set on the
    // parent. No change event is fired here.
    if (value != null && value.getClass().isArray()){
      Object val2 = value;
      int j = ((Integer) params[0]).intValue();
      int len = CollectionBean.arrayLength(val2).intValue();
      Object newVal = null;
      if (j < len && len != 0) {
        if (val2.getClass() == boolean[].class) {
          newVal = new boolean[len-1];
        } else if (val2.getClass() == byte[].class) {
          newVal = new byte[len-1];
        } else if (val2.getClass() == char[].class) {
          newVal = new char[len-1];
        } else if (val2.getClass() == short[].class) {
          newVal = new short[len-1];
        } else if (val2.getClass() == int[].class) {
          newVal = new int[len-1];
        } else if (val2.getClass() == long[].class) {
          newVal = new long[len-1];
        } else if (val2.getClass() == double[].class) {
          newVal = new double[len-1];
        } else if (val2.getClass() == float[].class) {
          newVal = new float[len-1];
        } else {
          newVal = Array.newInstance(val2.getClass().getComponentType(), len-1);
        }

        // Example: removing index 1 of a length 4 array copies element 0, then elements 2 and 3
        // into positions 1 and 2.
        if (j > 0) {
          System.arraycopy(val2, 0, newVal, 0, j);
        }
        if (j < len-1) {
          System.arraycopy(val2, j+1, newVal, j, len - j - 1);
        }
      }
      val2 = newVal;
      parent.setProperty(getName(), val2);
      return;
    } else {
      try {
        writeM = getElementWriteMethod();
        readM = getElementReadMethod();
        Object[] idxs = {params[0]};
        // The current element is read first, both to detect a missing entry and to report it as
        // the old value.
        if (readM == null) {
          val = readValue(idxs);
        } else {
          val = readM.invoke(parent.value, idxs);
        }
        if (val == null) {
          reportError("cannot remove non-existent value {0}", params[0], this);
          return;
        }
        // Removal is a write with params[1] left null; a list without indexed setter drops the element.
        if (writeM == null && value instanceof List) {
          ((List) value).remove(((Integer) params[0]).intValue());
        } else if (writeM == null) {
          writeValue(params);
        } else {
          writeM.invoke(parent.value, params);
        }
      }
      catch (IllegalAccessException ex) {
        // On a reflective failure val is cleared, so no removal event is fired.
        ex.printStackTrace();
        val = null;
      }
      catch (InvocationTargetException ex) {
        ex.getTargetException().printStackTrace();
        val = null;
      }
    }

    // Op 3 carries the removed element as the old value and null as the new value.
    if (val != null) {
      fireChange(params[0].toString(), null, val, 3);
    }
  }


  /** Keeps the child list in step with added (op 2) and removed (op 3) entries,
    * notifies the listeners and passes the change on. */
  public final void fireChange(String name, Object newVal, Object oldVal, int op) {
    {if (children == null) {buildChildren();}}

    // Op 2: the key text is turned back into an Integer when usesIndexKey holds, and the new child
    // node is appended; listeners are told even when createChild gave no node.
    if (op == 2) {
      Object index = name;
      if (usesIndexKey()) {
        index = Integer.valueOf(name);
      }
      BeanNode child;
      if ((child = createChild(newVal, index)) != null) {
        children.add(child);
      }
      for (int i=0; i<listeners.size(); i++) {
        ((PropertyListener) listeners.get(i)).onChange(child, op, newVal, oldVal);
      }
    }
    else if (op == 3) {
      BeanNode child;
      // Op 3: the child found under the key is dropped and listeners are told; when keys are
      // positions, each later child is handed its new position through setValue, so removing 1 of
      // four children gives the former children 2 and 3 the values 1 and 2.
      if ((child = getProperty(name)) != null) {
        children.remove(child);
        for (int i=0; i<listeners.size(); i++) {
          ((PropertyListener) listeners.get(i)).onChange(child, op, newVal, oldVal);
        }
        //We do here a renumbering.
        if (usesIndexKey() && children!=null) {
          int j = Integer.parseInt(name);
          for (int i = j; i < children.size(); i++) {
            getChild(i).setValue(new Integer(i));
          }
        }
      }
    }
    super.fireChange(name, newVal, oldVal, op);
  }

  public final BeanNode getChild(int index) {
    if (children == null) {buildChildren();}
    if (index >= children.size()) {
      return null;
    }
    return (BeanNode) children.get(index);
  }

  public final int getChildCount() {
    if (children == null) {buildChildren();}
    return children.size();
  }

  public String getChildCountText() {
    return String.valueOf(getChildCount());
  }

  /** We are handling the editor for the collection here. Listener
    * business is not handled here. */
  public final Component createEditor(String name, int detail, Component ed, DocumentWindow dw) {
    // A new ArrayEditor over this node is returned on each call; the other arguments are not
    // consulted.
    return new ArrayEditor(this, name);
  }

  public final void configureEditor(Component ed) {
  }

  public final boolean isEditable(String name, int detail) {
    return true;
  }

  /**
   * Creates an element of getValueType through ResourceLocator; if the object it gives is not of
   * that type, the mismatch is reported and newInstance is tried instead. Creation failures only
   * print a trace, and null is returned when no object results.
   */
  final Object instantiateValue() {
    Class cl = getValueType();
    Object val = null;
    try {
      val = ResourceLocator.createInstance(cl, null);
    } catch (Exception ex) {ex.printStackTrace();}
    if (val != null && !cl.isAssignableFrom(val.getClass())) {
      reportError("{1} is not a subtype of {2}. It is used as a base class for {3}, but it does not have it''s own ClassRegistry entry.\nIt is suggested calling ClassRegistry.registerClass({4}.class,{5}.class) in a static initialization, to avoid this warning and the subsequent loss of performance induced.",
        new Object[] {val.getClass().getName(), cl.getName(), getName(), cl.getName(), cl.getName()}, this);
      try {
        val = ResourceLocator.newInstance(cl, (Object) null);
      } catch (Exception ex) {ex.printStackTrace();}
    }

    if (val != null) {
      //Walk up from this node and take the first child (last first) or node
      //whose bean class fits the new value.
      BeanNode target = null;
      // Nearest nodes first: at each level the children are scanned last to first for one with a
      // value whose bean class is the new object's class or a subclass, then the node itself; the
      // first match is given the new object through copyPropertiesFrom.
      for (BeanNode node = this; node != null && target == null; node = node.parent) {
        for (int i=node.getChildCount()-1; i>=0; i--) {
          BeanNode child = node.getChild(i);
          if (child.getValue() != null && val.getClass().isAssignableFrom(child.getBeanClass())) {
            target = child;
            break;
          }
        }
        if (target == null && val.getClass().isAssignableFrom(node.getBeanClass())) {
          target = node;
        }
      }
      if (target != null) {
        target.copyPropertiesFrom(val);
      }
      return val;
    }
    else {
      return null;
    }
  }
}
