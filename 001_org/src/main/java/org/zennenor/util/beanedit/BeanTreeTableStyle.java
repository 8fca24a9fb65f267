/*
 * Describes how beans are shown in the tree table: editor levels, default attributes, child
 * orders, expansion states, accepted values and macros, each a map from class names to
 * BeanNodeSetting trees. Styles are read from ".txt" resources by BeanReader through load, which
 * caches them by name and refuses to start reading a name already being read; setParent loads the
 * parent style while the file is read and drops a link that would form a cycle. Each per-node
 * getter goes through lookup, which matches the classes, superclasses and interfaces of every node
 * on the node's tree path, then falls back to the matching map of the parent style.
 */
package org.zennenor.util.beanedit;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beans.CollectionBean;
import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.beans.io.BeanReader;

public class BeanTreeTableStyle extends DefaultInspectable {

	private static ResourceBundle messages = HighCContext.getBundle(BeanTreeTableStyle.class);

	/**
	 * The style's name.
	 */
	private String name = "";

	/**
	 * Style settings can be inherited.
	 */
	private BeanTreeTableStyle parent = null;

	/**
	 * setEditedClass leaves this value unchanged when the class cannot be loaded.
	 */
	private Class editedClass = Object.class;

	/**
	 * Editor level of components.
	 */
	private Map levels = new HashMap();

	/**
	 * Default attributes.
	 */
	private Map defaultAttributes = new HashMap();

	/**
	 * Keys in these maps are class names, with "[]" appended for the element type of a collection
	 * bean, as built in lookup.
	 */
	private Map childOrders = new HashMap();

	private Map expandedStates = new HashMap();

	private Map acceptedValues = new HashMap();

	private Map macros = new HashMap();

	/**
	 * Shared by every model; nothing in this class removes entries, so a name that loaded
	 * successfully is read from its resource at most once.
	 */
	private static Hashtable cache = new Hashtable();

	/**
	 * Names being read: a parent chain that leads back to one of them gets no parent there.
	 */
	private static java.util.Set loading = new java.util.HashSet();

	/**
	 * Loads the specified style and puts this object
	 * in the cache, together with the style's name.
	 */
	public static BeanTreeTableStyle load(String name) {

		BeanTreeTableStyle style = (BeanTreeTableStyle) cache.get(name);

		// A cache hit skips the file entirely. An empty name is never loaded, nor a name being read.
		if (style == null && !"".equals(name) && name != null && loading.add(name)) {

			/* Load the table style.
			 */

			String file = name;

			// A name such as a/b/FooStyle is read from a/b/FooStyle.txt; a name already ending in
			// .txt is used unchanged.
			if (!name.endsWith(".txt"))
				file = file+".txt";

			try {

				BeanReader reader;
				URL urlData;

				// Any exception while locating, opening or parsing the resource, including a wrong
				// document type in the cast below, is caught and leaves style null.
				urlData = ResourceLocator.getResource(file);
				InputStreamReader in = new InputStreamReader(urlData.openStream());
				try {
					reader = new BeanReader(in, urlData.getFile());

					style = (BeanTreeTableStyle) reader.readDocument();
				} finally {
					// The reader is closed whether or not reading succeeds.
					in.close();
				}
			
			} catch (Exception ex) {

				// A failed name is not cached, so a later call tries to read it again.
				System.err.println(MessageFormat.format(messages.getString("Could not load style sheet {0}."), file));
			}
			// The name leaves the in-progress set after success or failure alike.
			loading.remove(name);

			if (style != null) {
				// The name used for loading replaces any name the file set, and is the cache key.
				style.setName(name);
				cache.put(name, style);
			}
		}
	
		return style;
	}

	/**
	 * Sets the name of this style.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of this style.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the name of the class for which
	 * this style is designed.
	 */
	public String getEditedClass() {

		if (editedClass != null)
			return ResourceLocator.getClassName(editedClass);
		
		return "";
	}

	/**
	 * Sets the name of the class for which
	 * this style is designed.
	 */
	public void setEditedClass(String className) {

		try {

			// On failure only a message is printed and the previous class stays in place.
			editedClass = ResourceLocator.loadClass(className);

		} catch (Exception e) {

			System.err.println(MessageFormat.format(messages.getString("Class {0} not found."), className));
		}
	}

	/**
	 * Returns the parent style's name.
	 */
	public String getParent() {

		// An empty string means no parent, which setParent also reads as clearing the parent.
		if (parent != null)
			return parent.getName();
		
		return "";
	}

