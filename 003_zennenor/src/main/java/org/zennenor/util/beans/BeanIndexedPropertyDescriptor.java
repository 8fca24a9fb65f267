/*
 * Adds indexed accessors to a standard JavaBeans property descriptor. The indexed getter and
 * setter are looked up by name as public methods of the binding class, and their signatures are
 * checked against each other. The shared element type is recorded as well. Any inconsistent
 * signature aborts construction with a localized IntrospectionException.
 */
package org.zennenor.util.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.zennenor.util.ObfuscatedContext;

/**
 * A property descriptor that also resolves the indexed read and write methods.
 */
public class BeanIndexedPropertyDescriptor extends PropertyDescriptor
{
    /**
     * Source of the localized IntrospectionException texts.
     */
    static private java.util.ResourceBundle messages =
        ObfuscatedContext.getBundleFor(BeanIndexedPropertyDescriptor.class);    
	private Class            indexedType;
    private Method             indexedReadMethod;
    private Method             indexedWriteMethod;

	public BeanIndexedPropertyDescriptor(String property,
	                                     Class bindingClass,
										 String getter,
										 String setter,
	                                     String indexGetter,
	                                     String indexSetter) throws IntrospectionException
	{
		super(property, bindingClass, getter, setter);
		// The read lookup must run first: it leaves indexedType at the getter's return type, or at
		// Object.class, and the write lookup uses that type for the setter's second parameter. For
		// example, String getItem(int) makes the setter search for setItem(int, String).
		indexedReadMethod = findIndexedReadMethod(bindingClass, indexGetter);
		indexedWriteMethod = findIndexedWriteMethod(bindingClass, indexSetter);
		// Cleared so the checks below rebuild the element type only from the methods actually
		// found. It stays null if neither was found.
		indexedType = null;
		if (indexedReadMethod != null)
		{
			Class args[] = indexedReadMethod.getParameterTypes();
			if (args.length != 1)
			{
				throw new IntrospectionException(messages.getString("bad indexed read method"));
			} else if (args[0] != int.class)
			{
				throw new IntrospectionException(messages.getString("non int index to read method"));
			} else
			{
				indexedType = indexedReadMethod.getReturnType();
				// A void getter cannot provide elements.
				if (indexedType == void.class)
				{
					throw new IntrospectionException(messages.getString("indexed read method"));
				}
			}
		}
		if (indexedWriteMethod != null)
		{
			Class args[] = indexedWriteMethod.getParameterTypes();
			// The setter must take exactly an int index and one element.
			if (args.length != 2)
			{
				throw new IntrospectionException(messages.getString("bad indexed write method"));
			} else if (args[0] != int.class)
			{
				throw new IntrospectionException(messages.getString("non int index to write method"));
			} else if (indexedType != null && indexedType != args[1])
			{
				throw new IntrospectionException(messages.getString("type mismatch between indexed and global methods"));
			} else
			{
				// Without a getter, the element type comes from the setter's second parameter.
				indexedType = args[1];
			}
		}
	}

	private Method findIndexedWriteMethod(Class bindingClass, String indexSetter)
	{
		// Depends on indexedType having been set by findIndexedReadMethod beforehand.
		Class args[] = {int.class, indexedType};
		try
		{
			// Class.getMethod finds public methods only, inherited ones included. A missing setter
			// yields null instead of an error.
			Method write = bindingClass.getMethod(indexSetter, args);
			return write;
		} catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	private Method findIndexedReadMethod(Class bindingClass, String indexGetter)
	{
		Class args[] = {int.class};
		try
		{
		    Method read = bindingClass.getMethod(indexGetter, args);
	        indexedType = read.getReturnType();
			return read;
		} catch (NoSuchMethodException e)
		{
	        // Object.class lets the setter still be found as (int, Object) when no getter exists.
	        indexedType = Object.class;
			return null;
		}
	}

	private static Class objectClass = null;

	public final Method getIndexedReadMethod()
	{
		return indexedReadMethod;
	}

	public final Method getIndexedWriteMethod()
	{
		return indexedWriteMethod;
	}

	public final Class getIndexedType()
	{
		// Null when neither indexed method was found.
		return indexedType;
	}
}
