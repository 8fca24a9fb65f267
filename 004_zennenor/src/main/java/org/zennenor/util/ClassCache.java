package org.zennenor.util;

import java.awt.Color;
import java.awt.Font;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Static registry of the application's classes: loading by name (a name starting with '.' is
 * relative to the classes prefix), implementations of interfaces, adapters (the Visualization or
 * State class of a model class), resources and bundles.
 */
public final class ClassCache {

	public static final ObjectFactory defaultFactory = new StringObjectFactory();
	/** The factories of the types that need their own, as piece files are read and written. */
	private static final Map factories = new HashMap();

	private static ClassLoader loader = ClassCache.class.getClassLoader();
	private static String applicationName;
	private static final Map classes = new HashMap();
	private static final Map implementations = new HashMap();
	private static final Map interfaces = new HashMap();
	private static final Map adapters = new HashMap();
	/** Classes offered for a base class, and its default class. */
	private static final Map lists = new HashMap();

	static {
		ObjectFactory coercer = new ValueCoercer();
		Class[] values = {Integer.class, int.class, Long.class, long.class, Float.class, float.class,
				Double.class, double.class, Byte.class, byte.class, Boolean.class, boolean.class};
		for (int i = 0; i < values.length; i++) {
			factories.put(values[i], coercer);
		}
		factories.put(Font.class, new FontTypeConverter());
		factories.put(Class.class, new ClassTypeConverter());
		factories.put(Color.class, new ColorTypeConverter());
	}

	private ClassCache() {
	}

	public static void init(ClassLoader classLoader, String name) {
		if (classLoader != null) {
			loader = classLoader;
		}
		applicationName = name;
	}

	public static void clear() {
		classes.clear();
	}

	private static String prefix() {
		return Version.defaultVersion.getClassesPrefix();
	}

	public static String expandClassName(String name) {
		return name != null && name.startsWith(".") ? prefix() + name : name;
	}

	/** The reverse of expandClassName. */
	public static String normalizeName(String name) {
		return name != null && name.startsWith(prefix() + ".") ? name.substring(prefix().length()) : name;
	}

	public static String getClassName(Class c) {
		return normalizeName(c.getName());
	}

	public static Class loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name, true, loader);
	}

	public static Class forName(String name) throws ClassNotFoundException {
		String full = expandClassName(name);
		Class c = (Class) classes.get(full);
		if (c == null) {
			c = loadClass(full);
			classes.put(full, c);
		}
		return c;
	}

	public static Class findClass(String name) throws ClassNotFoundException {
		return forName(name.trim());
	}

	public static URL getResource(String name) {
		return loader.getResource(name);
	}

	public static URL findResource(String name) {
		return getResource(name.startsWith("/") ? name.substring(1) : name);
	}

	public static ResourceBundle getBundle(Class c) {
		return AppContext.getBundle(c);
	}

	public static ResourceBundle getResourceBundle(Class c) {
		return c == null ? null : getBundle(c);
	}

	/** The key of a class in its package's bundle: its short name. */
	public static String getResourceKey(Class c) {
		String name = c.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public static String capitalize(String name) {
		if (name == null || name.length() == 0) {
			return name;
		}
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/** @return the bean info of c, or null when it cannot be had */
	public static BeanInfo getBeanInfo(Class c) {
		try {
			return Introspector.getBeanInfo(c);
		} catch (IntrospectionException e) {
			return null;
		}
	}

	public static Object newInstance(Class c, Object value) throws Exception {
		if (value instanceof Number) {
			Number n = (Number) value;
			if (c == float.class || c == Float.class) return new Float(n.floatValue());
			if (c == long.class || c == Long.class) return new Long(n.longValue());
			if (c == short.class || c == Short.class) return new Short(n.shortValue());
			if (c == byte.class || c == Byte.class) return new Byte(n.byteValue());
			if (c == double.class || c == Double.class) return new Double(n.doubleValue());
			if (c == int.class || c == Integer.class) return new Integer(n.intValue());
		}
		ObjectFactory factory = (ObjectFactory) factories.get(c);
		return (factory != null ? factory : defaultFactory).newInstance(c, value);
	}

	/** A new instance of the class registered as the implementation of c. */
	public static Object newRegisteredInstance(Class c, Object value) throws Exception {
		return newInstance(getImplementationClass(c), value);
	}

	public static Object createDefault(Class c, Object value) throws Exception {
		if (c.isPrimitive()) {
			return null;
		}
		if (c == Boolean.class) return Boolean.FALSE;
		if (c == Character.class) return new Character((char) 0);
		if (Number.class.isAssignableFrom(c) && c.getName().startsWith("java.lang.")) {
			return newInstance(c, new Double(0));
		}
		return newRegisteredInstance(c, value);
	}

	public static void registerImplementation(Class implementation, Class type) {
		implementations.put(type, implementation);
	}

	public static void registerInterface(Class implementation, Class type) {
		interfaces.put(implementation, type);
	}

	public static Class getImplementationClass(Class c) {
		Class i = (Class) implementations.get(c);
		return i != null ? i : c;
	}

	public static Class resolveClass(Class c) {
		return c == null ? null : getImplementationClass(c);
	}

	/** Offers c among the classes of base. */
	public static void cachelist0(Class c, Class base) {
		List l = (List) lists.get(base);
		if (l == null) {
			lists.put(base, l = new ArrayList());
		}
		if (!l.contains(c)) {
			l.add(c);
		}
	}

	/** Makes c the default class of base. */
	public static void cachelist1(Class c, Class base) {
		cachelist0(c, base);
		registerImplementation(c, base);
	}

	public static void registerAdapter(Class model, Class role, Class adapter) {
		adapters.put(model.getName() + "/" + role.getName(), adapter);
	}

	/**
	 * @return the adapter class of the given role registered for the class, its super classes or
	 *         its interfaces; null if none
	 */
	public static Object lookup(Class model, Class role) {
		for (Class c = model; c != null; c = c.getSuperclass()) {
			Object a = adapters.get(c.getName() + "/" + role.getName());
			if (a != null) {
				return a;
			}
			Class[] is = c.getInterfaces();
			for (int i = 0; i < is.length; i++) {
				Object b = lookup(is[i], role);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
