package org.zennenor.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.awt.Color;
import java.awt.Font;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The registry of the application's classes: it resolves class names (a leading "." stands for
 * the classes prefix of the version), keeps the subclasses and default class of a base class,
 * per-class properties (visualization, inspector, state), the factories (Instantier) of value
 * types, the class loaders of modules, and finds resources.
 */
public class ClassRegistry {
	public static Instantier defaultInstantiator = new Instantier();
	/** resolved classes by name */
	public static Map classTable = new HashMap();
	static Map instantiers = new HashMap();
	static Map subClasses = new HashMap();
	static Map defaultClasses = new HashMap();
	static Map properties = new HashMap();
	static Map beanInfos = new HashMap();
	static List loaders = new ArrayList();
	static List loaderNames = new ArrayList();

	static {
		Instantier number = new Instantier() {
			public Object instantiate(Class c, Object arg) {
				double d = arg instanceof Number ? ((Number)arg).doubleValue()
						: arg == null ? 0 : Double.parseDouble(arg.toString().trim());
				if (c == Integer.class || c == int.class) return new Integer((int)d);
				if (c == Long.class || c == long.class) return new Long((long)d);
				if (c == Float.class || c == float.class) return new Float((float)d);
				if (c == Short.class || c == short.class) return new Short((short)d);
				if (c == Byte.class || c == byte.class) return new Byte((byte)d);
				return new Double(d);
			}
		};
		Class[] numbers = { Number.class, Integer.class, int.class, Double.class, double.class,
				Float.class, float.class, Long.class, long.class, Short.class, short.class,
				Byte.class, byte.class };
		for (int i = 0; i < numbers.length; i++) setInstantier(numbers[i], number);
		Instantier bool = new Instantier() {
			public Object instantiate(Class c, Object arg) {
				if (arg instanceof Number) return Boolean.valueOf(((Number)arg).doubleValue() != 0);
				return Boolean.valueOf(arg != null && Boolean.valueOf(arg.toString().trim()).booleanValue());
			}
		};
		setInstantier(Boolean.class, bool);
		setInstantier(boolean.class, bool);
		Instantier chr = new Instantier() {
			public Object instantiate(Class c, Object arg) {
				String s = arg == null ? "" : arg.toString();
				return new Character(s.length() > 0 ? s.charAt(0) : ' ');
			}
		};
		setInstantier(Character.class, chr);
		setInstantier(char.class, chr);
		setInstantier(String.class, new Instantier() {
			public Object instantiate(Class c, Object arg) {
				return arg == null ? "" : arg.toString();
			}
		});
		setInstantier(Class.class, new Instantier() {
			public Object instantiate(Class c, Object arg) throws ClassNotFoundException {
				return arg == null ? Object.class : resolveClass(arg.toString().trim());
			}
		});
		setInstantier(Color.class, new Instantier() {
			public Object instantiate(Class c, Object arg) {
				if (arg instanceof Number) return new Color(((Number)arg).intValue());
				return arg == null ? Color.black : Color.decode(arg.toString().trim());
			}
		});
		setInstantier(Font.class, new Instantier() {
			public Object instantiate(Class c, Object arg) {
				return Font.decode(arg == null ? null : arg.toString().trim());
			}
		});
	}

	/** Made by name from a text, as RecentFiles makes its key spec. */
	public ClassRegistry(String spec) {
	}

	public static void registerClass(Class impl, Class base) {
		List l = (List)subClasses.get(base);
		if (l == null) subClasses.put(base, l = new ArrayList());
		if (!l.contains(impl)) l.add(impl);
	}

	public static void setDefaultClass(Class impl, Class base) {
		defaultClasses.put(base, impl);
	}

	/** The class to create where base is expected, or null when none is set. */
	public static Class getDefaultClass(Class base) {
		return (Class)defaultClasses.get(base);
	}

	public static Object[] getSubClasses(Class base) {
		List l = (List)subClasses.get(base);
		return l == null ? new Object[] { base } : l.toArray();
	}

	public static void setProperty(Class model, Class key, Object value) {
		properties.put(model.getName() + "#" + key.getName(), value);
	}

	/** The property set for the class or, failing that, for its nearest superclass or interface. */
	public static Object getProperty(Class model, Class key) {
		for (Class c = model; c != null; c = c.getSuperclass()) {
			Object v = properties.get(c.getName() + "#" + key.getName());
			if (v != null) return v;
			Class[] ifaces = c.getInterfaces();
			for (int i = 0; i < ifaces.length; i++) {
				v = getProperty(ifaces[i], key);
				if (v != null) return v;
			}
		}
		return null;
	}

