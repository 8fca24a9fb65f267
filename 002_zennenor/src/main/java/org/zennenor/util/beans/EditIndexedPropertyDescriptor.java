package org.zennenor.util.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import org.zennenor.util.Context;

/**
 * This is a replacement for the java.beans.IndexedPropertyDescriptor
 * class that does not requires that each indexed property accessor
 * take all elements of an indexed property. With such an IndexDedPropertyDecriptor,
 * only recursive indexed properties will be correctly interpreted.
 */

public class EditIndexedPropertyDescriptor extends PropertyDescriptor {
  static ResourceBundle res = Context.getResources(EditIndexedPropertyDescriptor.class);

  private Class indexedPropertyType;
  private Method indexedReadMethod;
  private Method indexedWriteMethod;

  /**
   * Constructs a PropertyDescriptor for a property that follows
   * the standard Java conventions by having getFoo and setFoo
   * accessor methods.  Thus if the argument name is "fred", it will
   * assume that the caller wants a getFred and/or setFred methods.
   * This class also assumes that the datatype corresponding to the
   * fred property is specified by the type parameter, and that int indexes
   * are used to access each value of the array, e.g. getFred(1).
   *
   * @param propertyName The programmatic name of the property.
   * @param type The type specifying the classes of the property to be
   *         used to read or write the property
   * @exception IntrospectionException if an exception occurs during
   *              introspection.
   */
  public EditIndexedPropertyDescriptor(String propertyName, Class type)
					      throws IntrospectionException, NoSuchMethodException {
    // For "fred" this looks for getFred() and setFred(...) plus the overloads getFred(int) and
    // setFred(int, T).
    this(propertyName, type, "get" + capitalize(propertyName),
	 "set" + capitalize(propertyName),
	 "get" + capitalize(propertyName),
	 "set" + capitalize(propertyName));
  }

  /**
   * Constructs a PropertyDescriptor for a property that follows
   * the standard extended Indexed Property Descriptor.
   *
   * @param propertyName The programmatic name of the property.
   * @param type The type specifying the classes of the property to be
   *         used to read or write the property
   * @param readMethod The name of the methods used to read the property.
   * @param writeMethod The name of the method used to write the property.
   * @param indexedReadMethod The name of the methods used to read
   *          one element of  property.
   * @param indexedWriteMethod The name of the method used to write
   *               one element of the property.
   * @exception IntrospectionException if an exception occurs during
   *              introspection.
   */
  public EditIndexedPropertyDescriptor(String propertyName, Class type,
				   String readMethod, String writeMethod,
				    String indexedReadMethod, String indexedWriteMethod)
				                          throws IntrospectionException, NoSuchMethodException {
    // type is the class searched for the accessors.
    super(propertyName, type, readMethod, writeMethod);

    // The read method must be found first: it sets indexedPropertyType, which the write lookup
    // uses as its second parameter type. With no indexed getter that type is Object, so only
    // setX(int, Object) matches.
    this.indexedReadMethod = myFindReadMethod(type, indexedReadMethod);
    this.indexedWriteMethod = myFindWriteMethod(type, indexedWriteMethod);

    // Recomputes and validates the element type from the methods actually found.
    findIndexedPropertyType();
  }

  /**
   * Finds public methods only, inherited ones included. A missing method gives null rather than an
   * exception.
   */
  Method myFindWriteMethod(Class cls, String methodName) throws NoSuchMethodException {
    Class args[] = new Class[2];
    args[0] = Integer.TYPE;
    args[1] = indexedPropertyType;
    try {
      return( cls.getMethod(methodName, args) );
    }
    catch( NoSuchMethodException e ) {
      return( null );
    }
  }

    /**
     * Side effect: sets indexedPropertyType to the getter's return type, or to Object when the
     * getter is absent.
     */
    Method myFindReadMethod(Class cls, String methodName) throws NoSuchMethodException {
    Class args[] = new Class[1];
    args[0] = Integer.TYPE;
    try {
      Method result = cls.getMethod(methodName, args);
      indexedPropertyType = result.getReturnType();
      return result;
    }
    catch( NoSuchMethodException e ) {
      indexedPropertyType = Object.class;
      return( null );
    }
  }

