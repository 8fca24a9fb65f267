package org.zennenor.util.beans;

import java.awt.Component;
import java.beans.BeanDescriptor;
import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.util.AppContext;
import org.zennenor.util.ClassLookup;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beanedit.BeanTreeNode;
import org.zennenor.util.beans.compat.BeanReader;
import org.zennenor.util.beans.compat.BeanWriter;

/**
 * A node of the property tree of an object: the object itself, one of its properties, or an item
 * of one of its collections. Changes made through a node are written into the object and reported
 * as a DeepPropertyChangeEvent by the root object when it is Inspectable; the event path holds the
 * names of the nodes below the root.
 */
public class Bean implements PropertyChangeListener {

  static ResourceBundle messages = AppContext.getBundle(Bean.class);

  /** the value of this node */
  protected Object bean;
  protected Bean parent;
  protected FeatureDescriptor descriptor;
  /** the tree nodes showing this node */
  protected List listeners = new ArrayList();
  /** the index or key of an item in its collection, null for a property */
  protected Object index;

  public Bean(Bean parent, FeatureDescriptor descriptor, Object obj) {
    this.parent = parent;
    this.descriptor = descriptor;
    this.bean = obj;
  }

  /**
   * Returns the root node of an object, or null for null.
   */
  public static Bean wrap(Object obj) {
    if (obj == null) {
      reportMessage("cannot make a Bean for null object.", "", null);
      return null;
    }
    return withValue(null, createDescriptor(obj.getClass()), obj);
  }

  /**
   * Makes the node that fits a value of the given property under parent.
   */
  public static Bean withValue(Bean parent, FeatureDescriptor fd, Object value) {
    Class declared = fd instanceof PropertyDescriptor && ((PropertyDescriptor) fd).getPropertyType() != null
        ? ((PropertyDescriptor) fd).getPropertyType() : Object.class;
    Class type = value != null ? value.getClass() : declared;
    Class owner = parent != null && parent.bean != null ? parent.bean.getClass() : type;
    // an item of a collection keeps the collection's descriptor: it is no collection itself
    if (fd instanceof IndexedDescriptor && !(parent instanceof CollectionNode))
      return new CollectionNode(parent, fd, value);
    if (fd instanceof IndexedPropertyDescriptor || List.class.isAssignableFrom(type) || type.isArray())
      return new CollectionNode(parent, CollectionNode.createDescriptor(parent == null ? null : fd, owner), value);
    if (Map.class.isAssignableFrom(type))
      return new MapBean(parent, MapBean.createDescriptor(parent == null ? null : fd, owner), value);
    PropertyEditor editor = ClassLookup.findEditor(declared != Object.class ? declared : type);
    if (editor != null || declared.isPrimitive())
      return new PropertyEditorNode(parent, fd, value, editor);
    return new ObjectNode(parent, fd, value, null);
  }

  public static FeatureDescriptor introspect(Class c) throws IntrospectionException {
    return Introspector.getBeanInfo(c).getBeanDescriptor();
  }

  public static FeatureDescriptor createDescriptor(Class c) {
    try {
      return introspect(c);
    } catch (IntrospectionException e) {
      return new BeanDescriptor(c);
    }
  }

  /**
   * Copies an object by writing it out and reading it back; null when that fails.
   */
  public static Object beanClone(Object obj) {
    Bean b = wrap(obj);
    return b == null ? null : b.copyObject();
  }

  public static void reportMessage(String message, Object param, Bean node) {
    reportMessage(message, new Object[] {param}, node);
  }

  public static void reportMessage(String message, Object[] params, Bean node) {
    Object[] args = new Object[params.length + 1];
    args[0] = node == null ? "" : String.valueOf(node.getPath());
    System.arraycopy(params, 0, args, 1, params.length);
    String text = message;
    try {
      text = messages.getString(message);
    } catch (RuntimeException e) {
    }
    System.err.println(MessageFormat.format(text, args));
  }

