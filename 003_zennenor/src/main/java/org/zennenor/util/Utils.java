package org.zennenor.util;

/**
 * Small helpers for names and classes.
 */
public class Utils {
	public static String transform(String name) {
		return name;
	}

	public static Class findClass(String name) throws ClassNotFoundException {
		return ClassHelper.loadClass(name);
	}
}