  /**
   * Constructs a PropertyDescriptor.
   *
   * @param propertyName The programmatic name of the property.
   * @param readMethod The method used to read the indexed property values.
   * @param writeMethod The method used to write the indexed property values.
   * @param indexedReadMethod The method used to read an indexed property value.
   * @param indexedWriteMethod The method used to write an indexed property value.
   * @exception IntrospectionException if an exception occurs during
   *              introspection.
   */
  public EditIndexedPropertyDescriptor(String propertyName,
				   Method readMethod, Method writeMethod,
				   Method indexedReadMethod, Method indexedWriteMethod)
				                                        throws IntrospectionException {
    super(propertyName, readMethod, writeMethod);
    this.indexedReadMethod = indexedReadMethod;
    this.indexedWriteMethod = indexedWriteMethod;
    findIndexedPropertyType();
  }

  /**
   * Gets the method that should be used to read an indexed
   * property value.
   * @return The method that should be used to read an indexed
   * property value.
   * May return null if the property can't be read using
   * an indexed method, e.g. because it has the wrong type.
   */
  public Method getIndexedReadMethod() {
    return indexedReadMethod;
  }

  /**
   * Sets the method that should be used to read an indexed
   * property value.
   * @param readMethod The new indexed read method.
   */
  public void setIndexedReadMethod(Method readMethod)
  				throws IntrospectionException {
    this.indexedReadMethod = readMethod;
    findIndexedPropertyType();
  }

  /**
   * Gets the method that should be used to write an indexed
   * property value.
   * @return The method that should be used to write an indexed
   * property value.
   * May return null if the property can't be read using
   * an indexed method, e.g. because it has the wrong type.
   */
  public Method getIndexedWriteMethod() {
    return indexedWriteMethod;
  }

  /**
   * Sets the method that should be used to write an indexed
   * property value.
   * @param writeMethod The new indexed write method.
   */
  public void setIndexedWriteMethod(Method writeMethod)
  				throws IntrospectionException{
    this.indexedWriteMethod = writeMethod;
    findIndexedPropertyType();
  }

  /**
   * Gets the Java type info for indexed values of the property.
   *
   * @return The java.lang.Class corresponding to the decriptor return type.
   */
  public Class getIndexedPropertyType() {
    return indexedPropertyType;
  }

  //======================================================================
  //                      Private methods
  //======================================================================

  private void findIndexedPropertyType()
				              throws IntrospectionException  {
    // When both methods are absent, the type stays null.
    indexedPropertyType = null;
	if( indexedReadMethod != null ) {
		Class params[] = indexedReadMethod.getParameterTypes();
		if (params.length != 1)
			throw new IntrospectionException(res.getString("bad indexed read method"));
		if (params[0] != Integer.TYPE)
			throw new IntrospectionException(res.getString("non int index to read method"));
		indexedPropertyType = indexedReadMethod.getReturnType();
	if (indexedPropertyType == Void.TYPE)
			throw new IntrospectionException(res.getString("indexed read method"));
	}
	if( indexedWriteMethod != null ) {
	  Class params[] = indexedWriteMethod.getParameterTypes();
		if (params.length != 2)
			throw new IntrospectionException(res.getString("bad indexed write method"));
		if (params[0] != Integer.TYPE)
			throw new IntrospectionException(res.getString("non int index to write method"));
		// Element types must match exactly, so a subtype in the setter is rejected. With only a
		// setter, its parameter type becomes the element type.
		if ((indexedPropertyType != null) && (indexedPropertyType != params[1]))
			throw new IntrospectionException(res.getString("type mismatch between indexed and global methods"));
          indexedPropertyType = params[1];
        }
  }

  /**
   * Converts the first character of a string to upper case.
   *
   * @param  name The string to be capitalized.
   * @return  The capitalized version of the string.
   */
  static String capitalize(String name) {
    // Only the first character changes: "fred" gives "Fred". An empty name is returned as is.
    if (name.length() == 0) {
      return name;
    }
    char chars[] = name.toCharArray();
    chars[0] = Character.toUpperCase(chars[0]);
    return new String(chars);
  }
}
