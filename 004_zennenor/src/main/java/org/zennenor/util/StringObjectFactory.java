package org.zennenor.util;

import java.lang.reflect.InvocationTargetException;

final class StringObjectFactory extends ObjectFactory
{
  public final Object newInstance(Class targetClass, Object val)
      throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
     // String targets are built directly: a null val gives "", otherwise toString. All other
     // targets use the reflective lookup.
     if (targetClass == String.class)
    {
      if (val != null)
      {
        return val.toString();
      }
      return "";
    }
        
    return super.newInstance(targetClass, val);
  }
}