	/**
	 * Sets the name of the parent style that will
	 * be loaded.
	 */
	public void setParent(String name) {

		if ("".equals(name)) {
			parent = null;
			return;
		}

		// load returns null for a missing style or one still being read, so the parent may
		// silently stay null.
		parent = load(name);

		// Walks up the parent chain; if it reaches this style, the link is dropped with a message
		// and the style stays without a parent.
		BeanTreeTableStyle cycle = parent;
		while (cycle != null) {
			if (cycle == this) {
				System.err.println(MessageFormat.format(messages.getString("Impossible to create a cycle of Bean Styles ({0} depends on {1})"), getName(), parent.getName()));
				parent = null;
				return;
			}
			cycle = cycle.parent;
		}
	}

	public int getLevel(org.zennenor.util.beans.BeanNode node) {

		// Unrecognised settings keep the default 3: "expert" gives 5, "5" gives 5, but "7" gives
		// 3.
		int ret = 3;
		Object setting = lookup(node, levels);

		if (setting != null) {

			// Level names match in any letter case; digit strings must match exactly.
			setting = setting.toString();

			if ("DEBUG".equalsIgnoreCase((String)setting)
				|| "ALL".equalsIgnoreCase((String)setting)
				|| "6".equals((String)setting))
				ret = 6;
			else
			if ("EXPERT".equalsIgnoreCase((String)setting)
				|| "5".equals((String)setting))
				ret = 5;
			else
			if ("ADVANCED".equalsIgnoreCase((String)setting)
				|| "4".equals((String)setting))
				ret = 4;
			else
			if ("BASE".equalsIgnoreCase((String)setting)
				|| "3".equals((String)setting))
				ret = 3;
			else
			if ("SUGGESTED".equalsIgnoreCase((String)setting)
				|| "2".equals((String)setting))
				ret = 2;
			else
			if ("REQUIRED".equalsIgnoreCase((String)setting)
				|| "1".equals((String)setting))
				ret = 1;
		}

		return ret;
	}

	public String getDefaultAttribute(org.zennenor.util.beans.BeanNode node) {

		// Like the getters below, returns null when no style map in the chain has a value for the
		// node.
		String ret = null;
		Object setting = lookup(node, defaultAttributes);

		if (setting != null) {

			ret = setting.toString();
		}

		return ret;
	}

	public String getMacros(org.zennenor.util.beans.BeanNode node) {

		String ret = null;
		Object setting = lookup(node, macros);

		if (setting != null) {

			ret = setting.toString();
		}

		return ret;
	}

	public String getChildOrder(org.zennenor.util.beans.BeanNode node) {

		String ret = null;
		Object setting = lookup(node, childOrders);

		if (setting != null) {

			ret = setting.toString();
		}

		return ret;
	}

	public boolean isExpanded(org.zennenor.util.beans.BeanNode node) {

		boolean ret = false;
		Object setting = lookup(node, expandedStates);

		if (setting != null) {

			// Only the text "true", in any letter case, gives true.
			ret = Boolean.valueOf(setting.toString()).booleanValue();
		}

		return ret;
	}

	public String getAcceptedValues(org.zennenor.util.beans.BeanNode node) {

		String ret = null;
		Object setting = lookup(node, acceptedValues);

		if (setting != null) {

			ret = setting.toString();
		}

		return ret;
	}

