/*
 * Models a bean property holding a List, a Map or an array as a tree node whose children are one
 * node per element. Children are built lazily by buildChildren and reached through getChild and
 * getChildCount. They are kept in step by notifyChange: type 2 appends a node and type 3 removes
 * one and renumbers the rest. addItem and removeItem change the underlying collection through the
 * descriptor's element read and write methods when it has them, otherwise directly through
 * readValue and writeValue. Arrays cannot be resized in place, so a grown or shrunk copy is handed
 * back to the parent with put.
 */
package org.zennenor.util.beans;

import java.awt.Component;
import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.AppContext;
import org.zennenor.util.ClassCache;
import org.zennenor.util.ClassLookup;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beanedit.BeanTreeNode;

/**
 *  Represents a node object with child nodes that are items of its bean array or of its java.util.List or of its java.util.Map objects.<br>
 * Supports indexed properties as defined in Java Beans.
 *
 */
public class CollectionNode extends Bean {

  static ResourceBundle messages=AppContext.getBundle(CollectionNode.class);

  /**
   * Child nodes in element order; null until first built. It can hold fewer entries than the
   * collection has elements, because elements for which createChild returns null are skipped.
   */
  protected ArrayList children = null;

  /**
   *
   * @param parent Parent node
   * @param descriptor The descriptor
   * @param obj The node's object associated
   */
  public CollectionNode(Bean parent, FeatureDescriptor descriptor, Object obj) {
    super(parent, descriptor, obj);
  }

  /**
   * An IndexedPropertyDescriptor is returned unchanged. Any other descriptor is replaced by an
   * IndexedDescriptor with accessor names derived from its name: "items" gives getItems/setItems
   * and element methods getItem/setItem. "itemList" gives getItemList and getItem. A name that is
   * exactly "List" keeps "List" as its element part. Returns null, after printing the trace, when
   * the methods cannot be resolved.
   */
  public static FeatureDescriptor createDescriptor(FeatureDescriptor descriptor, Class beanClass) {
    if (!(descriptor instanceof IndexedPropertyDescriptor)) {
      if (descriptor == null) {
        return Bean.createDescriptor(beanClass);
      }
      String name = descriptor.getName();
      String capName=ClassCache.capitalize(name);
      String uncapName="";
      if(capName.length()>0){
        // A trailing "s" is tested before "List", so for a name such as "colorsList" the "List"
        // branch is the one that applies.
        if(capName.endsWith("s")){
          uncapName=capName.substring(0,capName.length()-1);
        }else if(capName.endsWith("List") && capName.length()>"List".length()){
          uncapName=capName.substring(0, capName.length()-"List".length());
        }else{
          uncapName=capName;
        }
      }
      try{
        descriptor=new IndexedDescriptor(name, beanClass,
                                      "get" + capName, "set" + capName,
                                      "get" + uncapName, "set" + uncapName);
      } catch (IntrospectionException e) {
        e.printStackTrace();
        return null;
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
        return null;
      }
    }
    return descriptor;
  }

  public final List getChildren(){
    return children;
  }

  public boolean isIndexed() {
    return true;
  }

