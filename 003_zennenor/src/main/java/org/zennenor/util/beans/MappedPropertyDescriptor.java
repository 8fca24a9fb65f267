package org.zennenor.util.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import org.zennenor.util.ObfuscatedContext;

/** 
 * Provides a bean's mapped properties.
 */

public class MappedPropertyDescriptor extends PropertyDescriptor {

    /**
     * Supplies the IntrospectionException messages below, looked up by their English keys.
     */
    private static ResourceBundle resourceBundle = ObfuscatedContext.getBundleFor(MappedPropertyDescriptor.class);
    private Method readMethod;
    private Method writeMethod;
    private Class propertyType;
    
    /**
     * This constructor takes the name of a simple property and derives the method
     * names for reading and writing the property.
     * @param propertyName The programmatic name of the property.
     * @param bean The class of the target bean.
     * @exception IntrospectionException if an exception occurs during 
     *              introspection.   
     * @exception NoSuchMethodException if a mapped access method is missing.
     */
    public MappedPropertyDescriptor(String propertyName, Class bean)
                             throws IntrospectionException, NoSuchMethodException
    {
        // "foo" gives getFoo and setFoo, used for both the plain and the mapped accessors, so the
        // class must have getFoo(), setFoo(x), getFoo(Object) and setFoo(Object, T).
        this(propertyName, bean, "get"+capitalizeFirst(propertyName),
		"set"+capitalizeFirst(propertyName),
		"get"+capitalizeFirst(propertyName),
		"set"+capitalizeFirst(propertyName));
    }
    
    /**
     * This constructor takes the name of a simple property, and explicit
     * names for the reader and writer methods.
     * @param propertyName The programmatic name of the property.
     * @param bean The Class object for the target bean.
     * @param getterName The name of the getter method.
     * @param setterName The name of the setter method.
     * @param mappedGetterName The name of the mapped getter method.
     * @param mappedSetterName The name of the mapped setter method.
     * @exception IntrospectionException if an exception occurs during 
     *		introspection.
     * @exception NoSuchMethodException if a mapped access method is missing.
     */
    private MappedPropertyDescriptor(String propertyName, Class bean, 
				     String getterName, String setterName,
				     String mappedGetterName, String mappedSetterName) 
                                        throws IntrospectionException, NoSuchMethodException
    {
        // The plain getter and setter are checked here, before any mapped method is looked up.
        super(propertyName, bean, getterName, setterName);
        // getMethod finds only public methods and throws NoSuchMethodException if one is missing.
        readMethod = bean.getMethod(mappedGetterName, Object.class);
        propertyType = readMethod.getReturnType();
        // The setter's second parameter must exactly match the mapped getter's return type, e.g.
        // String getFoo(Object) needs setFoo(Object, String).
        writeMethod = bean.getMethod(mappedSetterName, Object.class, propertyType);
	// The type is cleared and then derived again by the checks below.
	propertyType = null;
	if (readMethod != null) {
	    Class params[] = readMethod.getParameterTypes();
	    if (params.length != 1) {
		throw new IntrospectionException(resourceBundle.getString("bad mapped read method"));
	    }
	    propertyType = readMethod.getReturnType();
	    if (propertyType == Void.TYPE) {
		throw new IntrospectionException(resourceBundle.getString("mapped read method should not return void."));
	    }
	}
	if (writeMethod != null) {
	    Class params[] = writeMethod.getParameterTypes();
	    if (params.length != 2) {
		throw new IntrospectionException(resourceBundle.getString("bad mapped write method"));
	    }
	    // The classes must be identical; a subclass or superclass is rejected.
	    if (propertyType != null && propertyType != params[1]) {
		throw new IntrospectionException(resourceBundle.getString("type mismatch between mapped access method and map method"));
	    }
	    // The final type is the write method's second parameter.
	    propertyType = params[1];
	}
    }
    
    /**
     * Gets the method that should be used to read a mapped property value.
     * @return The method that should be used to read the property value.
     */
    public final Method getMappedReadMethod() {
	return readMethod;
    }
    
    /**
     * Gets the method that should be used to write a mapped property value.
     * @return The method that should be used to write the property value.
     */
    public final Method getMappedWriteMethod() {
        return writeMethod;
    }
    
    /**
     * Return the Java type info for the mapped property.
     * Note that the "PropertyType" of an mapped property is the return type
     * of the getter for the property and type of last argument of
     * the method for the setter for the property.
     *
     * @return The type of value accessed by the property's mapped read and write
     *			methods.
     */
    public final Class getMappedType() {
        return propertyType;
    }
    
    private static String capitalizeFirst(String propertyName) {
	// An empty name is returned unchanged, which gives the method names "get" and "set".
	if (propertyName.length() == 0) {
	    return propertyName;
	}
	char[] result = propertyName.toCharArray();
	// Only the first character changes: "fooBar" becomes "FooBar".
	result[0] = Character.toUpperCase(result[0]);
	return new String(result);
    }
}
