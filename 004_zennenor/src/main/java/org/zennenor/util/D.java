package org.zennenor.util;

/**
 * Class helper of the recent files list, also instantiated by name.
 */
public class D {
	public D(String name) {
	}

	public static Class loadClass(String name) throws ClassNotFoundException {
		return ClassCache.loadClass(name);
	}

	public static String nameOf(Class c) {
		return c.getName();
	}

	public static Object instantiate(Class c, Object value) throws Exception {
		return ClassCache.newInstance(c, value);
	}

	public static String toKey(String s) {
		return Util.mangle(s);
	}

	public static String convert(String s) {
		return s;
	}
}