  /**
   * The child kind follows the value's own class, or the declared element type when the value is
   * null. A registered property editor or a primitive type gives a ValueEditorNode; a nested
   * collection is reported and gives null; anything else gives an ObjectNode. obj is the index or
   * key, and its text is used for the editor lookup, so it must not be null.
   */
  public final Bean createChild(Object value, Object obj) {
    Bean result = null;
    Class childClass;
    if(value!=null){
      childClass=value.getClass();
    }else{
      // With neither a value nor a descriptor there is no type to build from.
      if(descriptor==null)
        return null;
      childClass=getPropertyType();
    }
    PropertyEditor pe;
    if ( (pe = ClassLookup.findPropertyEditor(getBeanType(), obj.toString(),
                                    childClass)) != null || childClass.isPrimitive()) {
      result = new ValueEditorNode(this, descriptor, value, pe, obj);
    }
    else if (Map.class.isAssignableFrom(childClass)||
             List.class.isAssignableFrom(childClass)||childClass.isArray()) {
      reportMessage("Bean package does not handle collections of collections ({1}) for now.", childClass.getName(), this);
    }
    else {
      result = new ObjectNode(this, descriptor, value, obj);
    }
    return result;
  }
  /**
   * Always starts from a fresh empty list, so a null bean leaves the node with zero children. A
   * Map matches no branch here and also gets no children. Each child is created with its Integer
   * position as the key.
   */
  protected void buildChildren() {
    children = new ArrayList();
    if(bean==null)
      return;
    if(bean instanceof List){
      List list=(List)bean;
      for(int i=0, size=list.size();i<size;i++){
        Object value = list.get(i);
        Bean child=createChild(value, new Integer(i));
        if(child!=null)
          children.add(child);
      }
    }else if(bean.getClass().isArray()){
      if(Object[].class.isAssignableFrom(bean.getClass())){
        try{
        Object[] array=(Object[]) bean;
        for(int i=0, size=array.length;i<size;i++){
          Object value = array[i];
          Bean child=createChild(value, new Integer(i));
          if(child!=null)
            children.add(child);
        }
        }catch(ClassCastException e){
          e.printStackTrace();
          return;
        }
      }else if(bean.getClass()==int[].class){
        int[] array=(int[]) bean;
        for(int i=0, size=array.length;i<size;i++){
          Object value = new Integer(array[i]);
          Bean child=createChild(value, new Integer(i));
          if(child!=null)
            children.add(child);
        }
      }else if(bean.getClass()==double[].class){
        double[] array=(double[]) bean;
        for(int i=0, size=array.length;i<size;i++){
          Object value = new Double(array[i]);
          Bean child=createChild(value, new Integer(i));
          if(child!=null)
            children.add(child);
        }
      }else{
        System.err.println("can't process arrays of class "+bean.getClass()+" for now.");
      }
    }
  }

  /**
   * Drops the current child nodes and rebuilds them from the bean as it is now.
   */
  final void refreshChildren(){
    children=null;
    buildChildren();
  }

  /**
   * Gives the element type rather than the container type: the indexed type, the mapped value
   * type, or Object when the descriptor is of neither kind.
   */
  public final Class getPropertyType(){
    FeatureDescriptor descriptor=getDescriptor();
    if (descriptor instanceof IndexedPropertyDescriptor)
      return ( (IndexedPropertyDescriptor) descriptor).getIndexedPropertyType();
    if (descriptor instanceof IndexedDescriptor)
      return ( (IndexedDescriptor) descriptor).getPropertyType();
    if (descriptor instanceof MappedPropertyDescriptor)
      return ( (MappedPropertyDescriptor) descriptor).getMappedType();
    return Object.class;
  }

  /**
   * Returns the per-element setter, or null when the descriptor has none. Callers then fall back
   * to writeValue on the bean itself.
   */
  final Method getWriteMethod() {
    FeatureDescriptor descriptor = getDescriptor();
    if (descriptor instanceof IndexedPropertyDescriptor)
      return ( (IndexedPropertyDescriptor) descriptor).getIndexedWriteMethod();
    if (descriptor instanceof IndexedDescriptor)
      return ( (IndexedDescriptor) descriptor).getWriteMethod();
    if (descriptor instanceof MappedPropertyDescriptor)
      return ( (MappedPropertyDescriptor) descriptor).getMappedWriteMethod();
    return null;
  }

  final Method getReadMethod() {
    FeatureDescriptor descriptor = getDescriptor();
    if (descriptor instanceof IndexedPropertyDescriptor)
      return ( (IndexedPropertyDescriptor) descriptor).getIndexedReadMethod();
    if (descriptor instanceof IndexedDescriptor)
      return ( (IndexedDescriptor) descriptor).getReadMethod();
    if (descriptor instanceof MappedPropertyDescriptor)
      return ( (MappedPropertyDescriptor) descriptor).getMappedReadMethod();
    return null;
  }

  /**
   * args[0] is the key for a Map or an Integer index otherwise. A List index at or past the size
   * yields null instead of an exception, and a null or non-collection bean yields null.
   */
  private Object readValue(Object[] args){
    if(bean instanceof Map){
      return ( (Map) bean).get(args[0]);
    }else if(bean instanceof List){
      int i=((Integer)args[0]).intValue();
      List array=(List) bean;
      if(array.size()<=i){
        return null;
      }
      return array.get(i);
    }else if(bean==null||!bean.getClass().isArray()){
      return null;
    }
    return ((Object[])bean)[((Integer)args[0]).intValue()];
  }