	public static void registerLoader(ClassLoader loader, String name) {
		if (!loaders.contains(loader)) {
			loaders.add(loader);
			loaderNames.add(name);
		}
	}

	public static boolean isLoaded(String name) {
		return loaderNames.contains(name);
	}

	public static void refresh() {
		classTable.clear();
		beanInfos.clear();
	}

	/** The full name of a class, a leading "." standing for the classes prefix. */
	public static String resolveName(String name) {
		if (name.startsWith("."))
			return Version.current.getClassesPrefix() + name;
		return name;
	}

	public static Class resolveClass(String name) throws ClassNotFoundException {
		name = resolveName(name);
		Class c = (Class)classTable.get(name);
		if (c != null) return c;
		for (int i = 0; i < loaders.size() && c == null; i++) {
			try {
				c = Class.forName(name, true, (ClassLoader)loaders.get(i));
			} catch (ClassNotFoundException e) {
			}
		}
		if (c == null) c = Class.forName(name);
		classTable.put(name, c);
		return c;
	}

	/** The short ".pkg.Class" form of a name under the classes prefix; other names as they are. */
	public static String relativizeName(String name) {
		String prefix = Version.current.getClassesPrefix() + ".";
		if (name.startsWith(prefix))
			return name.substring(prefix.length() - 1);
		return name;
	}

	public static String relativeName(Class c) {
		return relativizeName(c.getName());
	}

	public static void setInstantier(Class c, Instantier i) {
		if (i == null) instantiers.remove(c);
		else instantiers.put(c, i);
	}

	/** Creates an object of the class from the argument (none for null), with the class's Instantier. */
	public static Object instantiate(Class c, Object arg) throws Exception {
		Instantier i = (Instantier)instantiers.get(c);
		if (i == null) {
			if (arg != null && c.isInstance(arg)) return arg;
			if (arg == null && c.isArray()) return java.lang.reflect.Array.newInstance(c.getComponentType(), 0);
			try {
				return defaultInstantiator.instantiate(c, arg);
			} catch (NoSuchMethodException e) {
				// a value written as text is read back by the editor of its class
				java.beans.PropertyEditor pe = arg instanceof String ? PropertyEditorRegistry.getPropertyEditor(c) : null;
				if (pe == null) throw e;
				pe.setAsText((String)arg);
				return pe.getValue();
			}
		}
		return i.instantiate(c, arg);
	}

	public static Object instantiateDefault(Class c, Object arg) throws Exception {
		Class d = getDefaultClass(c);
		return instantiate(d != null ? d : c, arg);
	}

	/**
	 * A name starting with "/" is taken under the resources prefix of the version; other names as
	 * they are, from the registered loaders, the class path, then the install directory.
	 */
	public static URL getResource(String name) {
		if (name.startsWith("/"))
			name = Version.current.getResourcesPrefix() + name;
		URL url = null;
		for (int i = 0; i < loaders.size() && url == null; i++)
			url = ((ClassLoader)loaders.get(i)).getResource(name);
		if (url == null) url = ClassRegistry.class.getClassLoader().getResource(name);
		if (url == null && Context.getInstallDirectory() != null) {
			URL u = Context.getAppPartURL(name);
			if (u != null && "file".equals(u.getProtocol()) && new java.io.File(u.getPath()).exists())
				url = u;
		}
		return url;
	}

	/** The bundle of the class's package; classes of the platform are looked up by the application's loader. */
	public static ResourceBundle getResources(Class c) {
		if (c.isArray()) return getResources(c.getComponentType());
		if (c.getClassLoader() != null) return Context.getResources(c);
		String pkg = c.isPrimitive() ? "java.lang" : c.getPackage().getName();
		return Context.getResources(pkg + ".Resources", ClassRegistry.class.getClassLoader());
	}

	public static BeanInfo getBeanInfo(Class c) {
		BeanInfo bi = (BeanInfo)beanInfos.get(c);
		if (bi == null) {
			try {
				bi = Introspector.getBeanInfo(c);
				beanInfos.put(c, bi);
			} catch (IntrospectionException e) {
				e.printStackTrace();
			}
		}
		return bi;
	}

	public static String capitalize(String s) {
		if (s == null || s.length() == 0) return s;
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** The hidden names of the licence code are not decoded in this build: the text is returned as is. */
	public static String rot17inv(String s) {
		return s;
	}
}
