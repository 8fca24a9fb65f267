package org.zennenor.util;

import java.lang.reflect.InvocationTargetException;

final class ClassConverter extends ObjectFactory {
  public final Object newInstance(Class returnType, Object initialValue)
    throws IllegalAccessException, InstantiationException, InvocationTargetException
  {   
    if (returnType == (ResourceLocator.classClass == null ? (ResourceLocator.classClass = ResourceLocator.classForName("java.lang.Class")) :
		       ResourceLocator.classClass)) {
      if (initialValue == null)
        return returnType;
      else
        return (ResourceLocator.classForName(initialValue.toString()));
    }

    return super.newInstance(returnType, initialValue);
  }
}