  /**
   * args holds {key or index, value}. For a List, an index at or past the size appends, so index 7
   * on a 3-element list stores the value at position 3. A null or non-collection bean is left
   * untouched.
   */
  private void writeValue(Object[] args){
    if(bean instanceof Map){
      ((Map) bean).put(args[0], args[1]);
      return;
    }else if(bean instanceof List){
      int i=((Integer)args[0]).intValue();
      List array=(List) bean;
      if(array.size()<=i){
        array.add(args[1]);
        return;
      }
      array.set(i, args[1]);
    }else if(bean==null||!bean.getClass().isArray()){
      return;
    }else{
      ((Object[])bean)[((Integer)args[0]).intValue()] = args[1];
    }
  }

  /**
   * Returns the length of any array as an Integer. A separate cast per primitive type is needed
   * because a primitive array is not an Object[].
   */
  private static Integer arrayLength(Object obj){
    if (obj.getClass() == boolean[].class) {
      boolean[] value = (boolean[]) obj;
      return new Integer(value.length);
    }
    else if (obj.getClass() == byte[].class) {
      byte[] value = (byte[]) obj;
      return new Integer(value.length);
    }
    else if (obj.getClass() == char[].class) {
      char[] value = (char[]) obj;
      return new Integer(value.length);
    }
    else if (obj.getClass() == short[].class) {
      short[] value = (short[]) obj;
      return new Integer(value.length);
    }
    else if (obj.getClass() == int[].class) {
      int[] value = (int[]) obj;
      return new Integer(value.length);
    }
    else if (obj.getClass() == long[].class) {
      long[] value = (long[]) obj;
      return new Integer(value.length);
    }
    else if (obj.getClass() == double[].class) {
      double[] value = (double[]) obj;
      return new Integer(value.length);
    }
    else if (obj.getClass() == float[].class) {
      float[] value = (float[]) obj;
      return new Integer(value.length);
    }
    else {
      Object[] value = (Object[]) obj;
      return new Integer(value.length);
    }
  }

