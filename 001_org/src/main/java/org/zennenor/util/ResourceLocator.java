package org.zennenor.util;

import java.awt.Color;
import java.awt.Font;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Class and resource lookup: class names (a name starting with '.' is short for the classes
 * prefix), the implementations, defaults and views registered for model classes, the factories
 * that build values of each type, bean information, bundles and resources.
 */
public class ResourceLocator
{
	/** Classes found by name so far. */
	public static Map cache = new HashMap();
	public static Class classClass;
	public static Class fontClass;
	/** Factory used for types without a handler of their own. */
	public static ObjectFactory defaultFactory = new ObjectFactory();
	public static ObjectFactory defaultHandler = defaultFactory;

	/** Loaders registered by name, tried in turn when a class is not found. */
	private static Map loaders = new HashMap();
	private static ClassLoader resourceLoader = ResourceLocator.class.getClassLoader();
	/** type -> TypeInfo (implementations and factory) */
	private static Map types = new HashMap();
	/** type -> default implementation */
	private static Map defaults = new HashMap();
	/** role -> (model class -> implementation class) */
	private static Map views = new HashMap();

	private Object key;

	static
	{
		ObjectFactory wrappers = new WrapperFactory();
		Class[] numbers = { Number.class, Integer.class, int.class, Double.class, double.class,
			Float.class, float.class, Long.class, long.class, Character.class, char.class,
			Byte.class, byte.class, Boolean.class, boolean.class };
		for (int i = 0; i < numbers.length; i++)
			setHandler(numbers[i], wrappers);
		setHandler(String.class, new StringAwareFactory());
		setHandler(Class.class, new ClassConverter());
		setHandler(Font.class, new FontConverter());
		setHandler(Color.class, new ColorConverter());
	}

	public ResourceLocator(String key)
	{
		this.key = key;
	}

	// N A M E S

	/** Gives the short form of a class name: the classes prefix is dropped, e.g. ".util.Version". */
	public static String normalizeClassName(String name)
	{
		String prefix = Version.current.getClassesPrefix();
		if (name != null && name.startsWith(prefix + "."))
			return name.substring(prefix.length());
		return name;
	}

	/** Gives the full form of a short class name. */
	public static String resolveClassName(String name)
	{
		if (name != null && name.startsWith("."))
			return Version.current.getClassesPrefix() + name;
		return name;
	}

	public static String getClassName(Class c)
	{
		return c.getName();
	}

	public static String keyOf(Class c)
	{
		return normalizeClassName(c.getName());
	}

	public static String getShortClassName(Class c)
	{
		String name = c.getName();
		name = name.substring(name.lastIndexOf('.') + 1);
		return name.substring(name.lastIndexOf('$') + 1);
	}

	public static String capitalize(String name)
	{
		if (name == null || name.length() == 0)
			return name;
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/** Hidden names stay as they are: no decoding is done here. */
	public static String decipher(String s)
	{
		return s;
	}

	public static String format(String s)
	{
		return s;
	}

	public static String transform(String s)
	{
		return s;
	}

	public static String mapKey(String s)
	{
		return s;
	}

	// C L A S S E S

	public static Class loadClass(String name) throws ClassNotFoundException
	{
		if (name == null)
			throw new ClassNotFoundException();
		String fullName = resolveClassName(name);
		Class c = (Class) cache.get(fullName);
		if (c != null)
			return c;
		try
		{
			c = Class.forName(fullName);
		}
		catch (ClassNotFoundException e)
		{
			Object[] all;
			synchronized (loaders)
			{
				all = loaders.values().toArray();
			}
			for (int i = 0; i < all.length && c == null; i++)
			{
				try
				{
					c = Class.forName(fullName, true, (ClassLoader) all[i]);
				}
				catch (ClassNotFoundException e2)
				{
				}
			}
			if (c == null)
				throw e;
		}
		cache.put(fullName, c);
		return c;
	}

	public static Class classForName(String name)
	{
		try
		{
			return loadClass(name);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(e));
		}
	}

	public static Class resolveClass(String name)
	{
		return classForName(name);
	}

	/** Gives the class to use for a declared type: its default implementation if it has one. */
	public static Class resolveClass(Class c)
	{
		Class d = (Class) defaults.get(c);
		return d != null ? d : c;
	}

