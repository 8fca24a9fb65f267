/*
 * Creates an instance of a class through a public constructor chosen from the argument's runtime
 * type. With an argument, it tries a one-parameter constructor for the argument's class, then for
 * each superclass in turn, stopping before Object. With null, it looks only for a public
 * no-argument constructor. StringAwareFactory and WrapperFactory override newInstance to
 * special-case some target types.
 */
package org.zennenor.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ObjectFactory
{
	public Object newInstance(Class type, Object arg)
		throws IllegalAccessException, InstantiationException, InvocationTargetException
	{
		Class argType;

		if (arg == null)
		{
		    if ( objectClass == null )
		    {
		        argType = loadClass( "java.lang.Object" );
		        objectClass = argType;
		    }
		    else
		    {
		        argType = objectClass;
		    }
		}
		else
		{
			argType = arg.getClass();
		}

		Class currentClass = argType;
		Constructor constructor = null;
		Class[] ctorArgs = null;

		// For an Integer argument the loop tries (Integer) and then (Number). It never tries
		// (Object) or an interface such as Comparable, so a constructor with such a parameter is
		// not found and InstantiationException follows.
		while (constructor == null && (arg == null || currentClass != Object.class ) )
		{
			if (arg != null)
			{
				ctorArgs = new Class[1];
				ctorArgs[0] = currentClass;
			}
			try
			{
			    // When arg is null, ctorArgs stays null, which getConstructor treats as an empty
			    // parameter list.
			    constructor = type.getConstructor(ctorArgs);
			} catch (NoSuchMethodException nsme)
			{
			    // With a null argument only one attempt is made; a missing no-argument constructor
			    // ends the loop with constructor still null.
			    if (arg == null)
			    {
			        break;
			    }
			}

			if (currentClass != null && currentClass != Object.class )
			{
				currentClass = currentClass.getSuperclass();
			}
		}
		
		Object[] args = null;
		if (arg != null)
		{
		    args = new Object[1];
			args[0] = arg;
		}
		if (constructor == null)
		{
		    throw new InstantiationException("No suitable public constructor for " + type.getName());
		}
		// An exception thrown by the constructor itself reaches the caller wrapped in
		// InvocationTargetException.
		return constructor.newInstance(args);
	 }

 	private static Class objectClass;

	private static Class loadClass ( String name )
	{

		try
		{
		    return Class.forName( name );
		}
		catch ( ClassNotFoundException classNotFoundException )
		{
			throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(classNotFoundException));
		}

	}

}
