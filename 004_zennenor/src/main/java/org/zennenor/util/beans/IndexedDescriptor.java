package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.lang.reflect.Method;

/**
 * Describes a collection property by its accessors: the whole collection is read and written with
 * getItems/setItems, and one item with getItem(int)/setItem(int,item) when the class has them.
 */
public class IndexedDescriptor extends FeatureDescriptor {
  private Method collectionRead, collectionWrite, read, write;

  public IndexedDescriptor(String name, Class beanClass, String collectionReader, String collectionWriter,
                           String itemReader, String itemWriter) throws IntrospectionException, NoSuchMethodException {
    setName(name);
    collectionRead = beanClass.getMethod(collectionReader, new Class[0]);
    Method[] methods = beanClass.getMethods();
    for (int i = 0; i < methods.length; i++) {
      Class[] params = methods[i].getParameterTypes();
      String n = methods[i].getName();
      if (n.equals(collectionWriter) && params.length == 1 && params[0].isAssignableFrom(collectionRead.getReturnType()))
        collectionWrite = methods[i];
      else if (n.equals(itemReader) && params.length == 1 && params[0] == int.class)
        read = methods[i];
      else if (n.equals(itemWriter) && params.length == 2 && params[0] == int.class)
        write = methods[i];
    }
  }

  public final Method getCollectionReadMethod() {
    return collectionRead;
  }

  public final Method getCollectionWriteMethod() {
    return collectionWrite;
  }

  public final Class getCollectionType() {
    return collectionRead.getReturnType();
  }

  /** the item reader, null when the class has none */
  public final Method getReadMethod() {
    return read;
  }

  /** the item writer, null when the class has none */
  public final Method getWriteMethod() {
    return write;
  }

  /** the item type */
  public final Class getPropertyType() {
    if (write != null)
      return write.getParameterTypes()[1];
    if (read != null)
      return read.getReturnType();
    return collectionRead.getReturnType().isArray() ? collectionRead.getReturnType().getComponentType() : Object.class;
  }
}
