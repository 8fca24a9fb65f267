/*
 * Extends the object factory so Class-typed values are resolved from their name, passing every
 * other return type to the inherited factory.
 */
package org.zennenor.util;

import java.lang.reflect.InvocationTargetException;

final class ClassConverter extends ObjectFactory {
  public final Object newInstance(Class returnType, Object initialValue)
    throws IllegalAccessException, InstantiationException, InvocationTargetException
  {   
    if (returnType == Class.class) {
      // With no initial value, Class.class itself is returned.
      if (initialValue == null)
        return returnType;
      else
        return (ResourceLocator.classForName(initialValue.toString()));
    }

    return super.newInstance(returnType, initialValue);
  }
}
