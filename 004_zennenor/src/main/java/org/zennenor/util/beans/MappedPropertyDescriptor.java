/*
 * Describes a map-like bean property: it is read and written as a whole through the inherited
 * PropertyDescriptor accessors, and per key through a getter taking an Object key and a setter
 * taking a key and a value. The public constructor uses one name for both levels, so for "prices"
 * the bean needs getPrices()/setPrices(..) as well as getPrices(Object) and setPrices(Object, T).
 * The value type is taken from the keyed getter and must match the setter's second parameter
 * exactly.
 */
package org.zennenor.util.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import org.zennenor.util.AppContext;

public class MappedPropertyDescriptor extends PropertyDescriptor {

  private static ResourceBundle messages = AppContext.getBundle(MappedPropertyDescriptor.class);

  public MappedPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException, NoSuchMethodException {
    this(propertyName, beanClass,
            "get" + capitalize(propertyName), "set" + capitalize(propertyName),
            "get" + capitalize(propertyName), "set" + capitalize(propertyName));
  }

  private MappedPropertyDescriptor(String propertyName, Class beanClass,
                               String simpleReadName, String simpleWriteName,
                               String mappedReadName, String mappedWriteName)
      throws IntrospectionException, NoSuchMethodException {
    super(propertyName, beanClass, simpleReadName, simpleWriteName);
    mappedReadMethod=beanClass.getMethod(mappedReadName, Object.class);
    mappedType=mappedReadMethod.getReturnType();
    // The setter is looked up with the getter's return type as its value parameter, so a setter
    // taking a supertype is not found.
    mappedWriteMethod=beanClass.getMethod(mappedWriteName,Object.class,mappedType);
    Class[] params;
    // The value type is worked out again from the resolved methods, checking that the getter takes
    // one argument and returns something and that the setter takes two arguments of matching type.
    mappedType=null;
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

  public final Class getMappedType(){
    return mappedType;
  }

  private Class mappedType;
  private Method mappedReadMethod;
  private Method mappedWriteMethod;

  /**
   * Upper-cases only the first character, so "urlMap" becomes "UrlMap"; an empty name is returned
   * as is.
   */
  private static String capitalize(String s) {
    if (s.length() == 0) {
      return s;
    }
    char[] chars = s.toCharArray();
    chars[0] = Character.toUpperCase(chars[0]);
    return new String(chars);
  }
}