	/**
	 * Returns, if present, the setting value for the given node.
	 * The classes and interfaces of every node on its path are
	 * searched, then the same map of the parent styles.
	 */
	private Object lookup(org.zennenor.util.beans.BeanNode descriptor, Map map) {

		// Path positions are tried from the root down, so a setting reached from an ancestor's
		// class wins over one keyed by the node's own class. Example: for path [root of class Foo,
		// node "port"], an entry under Foo with child "port" valued EXPERT matches at position 0,
		// and getChild(1, path) follows "port".
		BeanTreeTableStyle style = this;

		while (true) {

			Object[] path = descriptor.getTreePath().getPath();
	
			for (int i = 0; i < path.length; i++) {
	
				Class cls;
				String indexClassStr;
	
				// A collection bean is matched by its element type with "[]" appended, so values
				// of type Server are looked up under the Server name plus "[]".
				if (path[i] instanceof CollectionBean) {
					cls = ((CollectionBean) path[i]).getValueType();
					indexClassStr = "[]";
				} else {
					cls = ((org.zennenor.util.beans.BeanNode) path[i]).getBeanClass();
					indexClassStr = "";
				}
	
				// Object itself is never used as a key, so the class walk ends below it.
				while (cls != null && cls != Object.class) {
		
					BeanNodeSetting setting = (BeanNodeSetting) map.get(ResourceLocator.getClassName(cls)+indexClassStr);
		
					if (setting != null) {

						// At the last path position getChild(path.length, path) returns the
						// setting itself, so an entry keyed by the node's own class applies
						// through its own value.
						BeanNodeSetting child = setting.getChild(i+1, path);

						if (child != null && child.getValue() != null) {

							return child.getValue();
						}
					}
	
					// Only interfaces declared directly by each class on the superclass chain are
					// tried, not interfaces they extend.
					Class[] interfaces = cls.getInterfaces();
	
					for (int j = 0; j < interfaces.length; j++) {
		
						setting = (BeanNodeSetting) map.get(ResourceLocator.getClassName(interfaces[j])+indexClassStr);
			
						if (setting != null) {

							BeanNodeSetting child = setting.getChild(i+1, path);

							if (child != null && child.getValue() != null) {

								return child.getValue();
							}
						}
					}
		
					cls = cls.getSuperclass();
				}
			}

			if (style.parent == null)
				return null;

			Map parentMap = null;

			// The map is matched by identity against this style's fields to pick the parent's
			// counterpart; a map belonging to none of them ends the search with null.
			if (map == style.levels) {
				parentMap = style.parent.levels;
			} else
			if (map == style.defaultAttributes) {
				parentMap = style.parent.defaultAttributes;
			} else
			if (map == style.childOrders) {
				parentMap = style.parent.childOrders;
			} else
			if (map == style.expandedStates) {
				parentMap = style.parent.expandedStates;
			} else
			if (map == style.acceptedValues) {
				parentMap = style.parent.acceptedValues;
			} else
			if (map == style.macros) {
				parentMap = style.parent.macros;
			}

			if (parentMap == null)
				return null;

			// Moves up one style and searches the same path again in the parent's map.
			style = style.parent;
			map = parentMap;
		}
	}

	public Map getAcceptedValues() {
		return acceptedValues;
	}

	public BeanNodeSetting getAcceptedValues(Object name) {
		return (BeanNodeSetting) acceptedValues.get(name);
	}

	/**
	 * Adds or replaces one class-name entry; the Map setters below replace a whole map instead.
	 */
	public void setAcceptedValues(Object name, BeanNodeSetting value) {
		acceptedValues.put(name, value);
	}

	public Map getChildOrder() {
		return childOrders;
	}

	public BeanNodeSetting getChildOrder(Object name) {
		return (BeanNodeSetting) childOrders.get(name);
	}

	public void setChildOrder(Object name, BeanNodeSetting value) {
		childOrders.put(name, value);
	}

	public Map getDefaultAttribute() {
		return defaultAttributes;
	}

	public BeanNodeSetting getDefaultAttribute(Object name) {
		return (BeanNodeSetting) defaultAttributes.get(name);
	}

	public void setDefaultAttribute(Object name, BeanNodeSetting value) {
		defaultAttributes.put(name, value);
	}

	public Map getExpanded() {
		return expandedStates;
	}

	public BeanNodeSetting getExpanded(Object name) {
		return (BeanNodeSetting) expandedStates.get(name);
	}

	public void setExpanded(Object name, BeanNodeSetting value) {
		expandedStates.put(name, value);
	}

	public Map getLevel() {
		return levels;
	}

	public BeanNodeSetting getLevel(Object name) {
		return (BeanNodeSetting) levels.get(name);
	}

	public void setLevel(Object name, BeanNodeSetting value) {
		levels.put(name, value);
	}

	public void setLevel(Map levels) {
		this.levels = levels;
	}

	public void setExpanded(Map expandedStates) {
		this.expandedStates = expandedStates;
	}

	public void setDefaultAttribute(Map defaultAttributes) {
		this.defaultAttributes = defaultAttributes;
	}

	public void setChildOrder(Map childOrders) {
		this.childOrders = childOrders;
	}

	public void setAcceptedValues(Map acceptedValues) {
		this.acceptedValues = acceptedValues;
	}



	public Map getMacros() {
		return macros;
	}

	public BeanNodeSetting getMacros(Object name) {
		return (BeanNodeSetting) macros.get(name);
	}

	public void setMacros(Object name, BeanNodeSetting value) {
		macros.put(name, value);
	}

	public void setMacros(Map macros) {
		this.macros = macros;
	}
}
