/*
 * Describes a bean property read and written by key: besides the plain getter and setter checked
 * by PropertyDescriptor, it resolves a public getter taking one Object key and a setter taking the
 * key and a value. The public constructor uses get and set plus the capitalized name for both
 * pairs, so a property items needs getItems(), setItems with one argument, getItems(Object) and
 * setItems(Object, T). The keyed methods are checked for parameter count, a non-void getter and a
 * matching value type, which becomes the mapped type.
 */
package org.zennenor.util.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import org.zennenor.util.HighCContext;

/** Mapped properties aren't supported in java, but they may be very useful.
  * This is the mapped counterpart of java.beans.IndexedPropertyDescriptor */
public class MappedPropertyDescriptor extends PropertyDescriptor {

  public MappedPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException, NoSuchMethodException {
    this(propertyName, beanClass,
         "get"+capitalize(propertyName), "set"+capitalize(propertyName),
         "get"+capitalize(propertyName), "set"+capitalize(propertyName));
  }


  private MappedPropertyDescriptor(String propertyName, Class beanClass,
            String getterName, String setterName, String mappedGetterName,
            String mappedSetterName)
              throws IntrospectionException, NoSuchMethodException {
    super(propertyName, beanClass, getterName, setterName);
    // getMethod finds only public methods and throws NoSuchMethodException when one is absent; the
    // getter's return type fixes the setter's value parameter.
    mappedReadMethod = beanClass.getMethod(mappedGetterName, new Class[] {Object.class});
    mappedType = mappedReadMethod.getReturnType();
    mappedWriteMethod = beanClass.getMethod(mappedSetterName, new Class[] {Object.class, mappedType});
    Class params[];
    // The type is cleared and derived again by the checks below, which throw
    // IntrospectionException with a message looked up in the bundle.
    mappedType = null;

    // Figure out our methods and property types.
    if (mappedReadMethod != null) {
      params = mappedReadMethod.getParameterTypes();
      if (params.length != 1) {
        throw new IntrospectionException(messages.getString("bad mapped read method"));
      }
      mappedType = mappedReadMethod.getReturnType();
      if (mappedType == void.class) {
        throw new IntrospectionException(messages.getString("mapped read method should not return void."));
      }
    }
    if (mappedWriteMethod != null) {
      params = mappedWriteMethod.getParameterTypes();
      if (params.length != 2) {
        throw new IntrospectionException(messages.getString("bad mapped write method"));
      }
      if (mappedType != null && mappedType != params[1]) {
        throw new IntrospectionException(messages.getString("type mismatch between mapped access method and map method"));
      }
      mappedType = params[1];
    }
  }

  public final Method getMappedReadMethod() {
    return mappedReadMethod;
  }

  public final Method getMappedWriteMethod() {
    return mappedWriteMethod;
  }

  public final Class getMappedType() {
    return mappedType;
  }


  /**
   * Upper-cases only the first character, so items becomes Items; an empty name is returned
   * unchanged.
   */
  private static String capitalize(String target) {
    if (target.length() == 0) return target;
    char cs[] = target.toCharArray();
    cs[0] = Character.toUpperCase(cs[0]);
    return new String(cs);
  }

  private static ResourceBundle messages = HighCContext.getBundle(MappedPropertyDescriptor.class);
  private Class mappedType;
  private Method mappedReadMethod;
  private Method mappedWriteMethod;
}
