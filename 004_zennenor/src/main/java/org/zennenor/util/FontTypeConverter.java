/*
 * Turns a value into a Font when Font is requested: null gives plain 12-point SansSerif, and
 * otherwise Font.decode parses its toString. Other types fall through to ObjectFactory.
 */
package org.zennenor.util;

import java.awt.Font;
import java.lang.reflect.InvocationTargetException;

final class FontTypeConverter
	extends ObjectFactory {

	public final Object newInstance(Class c, Object obj) throws
		IllegalAccessException,
		InstantiationException,
		NoSuchMethodException,
		InvocationTargetException {
		if(c == Font.class) {
			if(obj != null) {
				String str = obj.toString();

				return Font.decode(str);
			} else
				return new Font("SansSerif", Font.PLAIN, 12);
		}

		return super.newInstance(c, obj);
	}
}
