package org.zennenor.util;

/**
 * Helpers of the registration and demo checks.
 */
public final class Util {
	private Util() {
	}

	/** Turns a plain name into the form it is stored under (a stable, not readable key). */
	public static String mangle(String s) {
		return Integer.toHexString(s.hashCode());
	}

	public static Class loadClass(String name) throws ClassNotFoundException {
		return ClassCache.loadClass(name);
	}
}
