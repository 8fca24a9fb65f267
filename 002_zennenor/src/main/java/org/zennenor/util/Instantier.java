/*
 * Creates an object of a class by reflection, picking a public constructor whose one parameter is
 * the argument's class or a superclass, or the no-argument constructor when the argument is null.
 */
package org.zennenor.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class Instantier {
	public Object instantiate(Class c, Object arg)
	throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {
		Class[] argTypes = null;
		Class argClass = arg == null ? Object.class : arg.getClass();
		Constructor constructor = null;
		// An ArrayList argument tries ArrayList, AbstractList, then AbstractCollection, and stops
		// before Object, so constructors taking Object or an interface are never chosen.
		while (constructor == null && (arg == null || argClass != Object.class)) {
			if (arg == null) {
				argTypes = null;
			}
			else {
				argTypes = new Class[] {argClass};
			}
			try {
				constructor = c.getConstructor(argTypes);
			} catch (NoSuchMethodException e) {
				// not to worry!
			}
			if (arg == null) {
				// only the no-argument constructor applies.
				break;
			}
    	    if (argClass != null && argClass != Object.class) {
    	    	// try this arg class' superclass.
    	    	argClass = argClass.getSuperclass();
    	    }
		}
		if (constructor == null) {
			throw new NoSuchMethodException(c.getName());
		}
		Object[] args = null;
		if (arg != null) args = new Object[] { arg };
		return constructor.newInstance(args);
	}
}
