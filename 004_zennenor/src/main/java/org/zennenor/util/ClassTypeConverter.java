/*
 * Converts a value to a Class when Class itself is requested: null yields Class.class, and
 * anything else is looked up by its toString name through ClassCache. Every other type goes to
 * ObjectFactory.
 */
package org.zennenor.util;

import java.lang.reflect.InvocationTargetException;

final class ClassTypeConverter
	extends ObjectFactory {

	public final Object newInstance(Class c, Object obj) throws
		IllegalAccessException,
		InstantiationException,
		NoSuchMethodException,
		InvocationTargetException {
		if(c == Class.class) {
			if(obj == null)
				return c;

			String str = obj.toString();

			try {
				return ClassCache.forName(str);
			} catch(ClassNotFoundException ex) {
				throw new InstantiationException(ex.getMessage());
			}
		}

		return super.newInstance(c, obj);
	}
}
