package org.zennenor.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ObjectFactory {
  // Finds a constructor of targetClass taking the value's class (or one of its
  // superclasses); a null value uses the no-argument constructor.
  public Object newInstance(Class targetClass, Object val)
      throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    Constructor matchCon = null;
    Object[] args = null;
    Class valClass = null;
    Class[] argTypes = null;

    if (val == null)
    {
      valClass = Object.class;
    }
    else
    {
      valClass = val.getClass();
    }
      
    Class matchClass = valClass;
    // Walks val's class and its superclasses, stopping before Object. A null val makes one pass
    // with null argTypes, which asks for the no-argument constructor.
    while (matchCon == null &&
        (val == null || matchClass != Object.class))
    {
      // Interfaces of val are never tried, only the superclass chain.
      if (val != null) 
      {
        argTypes = new Class[1];
        argTypes[0] = matchClass;
      }
      try
      {
        matchCon = targetClass.getConstructor(argTypes);
      }
      catch (NoSuchMethodException e)
      {
        // no constructor for this type, try the superclass next
        if (val == null)
          throw e;
      }
      if (val != null)
        args = new Object[] {val}; 

      // Object itself is never tried as a parameter type. For an Integer val the order is Integer,
      // then Number, then the loop ends.
      if (matchClass != null && matchClass != Object.class)
      {
        matchClass = matchClass.getSuperclass();
      }
    }
    if (matchCon == null)
      throw new NoSuchMethodException(targetClass.getName());
    // args stays null for a null val, so the no-argument constructor is called.
    return matchCon.newInstance(args);
  }
}