  public Object copyObject() {
    try {
      StringWriter out = new StringWriter();
      new BeanWriter(out).writeBean(this);
      return new BeanReader(new StringReader(out.toString()), null).read();
    } catch (IOException e) {
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    reportMessage("Could not duplicate object.", "", this);
    return null;
  }

  public String getName() {
    if (index != null)
      return index.toString();
    return descriptor == null ? "" : descriptor.getName();
  }

  public String toString() {
    return getName();
  }

  public final FeatureDescriptor getDescriptor() {
    return descriptor;
  }

  public final Bean getParent() {
    return parent;
  }

  public final Object getBean() {
    return bean;
  }

  public void setBean(Object obj) {
    bean = obj;
  }

  public final void setIndex(Object index) {
    this.index = index;
  }

  /** the declared type of the value; for an object in a collection, its class, which it is read back as */
  public Class getValueType() {
    if (index != null && parent instanceof CollectionNode)
      return bean != null && this instanceof ObjectNode ? bean.getClass() : ((CollectionNode) parent).getPropertyType();
    if (descriptor instanceof IndexedDescriptor)
      return ((IndexedDescriptor) descriptor).getCollectionType();
    if (descriptor instanceof PropertyDescriptor && ((PropertyDescriptor) descriptor).getPropertyType() != null)
      return wrapper(((PropertyDescriptor) descriptor).getPropertyType());
    return Object.class;
  }

  /** the class of the values of a type: Integer for int */
  private static Class wrapper(Class type) {
    if (!type.isPrimitive())
      return type;
    return type == int.class ? Integer.class : type == double.class ? Double.class : type == float.class ? Float.class
        : type == long.class ? Long.class : type == boolean.class ? Boolean.class : type == short.class ? Short.class
        : type == byte.class ? Byte.class : Character.class;
  }

  /** the actual type of the value */
  public final Class getType() {
    return bean != null ? bean.getClass() : getValueType();
  }

  public final Class getBeanType() {
    return getType();
  }

  public final Object getValue() {
    return bean;
  }

  public final Object getValue(boolean refresh) {
    if (refresh)
      bean = getCurrentValue();
    return bean;
  }

  /**
   * Reads the value again from the object that holds it.
   */
  public final Object getCurrentValue() {
    if (parent == null || parent.bean == null)
      return bean;
    try {
      if (index != null) {
        Object holder = parent.bean;
        if (holder instanceof Map)
          return ((Map) holder).get(index);
        int i = ((Integer) index).intValue();
        if (holder instanceof List)
          return i < ((List) holder).size() ? ((List) holder).get(i) : null;
        if (holder.getClass().isArray())
          return i < Array.getLength(holder) ? Array.get(holder, i) : null;
        return bean;
      }
      Method read = descriptor instanceof IndexedDescriptor ? ((IndexedDescriptor) descriptor).getCollectionReadMethod()
          : descriptor instanceof PropertyDescriptor ? ((PropertyDescriptor) descriptor).getReadMethod() : null;
      // a node made for a value of another object (withValue) keeps that value
      if (read != null && read.getDeclaringClass().isInstance(parent.bean))
        return read.invoke(parent.bean, new Object[0]);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bean;
  }

  /**
   * Writes a new value into the object that holds this one.
   */
  public void setValue(Object value) {
    Object old = bean;
    try {
      if (parent != null && parent.bean != null) {
        if (index != null) {
          Method write = ((CollectionNode) parent).getWriteMethod();
          Object holder = parent.bean;
          if (write != null && parent.parent != null)
            write.invoke(parent.parent.bean, new Object[] {index, value});
          else if (holder instanceof Map)
            ((Map) holder).put(index, value);
          else if (holder instanceof List)
            ((List) holder).set(((Integer) index).intValue(), value);
          else
            Array.set(holder, ((Integer) index).intValue(), value);
        } else {
          Method write = descriptor instanceof IndexedDescriptor
              ? ((IndexedDescriptor) descriptor).getCollectionWriteMethod()
              : descriptor instanceof PropertyDescriptor ? ((PropertyDescriptor) descriptor).getWriteMethod() : null;
          if (write == null) {
            reportMessage("object has no property of name \"{1}\".", getName(), parent);
            return;
          }
          write.invoke(parent.bean, new Object[] {value});
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    bean = value;
    if (parent != null)
      parent.notifyChange(getName(), value, old, 1);
  }

  /**
   * Sets the property name of this node's object.
   */
  public final void put(String name, Object value) {
    Bean child = getChild(name);
    if (child == null)
      reportMessage("object has no property of name \"{1}\".", name, this);
    else
      child.setValue(value);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getNewValue() != bean)
      setValue(evt.getNewValue());
  }

  public boolean isLeaf() {
    return this instanceof PropertyEditorNode;
  }

  public int getChildCount() {
    return 0;
  }

  public Bean getChild(int i) {
    return null;
  }

  public final Bean getChild(String name) {
    for (int i = 0, n = getChildCount(); i < n; i++) {
      Bean child = getChild(i);
      if (child != null && child.getName().equals(name))
        return child;
    }
    return null;
  }

  /**
   * Finds a node below this one by names separated by dots, as "sounds.3.start".
   */
  public final Bean getBean(String path) {
    Bean b = this;
    int start = 0, dot;
    while (b != null && start <= path.length()) {
      dot = path.indexOf('.', start);
      if (dot < 0)
        dot = path.length();
      b = b.getChild(path.substring(start, dot));
      start = dot + 1;
    }
    return b;
  }

  public final Bean getBean(TreePath path) {
    if (path == null)
      return this;
    Bean b = getBean(path.getParentPath());
    return b == null ? null : b.getChild(path.getLastPathComponent().toString());
  }

  public final int getDepth() {
    return parent == null ? 0 : parent.getDepth() + 1;
  }

  /** the names from the root down to this node */
  public final TreePath getPath() {
    return parent == null ? new TreePath(getName()) : parent.getPath().pathByAddingChild(getName());
  }

  /** the names below level top down to name, as events carry them */
  private TreePath pathTo(String name, Bean top) {
    return this == top ? new TreePath(name) : parent.pathTo(getName(), top).pathByAddingChild(name);
  }

  public void addItem(String key, Object value) {
    reportMessage("object has no property of name \"{1}\".", key, this);
  }

  public void removeItem(String key) {
    reportMessage("object has no property of name \"{1}\".", key, this);
  }

  /**
   * Reports a change of child name to each Inspectable level from here up to the root, with the
   * path below that level: type 1 replaced, 2 added, 3 removed.
   */
  public void notifyChange(String name, Object value, Object oldValue, int type) {
    for (Bean level = this; level != null; level = level.parent)
      if (level.bean instanceof Inspectable)
        ((Inspectable) level.bean).fireDeepPropertyChange(
            new DeepPropertyChangeEvent(level.bean, type, name, oldValue, value, pathTo(name, level)));
  }

  public final void setNode(BeanTreeNode node) {
    listeners.add(node);
  }

  public final void clearNode(BeanTreeNode node) {
    listeners.remove(node);
  }

  public Bean getDefaultChild(boolean create) {
    return null;
  }

  public boolean isEditable() {
    return false;
  }

  public boolean canEdit(String nextFunctionName, int actionType) {
    return false;
  }

  public Component createEditor(String nextFunctionName, int actionType, Component comp, DocumentWindow context) {
    return null;
  }

  public void releaseEditor(Component comp) {
  }
}