	/** Gives the wrapper class of a primitive type, any other type unchanged. */
	public static Class getObjectType(Class c)
	{
		if (c == int.class) return Integer.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == char.class) return Character.class;
		if (c == byte.class) return Byte.class;
		if (c == short.class) return Short.class;
		return c;
	}

	/** Makes sure the class is initialized; null does nothing. */
	public static void initialize(Class c)
	{
		if (c != null)
			classForName(c.getName());
	}

	/** Registers the loader of the application's classes and resources under the given name. */
	public static void setResourceRoot(ClassLoader loader, String name)
	{
		resourceLoader = loader;
		synchronized (loaders)
		{
			loaders.put(name, loader);
		}
	}

	public static void addClassLoader(URLClassLoader loader, String name)
	{
		synchronized (loaders)
		{
			loaders.put(name, loader);
		}
	}

	public static boolean isJarLoaded(String name)
	{
		synchronized (loaders)
		{
			return loaders.containsKey(name);
		}
	}

	/** Forgets the classes found so far. */
	public static void invalidate()
	{
		cache.clear();
	}

	// R E G I S T R I E S

	private static TypeInfo typeInfo(Class type)
	{
		TypeInfo info = (TypeInfo) types.get(type);
		if (info == null)
		{
			info = new TypeInfo();
			info.type = type;
			types.put(type, info);
		}
		return info;
	}

	/** Registers c as an implementation of type. */
	public static void addMapping(Class c, Class type)
	{
		TypeInfo info = typeInfo(type);
		if (!info.items.contains(c))
			info.items.add(c);
	}

	/** Registers c as the default implementation of type. */
	public static void addDefaultMapping(Class c, Class type)
	{
		defaults.put(type, c);
	}

	public static Object[] findImplementations(Class type)
	{
		TypeInfo info = (TypeInfo) types.get(type);
		return info == null || info.items.isEmpty() ? new Object[] { type } : info.items.toArray();
	}

	/** Registers implementation as the class playing the given role for modelClass. */
	public static void addViewMapping(Class modelClass, Class role, Class implementation)
	{
		Map map = (Map) views.get(role);
		if (map == null)
		{
			map = new HashMap();
			views.put(role, map);
		}
		map.put(modelClass, implementation);
	}

	/**
	 * Gives the class playing the role for modelClass, looked up through its superclasses and
	 * interfaces; null if none is registered.
	 */
	public static Object lookup(Class modelClass, Class role)
	{
		Map map = (Map) views.get(role);
		if (map == null || modelClass == null)
			return null;
		ArrayList todo = new ArrayList();
		todo.add(modelClass);
		for (int i = 0; i < todo.size(); i++)
		{
			Class c = (Class) todo.get(i);
			if (map.get(c) != null)
				return map.get(c);
			if (c.getSuperclass() != null)
				todo.add(c.getSuperclass());
			Class[] interfaces = c.getInterfaces();
			for (int j = 0; j < interfaces.length; j++)
				todo.add(interfaces[j]);
		}
		return null;
	}

	/** Sets the factory building values of the given type; null leaves it to the default one. */
	public static void setHandler(Class type, ObjectFactory handler)
	{
		typeInfo(type).factory = handler;
	}

	// I N S T A N C E S

	/** Creates an instance of type from arg with the factory of the type. */
	public static Object newInstance(Class type, Object arg)
		throws IllegalAccessException, InstantiationException, InvocationTargetException
	{
		TypeInfo info = (TypeInfo) types.get(type);
		ObjectFactory factory = info == null || info.factory == null ? defaultFactory : info.factory;
		return factory.newInstance(type, arg);
	}

	/** Creates an instance of the default implementation of type. */
	public static Object createInstance(Class type, Object arg)
		throws IllegalAccessException, InstantiationException, InvocationTargetException
	{
		return newInstance(resolveClass(type), arg);
	}

	public static Object createObject(Class type, Object arg)
		throws IllegalAccessException, InstantiationException, InvocationTargetException
	{
		return createInstance(type, arg);
	}

	/** Creates the default value of a property of the type; abstract types have none. */
	public static Object createDefault(Class type, Object arg)
		throws IllegalAccessException, InstantiationException, InvocationTargetException
	{
		Class c = resolveClass(type);
		if (!c.isPrimitive() && (c.isInterface() || Modifier.isAbstract(c.getModifiers())))
			return null;
		return newInstance(c, arg);
	}

	public static BeanInfo getBeanInfo(Class c)
	{
		try
		{
			return Introspector.getBeanInfo(c);
		}
		catch (IntrospectionException e)
		{
			return null;
		}
	}

	// R E S O U R C E S

	/** Finds a resource; a name starting with '/' is taken under the resources prefix. */
	public static URL getResource(String name)
	{
		if (name.startsWith("/"))
			name = Version.current.getResourcesPrefix() + name;
		URL url = resourceLoader == null ? null : resourceLoader.getResource(name);
		if (url == null)
			url = ResourceLocator.class.getClassLoader().getResource(name);
		return url;
	}

	/** The bundle of the class's package; classes of the platform look in the resource loader. */
	public static ResourceBundle getBundle(Class c)
	{
		if (c.getClassLoader() == null)
			return HighCContext.getBundle(c.getPackage().getName() + ".Resources", resourceLoader);
		return HighCContext.getBundle(c);
	}

	public static ResourceBundle findBundle(Class c)
	{
		return HighCContext.getBundle(c);
	}
}