  /**
   * Returns a copy of the array without the element at the given index,
   * or null if the index is out of range.
   */
  private static Object removeArrayElement(Object array, int index){
    int length = arrayLength(array).intValue();
    if (index >= length || length == 0) {
      return null;
    }
    Object result;
    if (array.getClass() == boolean[].class) {
      result = new boolean[length - 1];
    }
    else if (array.getClass() == byte[].class) {
      result = new byte[length - 1];
    }
    else if (array.getClass() == char[].class) {
      result = new char[length - 1];
    }
    else if (array.getClass() == short[].class) {
      result = new short[length - 1];
    }
    else if (array.getClass() == int[].class) {
      result = new int[length - 1];
    }
    else if (array.getClass() == long[].class) {
      result = new long[length - 1];
    }
    else if (array.getClass() == double[].class) {
      result = new double[length - 1];
    }
    else if (array.getClass() == float[].class) {
      result = new float[length - 1];
    }
    else {
      result = java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), length - 1);
    }
    if (index > 0) {
      System.arraycopy(array, 0, result, 0, index);
    }
    if (index < length - 1) {
      System.arraycopy(array, index + 1, result, index, length - index - 1);
    }
    return result;
  }

  /**
   * Adds a new child with a particular value
   * @param value
   */
  public final void addItem(String key, Object value){
    // objs is the {key or index, value} pair passed to the element setter. The position is the
    // current size or length, so a List or array item is appended at the end; key is used only for
    // mapped properties.
    Object[] objs={null, value};
    if (descriptor instanceof MappedPropertyDescriptor) {
      objs[0]=key;
    }else if(bean instanceof List){
      objs[0]=new Integer(((List)bean).size());
    }else if(bean!=null && bean.getClass().isArray()){
      objs[0]=arrayLength(bean);
    }
    // Children are built before the write. Building them afterwards would already include the new
    // element, and the type 2 notification below would then add it a second time.
    if (children == null) {
      buildChildren();
    }
    Method method = null;
    Method read = null;
    try {
      method = getWriteMethod();
      // Without a write method, an array is replaced on the parent by a copy one element longer.
      if (method == null && bean != null && bean.getClass().isArray()) {
        int length = ((Integer) objs[0]).intValue();
        Object grown = java.lang.reflect.Array.newInstance(bean.getClass().getComponentType(), length + 1);
        System.arraycopy(bean, 0, grown, 0, length);
        // Array.set unwraps a boxed value when the component type is primitive.
        java.lang.reflect.Array.set(grown, length, value);
        parent.put(getName(), grown);
        return;
      }
      if (method == null) {
        writeValue(objs);
      }else{
        method.invoke(parent.bean, objs);
      }
      // The stored value is read back, not the argument, so the new child node reflects what the
      // container actually holds after any conversion by the setter.
      if (bean != null && bean.getClass().isArray()) {
        value = getCurrentValue();
      }
      else{
        read = getReadMethod();
        Object[] valueObj = {
            objs[0]};
        if (read == null) {
          value = readValue(valueObj);
        }
        else {
          value = read.invoke(parent.bean, valueObj);
        }
      }
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      value = null;
    } catch (InvocationTargetException e) {
      e.getTargetException().printStackTrace();
      value = null;
    }
    // Arrays report to the parent, with the old array as the previous value, because the property
    // itself was replaced. Other containers report an added element (type 2) on this node, keyed
    // by its index or map key.
    if(value!=null){
      if(bean!=null && bean.getClass().isArray()){
        parent.notifyChange(getName(), value, bean, 1);
      }else {
        notifyChange(objs[0].toString(), value, null, 2);
      }
    }else{
      System.err.println("error Add null value in "+key);
    }
  }

  /**
   * Tries to remove a particular child, by name.
   * @param msg, the name with which child is to be removed from this.bean, or a number if this.bean is an array.
   */
  public final void removeItem(String msg){
    // For non-mapped properties the text is parsed as an index and clamped to the existing
    // children. Example: "9" with 3 children removes index 2, and "-1" removes index 0.
    if(this.getChildCount()==0)
      return;
    Object oldValue = null;
    Object[] objs={null,null};
    if (descriptor instanceof MappedPropertyDescriptor) {
      objs[0]=msg;
    }else{
      int i;
      try{
        i=Integer.parseInt(msg);
      }catch(NumberFormatException e){
        reportMessage("value {1} cannot be interpreted as a numeric value. "+
          "Hence the first item (no 0) is being removed.", msg, this);
        i=0;
      }
      if(children==null || i<0)
        i=0;
      else if(i>=children.size())
        i=children.size()-1;
      objs[0]=new Integer(i);
    }
    if(this.bean != null && this.bean.getClass().isArray()){
      // The shortened copy replaces the array on the parent through put.
      Object value = removeArrayElement(this.bean, ((Integer)objs[0]).intValue());
      parent.put(this.getName(), value);
    }else{
      try {
        Method write = getWriteMethod();
        Method read = getReadMethod();
        Object[] valueObj = {
            objs[0]};

        if (read == null) {
          oldValue = readValue(valueObj);
        }
        else {
          oldValue = read.invoke(parent.bean, valueObj);
        }
        // The current value is read first: a missing or null entry is reported and nothing is
        // written.
        if(oldValue==null){
          this.reportMessage("cannot remove non-existent value {0}", objs[0], this);
          return;
        }
        // objs[1] is still null, so the element is overwritten with null at that index or key.
        if (write == null) {
          writeValue(objs);
        }
        else {
          write.invoke(parent.bean, objs);
        }
      }
      catch (IllegalAccessException e) {
        e.printStackTrace();
        oldValue = null;
      }
      catch (InvocationTargetException e) {
        e.getTargetException().printStackTrace();
        oldValue = null;
      }
      if(oldValue!=null){
        notifyChange(objs[0].toString(), null, oldValue, 3);
      }
    }
  }

  /**
   * Keeps the child list in step with the collection before passing the event on. Type 2 creates
   * and appends a node for the new value; type 3 removes the named node and renumbers the nodes
   * that followed it. Every type then reaches Bean.notifyChange.
   */
  public final void notifyChange(String name, Object value, Object oldValue, int type) {
    if (children == null) {
      buildChildren();
    }
    Bean bean;
    if(type==2){
      Object index=name;
      // isIndexed is true in this class, so the name is taken as an Integer index here.
      if(this.isIndexed())
        index=Integer.valueOf(name);
      bean=createChild(value,index);
      if(bean!=null)
        children.add(bean);
      for (int i = 0; i < listeners.size(); i++) {
        ( (BeanTreeNode)listeners.get(i)).handleChange(bean, type, value, oldValue);
      }
    }else if(type==3){
      if ( (bean = getChild(name)) != null) {
        children.remove(bean);
        for (int i = 0; i < listeners.size(); i++) {
          ( (BeanTreeNode)listeners.get(i)).handleChange(bean, type, value, oldValue);
        }
        // Example: after removing "1" from four children, the two nodes that followed get their
        // indexes set to 1 and 2.
        if(this.isIndexed() && children!=null){
          int j=Integer.parseInt(name);
          for(int i=j;i<children.size();i++){
            ((Bean) children.get(i)).setIndex(new Integer(i));
          }
        }
      }
    }
    super.notifyChange(name, value, oldValue, type);
  }

  /**
   * Builds the children on first use; an index at or past the count gives null.
   */
  public final Bean getChild(int i) {
    if (children == null) {
      buildChildren();
    }
    if(i>=children.size())
      return null;
    return (Bean)children.get(i);
  }

  public final int getChildCount() {
    if (children == null) {
      buildChildren();
    }
    return children.size();
  }

  public String getCountText() {
    return String.valueOf(getChildCount());
  }

  /**
   * Every call returns a new CollectionEditor for this node; only the function name is passed on,
   * and releasing it needs no cleanup.
   */
  public final Component createEditor(String nextFunctionName,int actionType,Component comp,DocumentWindow context){
    return new CollectionEditor(this, nextFunctionName);
  }

  public final void releaseEditor(Component comp){
  }

  public final boolean canEdit(String nextFunctionName,int actionType){
    return true;
  }

  /**
   * Creates an element of the declared element type through the registered factory. If that gives
   * an object of another type, it warns and falls back to plain instantiation. Failures print a
   * trace and leave null. A node found by findAgentNode is then bound to the new object.
   */
  final Object instantiate(){
    final Class beanType=getPropertyType();
    Object bean=null;
    try {
      bean=ClassCache.newRegisteredInstance(beanType, null);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    if (bean != null && !beanType.isAssignableFrom(bean.getClass())) {
      this.reportMessage("{1} is not a subtype of {2}. It is used as a base class for {3}, but it does not have it's own ClassRegistry entry.\n"+
              "It is suggested calling ClassRegistry.registerClass({4}.class,{5}.class) in a static initialization, to avoid this warning and the subsequent loss of performance induced.",
              new Object[]{bean.getClass().getName(),beanType.getName(),getName(),beanType.getName(),beanType.getName()},
              this);
      try {
        bean=ClassCache.newInstance(beanType, null);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    if (bean == null) {
      return null;
    }
    Bean beanNode=findAgentNode(this, bean);
    if(beanNode!=null){
      beanNode.setBean(bean);
    }
    return bean;
  }

  /**
   * Walks from the given node up through its parents and returns the first
   * child (searched from the last one) or node whose bean type can be assigned
   * to the class of the value.
   */
  private static Bean findAgentNode(Bean node, Object value){
    while (node != null) {
      Bean child = findAgentChild(node, value);
      if (child != null) {
        return child;
      }
      if (value.getClass().isAssignableFrom(node.getBeanType())) {
        return node;
      }
      node = node.parent;
    }
    return null;
  }

  /**
   * Only children that already hold a bean can match; they are scanned from the last one back.
   */
  private static Bean findAgentChild(Bean node, Object value){
    for (int i = node.getChildCount() - 1; i >= 0; i--) {
      Bean child = node.getChild(i);
      if (child.getBean() != null && value.getClass().isAssignableFrom(child.getBeanType())) {
        return child;
      }
    }
    return null;
  }
}
