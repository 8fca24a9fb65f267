/*
 * Extends PropertyDescriptor with a second pair of accessors that take a key, a getter (Object
 * key) and a setter (Object key, value), and records the value type they share. Every constructor
 * and mapped setter runs findMappedPropertyType. It checks the accessors' signatures and throws
 * IntrospectionException with a localized message when they disagree.
 */
package org.zennenor.util.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import org.zennenor.util.Context;

public class MappedPropertyDescriptor extends PropertyDescriptor
{
  static ResourceBundle res = Context.getResources( MappedPropertyDescriptor.class );

  private Method mappedReadMethod;
  private Method mappedWriteMethod;
  private Class mappedPropertyType;

  /**
   * Uses the same capitalized names for the plain and keyed accessors. For example, a property
   * named color resolves getColor and setColor twice, once without and once with a key parameter.
   */
  public MappedPropertyDescriptor(String mappedPropertyName, Class beanClass)
      throws IntrospectionException, NoSuchMethodException
  { this( mappedPropertyName,beanClass,
          "get" + capitalize(mappedPropertyName),
          "set" + capitalize(mappedPropertyName),
          "get" + capitalize(mappedPropertyName),
          "set" + capitalize(mappedPropertyName)
        )
    ;
  }

  public MappedPropertyDescriptor( String mappedPropertyName,
                                   Class beanClass,
                                   String readMethodName,
                                   String writeMethodName,
                                   String mappedGetterName,
                                   String mappedSetterName
                                 )
      throws IntrospectionException,NoSuchMethodException
  { super( mappedPropertyName, beanClass, readMethodName, writeMethodName );

    mappedReadMethod = myFindReadMethod( beanClass, mappedGetterName );
    // The read method's return type must be known before the write lookup, because that lookup
    // searches for a setter taking Object and exactly that type. A missing method throws
    // NoSuchMethodException.
    mappedPropertyType = mappedReadMethod.getReturnType();
    mappedWriteMethod = myFindWriteMethod( beanClass, mappedSetterName );
    findMappedPropertyType();
  }
  Method myFindWriteMethod( Class beanClass, String methodName ) throws NoSuchMethodException
  { return beanClass.getMethod( methodName, new Class[] {Object.class, mappedPropertyType});
  }
  Method myFindReadMethod( Class beanClass, String methodName ) throws NoSuchMethodException
  { return beanClass.getMethod( methodName, new Class[] {Object.class} );
  }

  /**
   * Accepts the keyed accessors as given, null included; findMappedPropertyType still validates
   * whichever are present.
   */
  public MappedPropertyDescriptor( String mappedPropertyName,
                                   Method readMethod,
                                   Method writeMethod,
                                   Method mappedGetterMethod,
                                   Method mappedSetterMethod
                                 )
      throws IntrospectionException
  { super( mappedPropertyName, readMethod, writeMethod );

    mappedReadMethod = mappedGetterMethod;
    mappedWriteMethod = mappedSetterMethod;
    findMappedPropertyType();
  }

  public Method getMappedReadMethod()
  { return mappedReadMethod;
  }
  public void setMappedReadMethod( Method mappedGetter ) throws IntrospectionException
  { mappedReadMethod = mappedGetter;
    findMappedPropertyType();
  }

  public Method getMappedWriteMethod()
  { return mappedWriteMethod;
  }
  public void setMappedWriteMethod( Method mappedSetter ) throws IntrospectionException
  { mappedWriteMethod = mappedSetter;
    findMappedPropertyType();
  }

  public Class getMappedPropertyType()
  { return mappedPropertyType;
  }

  /**
   * The type is recomputed from scratch. The read method must take one parameter and must not
   * return void, and the write method must take two. The write method's second parameter must be
   * the very class the read method returns, with no subtype accepted. With neither method present,
   * the type stays null.
   */
  private void findMappedPropertyType() throws IntrospectionException
  { mappedPropertyType = null;
    if( mappedReadMethod != null )
    { int params = mappedReadMethod.getParameterTypes().length;
      if( params != 1 )
        throw new IntrospectionException(  res.getString("bad mapped read method") );
      mappedPropertyType = mappedReadMethod.getReturnType();
      if ( mappedPropertyType == Void.TYPE )
        throw new IntrospectionException( res.getString("mapped read method should not return void.") );
    }
    if( mappedWriteMethod != null )
    { Class params[] = mappedWriteMethod.getParameterTypes();
      if( params.length != 2 )
        throw new IntrospectionException( res.getString("bad mapped write method") );
      if( mappedPropertyType != null )
        if( mappedPropertyType != params[1] )
          throw new IntrospectionException( res.getString("type mismatch between mapped access method and map method") );

      mappedPropertyType = params[1];
    }
  }

  /**
   * Upper-cases only the first character, so color becomes Color, and an empty name is returned as
   * is.
   */
  static String capitalize(String name)
  { if (name.length() == 0) return name;
    char[] chars = name.toCharArray();
    chars[0] = Character.toUpperCase(chars[0]);
    return new String(chars);
  }
}
