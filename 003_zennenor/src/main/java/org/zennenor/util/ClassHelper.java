package org.zennenor.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Class lookup and registries: class names (a name starting with '.' is short for the classes
 * prefix), the implementations and views registered for model classes, bean creation and
 * resources.
 */
public class ClassHelper {
	/** Classes found by name so far. */
	public static Map cache = new HashMap();

	/** Loaders registered by name, tried in turn when a class is not found. */
	private static Map loaders = new HashMap();
	/** interface or base class -> list of implementation classes */
	private static Map implementations = new HashMap();
	/** interface or base class -> default implementation */
	private static Map defaults = new HashMap();
	/** view type -> (model class -> view class) */
	private static Map views = new HashMap();

	public ClassHelper(Object key) {
	}

	// N A M E S

	/** Gives the short form of a class name: the classes prefix is dropped, e.g. ".util.Scope". */
	public static String normalizeName(String name) {
		String prefix = Version.current.getClassesPrefix();
		if (name != null && name.startsWith(prefix + ".")) {
			return name.substring(prefix.length());
		}
		return name;
	}

	/** Gives the full form of a short class name. */
	public static String convert(String name) {
		if (name != null && name.startsWith(".")) {
			return Version.current.getClassesPrefix() + name;
		}
		return name;
	}

	public static String keyOf(String className) {
		return normalizeName(className);
	}

	public static String keyOf(Class c) {
		return normalizeName(c.getName());
	}

	public static String className(Class c) {
		return c == null ? null : c.getName();
	}

	public static String getClassName(Class c) {
		String name = c.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public static String getShortClassName(Class c) {
		String name = getClassName(c);
		return name.substring(name.lastIndexOf('$') + 1);
	}

	public static String capitalize(String name) {
		if (name == null || name.length() == 0) {
			return name;
		}
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/** Shows a class name the way a user reads it. */
	public static String toDisplayName(String className) {
		return normalizeName(className);
	}

	public static Class parseClass(String displayName) throws ClassNotFoundException {
		return loadClass(displayName);
	}

	/** Encodes a key for use as a preference name. */
	public static String encodeKey(String key) {
		return key == null ? "" : String.valueOf(key.hashCode());
	}

	// C L A S S E S

	public static Class loadClass(String name) throws ClassNotFoundException {
		if (name == null) {
			throw new ClassNotFoundException();
		}
		String fullName = convert(name);
		Class c = (Class) cache.get(fullName);
		if (c != null) {
			return c;
		}
		try {
			c = Class.forName(fullName);
		} catch (ClassNotFoundException e) {
			Object[] all;
			synchronized (loaders) {
				all = loaders.values().toArray();
			}
			for (int i = 0; i < all.length && c == null; i++) {
				try {
					c = Class.forName(fullName, true, (ClassLoader) all[i]);
				} catch (ClassNotFoundException e2) {
				}
			}
			if (c == null) {
				throw e;
			}
		}
		cache.put(fullName, c);
		return c;
	}

	public static Class findClass(String name) throws ClassNotFoundException {
		return loadClass(name);
	}

	/** Gives the class to use for a declared type: its default implementation if it has one. */
	public static Class resolveClass(Class c) {
		Class d = (Class) defaults.get(c);
		return d != null ? d : c;
	}

	public static void registerLoader(ClassLoader loader, String name) {
		synchronized (loaders) {
			loaders.put(name, loader);
		}
	}

	public static void addLoader(URLClassLoader loader, String name) {
		registerLoader(loader, name);
	}

	public static boolean isLoaded(String name) {
		synchronized (loaders) {
			return loaders.containsKey(name);
		}
	}

	/** Clears the class cache. */
	public static void checkIntegrity() {
		cache.clear();
	}

	// R E G I S T R I E S

	/** Registers c as an implementation of type. */
	public static void register(Class c, Class type) {
		List list = (List) implementations.get(type);
		if (list == null) {
			list = new ArrayList();
			implementations.put(type, list);
		}
		if (!list.contains(c)) {
			list.add(c);
		}
	}

	/** Registers c as the default implementation of type. */
	public static void registerDefault(Class c, Class type) {
		defaults.put(type, c);
	}

	public static Object[] getImplementationClasses(Class type) {
		List list = (List) implementations.get(type);
		return list == null ? new Object[] { type } : list.toArray();
	}

	/** Registers viewClass as the view of the given view type for modelClass. */
	public static void registerView(Class modelClass, Class viewType, Class viewClass) {
		Map map = (Map) views.get(viewType);
		if (map == null) {
			map = new HashMap();
			views.put(viewType, map);
		}
		map.put(modelClass, viewClass);
	}

	/** Gives the view class of the given type registered for the class of model or a superclass. */
	public static Class getView(Class modelClass, Class viewType) {
		Map map = (Map) views.get(viewType);
		for (Class c = modelClass; map != null && c != null; c = c.getSuperclass()) {
			if (map.get(c) != null) {
				return (Class) map.get(c);
			}
		}
		return null;
	}

	// I N S T A N C E S

	/**
	 * Creates an instance of c, passing arg to a constructor that accepts it; with a null arg or
	 * no such constructor, the no-argument constructor is used.
	 */
	public static Object newInstance(Class c, Object arg) throws Exception {
		if (arg != null) {
			Constructor[] cstr = c.getConstructors();
			for (int i = 0; i < cstr.length; i++) {
				Class[] args = cstr[i].getParameterTypes();
				if (args.length == 1 && args[0].isInstance(arg)) {
					return cstr[i].newInstance(new Object[] { arg });
				}
			}
		}
		Constructor cstr = c.getDeclaredConstructor(new Class[0]);
		cstr.setAccessible(true);
		return cstr.newInstance(new Object[0]);
	}

	public static Object instantiate(Class c, Object arg) throws Exception {
		return newInstance(c, arg);
	}

	/** Creates an instance of the default implementation of c. */
	public static Object createRegisteredInstance(Class c, Object arg) throws Exception {
		return newInstance(resolveClass(c), arg);
	}

	/** Creates the default value of a property of type c; primitive and abstract types have none. */
	public static Object createDefaultValue(Class c, Object arg) throws Exception {
		if (c.isPrimitive() || c.isInterface() && resolveClass(c) == c
				|| java.lang.reflect.Modifier.isAbstract(resolveClass(c).getModifiers())) {
			return null;
		}
		try {
			resolveClass(c).getDeclaredConstructor(new Class[0]);
		} catch (NoSuchMethodException e) {
			return null;
		}
		return createRegisteredInstance(c, arg);
	}

	public static BeanInfo getBeanInfo(Class c) {
		try {
			return Introspector.getBeanInfo(c);
		} catch (IntrospectionException e) {
			return null;
		}
	}

	/** Reads the tags of an enumeration type; types without tags have none. */
	public static String[] loadEnumTags(Class c) {
		return null;
	}

	// R E S O U R C E S

	/** Finds a resource; a name starting with '/' is taken under the resources prefix. */
	public static URL getResource(String name) {
		if (name.startsWith("/")) {
			name = Version.current.getResourcesPrefix() + name;
		}
		return ClassHelper.class.getClassLoader().getResource(name);
	}

	public static ResourceBundle getBundle(Class c) {
		return ObfuscatedContext.getBundleFor(c);
	}
}
