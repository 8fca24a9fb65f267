/*
 * Holds per-class display settings for a bean tree table and answers, for a given bean, its
 * visibility level, default attribute, child order, expansion, accepted values and macros. Styles
 * are read from .txt resources through BeanReader by load and cached by id in the static configs
 * table, so repeated loads of one id return the same instance. Each setting lives in its own map
 * from a class name (suffixed "[]" for indexed beans) to a BeanNodeSetting tree. getParameter
 * searches the bean's path, class hierarchy and direct interfaces for a value, then defers to the
 * parent style when nothing matches.
 */
package org.zennenor.util.beanedit;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.beans.IndexedBean;
import org.zennenor.util.beans.io.BeanReader;

/**
	BeanTreeTableStyle is the control object for the BeanTreeTable component.
*/
public class BeanTreeTableStyle extends DefaultInspectable{
	/**
	 * Bundle for the error messages below; its keys are the English message texts themselves.
	 */
	static ResourceBundle res = Context.getResources(BeanTreeTableStyle.class);

  	String name = "";
	Class editedClass = Object.class;
	BeanTreeTableStyle parent = null;

	/**
	 * Each map keys a class name as built by ClassRegistry.relativeName, plus "[]" for indexed
	 * element types, to the root BeanNodeSetting for that class.
	 */
	Map level = new HashMap();
	Map defaultAttribute = new HashMap();
	Map childOrder = new HashMap();
	Map expanded = new HashMap();
	Map acceptedValues = new HashMap();
	Map macros = new HashMap();

	public static BeanTreeTableStyle load(String id){
		// A cached style is returned directly. Only a miss triggers a read, and a failed read is
		// not cached, so the next call retries it.
		BeanTreeTableStyle b = (BeanTreeTableStyle) configs.get(id);

		if(b == null && ! "".equals(id) && id != null){
			String name = id;

			// Ids may omit the extension: "tree" and "tree.txt" read the same resource, though
			// they are cached under different ids.
			if(! name.endsWith(".txt")) {
				name = name + ".txt";
			}

			try{
				URL url = ClassRegistry.getResource(name);
				InputStreamReader in = new InputStreamReader(url.openStream());
				try{
					BeanReader r = new BeanReader(in, url.getFile() );
					b = (BeanTreeTableStyle) r.readObject();
				}finally{
					in.close();
				}
			}catch(Exception e){
				// Any failure while locating, opening or parsing is reported here and leaves b
				// null.
				System.err.println( MessageFormat.format( res.getString("Could not load style sheet {0}."), new Object[]{ name } ));
			}

			if(b != null) {
				// The name is set to the requested id so that getParent returns the same reference
				// that load resolves.
				b.setName(id);
				configs.put(id, b);
			}
		}

		return b;
	}

	public void setName(String s){
		name = s;
	}

	public String getName(){
		return name;
	}

	public String getEditedClass(){
		return (editedClass != null) ? ClassRegistry.relativeName(editedClass): "";
	}

	public void setEditedClass(String s){
		try{
			editedClass = ClassRegistry.resolveClass(s);
		}catch(Exception e){
			System.err.println( MessageFormat.format( res.getString("Class {0} not found."), new Object[]{ s } ));
		}
	}

	/**
	 * Sets the parent directly, without the cycle check done by setParent(String).
	 */
	void setParent(BeanTreeTableStyle s){
		parent = s;
	}

	public String getParent(){
		return (parent != null) ? parent.getName(): "";
	}

	public void setParent(String s){
		if("".equals(s)){
			parent = null;
		}
		// Because load caches, the returned parent is the shared instance, which lets the identity
		// checks below detect cycles.
		parent = load(s);

		BeanTreeTableStyle aux = parent;

		// Walks up the parent chain. If this style appears in it, for example when A's new parent
		// B already has parent A, the link is dropped and A is left with no parent.
		while(aux != null){
			if(aux == this){
				System.err.println(
					MessageFormat.format(
						res.getString("Impossible to create a cycle of Bean Styles ({0} depends on {1})"),
						new Object[]{ getName(), parent.getName() }
					)
				);
				parent = null;
				break;
			}
			aux = aux.parent;
		}
	}

	public int getLevel(Bean b) {
		// Defaults to 3 (BASE) when no setting is found or the value is unrecognized. Names match
		// case-insensitively and the digits 1 to 6 are also accepted, so "expert" and "5" both
		// give 5.
		int result = 3;
		Object o = getParameter(b, level);

		if(o != null){
			String l = o.toString();

			if("DEBUG".equalsIgnoreCase(l)	|| "ALL".equalsIgnoreCase(l) || "6".equals(l)){
				result = 6;
			}else if("EXPERT".equalsIgnoreCase(l)	|| "5".equals(l)){
				result = 5;
			}else if("ADVANCED".equalsIgnoreCase(l)|| "4".equals(l)){
				result = 4;
			}else if("BASE".equalsIgnoreCase(l)|| "3".equals(l)){
				result = 3;
			}else if("SUGGESTED".equalsIgnoreCase(l)|| "2".equals(l)){
				result = 2;
			}else if("REQUIRED".equalsIgnoreCase(l)|| "1".equals(l)){
				result = 1;
			}
		}

		return result;
	}

	public String getDefaultAttribute(Bean b) {
		Object o = getParameter(b, defaultAttribute);
		return (o != null) ? o.toString(): null;
	}

	public String getMacros(Bean b) {
		Object o = getParameter(b, macros);
		return (o != null) ? o.toString(): null;
	}

	public String getChildOrder(Bean b) {
		Object o = getParameter(b, childOrder);
		return (o != null) ? o.toString(): null;
	}

	public boolean isExpanded(Bean b) {
		boolean result = false;
		Object o = getParameter(b, expanded);

		if(o != null){
			// Boolean.valueOf yields true only for "true" in any letter case; any other text means
			// not expanded.
			result = Boolean.valueOf(o.toString()).booleanValue();
		}

		return result;
	}

	public String getAcceptedValues(Bean b) {
		Object o = getParameter(b, acceptedValues);
		return (o != null) ? o.toString(): null;
	}

	/**
	 * Path elements are tried in order. For each one the lookup tries its class, then that class's
	 * directly declared interfaces, then each superclass up to but excluding Object. It returns
	 * the first non-null value found by descending the setting along the rest of the path from i +
	 * 1.
	 */
	Object getParameter(Bean b, Map m){
		Object[] path = b.getPath().getPath();
		String suffix;
		Class editedClass;

		for(int i=0;i<path.length;i++){
			if(path[i] instanceof IndexedBean){
				editedClass = ((IndexedBean) path[i]).getIndexedType();
				suffix = "[]";
			}else{
				editedClass = ((Bean) path[i]).getType();
				suffix = "";
			}

			while(editedClass != null && editedClass != Object.class) {
				BeanNodeSetting bns = (BeanNodeSetting) m.get( ClassRegistry.relativeName(editedClass) + suffix );

				if(bns != null) {
					// getChild resolves the path elements after i within this setting's subtree. A
					// match without a value does not stop the search.
					bns = bns.getChild(i + 1, path);
					if(bns != null && bns.getValue() != null) {
						return bns.getValue();
					}
				}

				Class[] ifaces = editedClass.getInterfaces();

				for(int j=0; j<ifaces.length; j++) {
					bns = (BeanNodeSetting) m.get( ClassRegistry.relativeName(ifaces[j]) + suffix );

					if(bns != null) {
						bns = bns.getChild(i + 1, path);
						if(bns != null && bns.getValue() != null) {
							return bns.getValue();
						}
					}
				}

				editedClass = editedClass.getSuperclass();
			}
		}

		if(parent != null){
			Map pm = null;

			// The parent's map is chosen by identity against this style's six fields. Any other
			// map ends the lookup with null.
			if(m == level){
				pm = parent.level;
			}else if(m == defaultAttribute){
				pm = parent.defaultAttribute;
			}else if(m == childOrder){
				pm = parent.childOrder;
			}else if(m == expanded){
				pm = parent.expanded;
			}else if(m == acceptedValues){
				pm = parent.acceptedValues;
			}else if(m == macros){
				pm = parent.macros;
			}
			if(pm != null){
				return parent.getParameter(b, pm);
			}
		}

		return null;
	}

	/**
	 * These accessors return and replace the live maps without copying, so changes made through
	 * them affect later lookups immediately.
	 */
	public Map getAcceptedValues(){
		return acceptedValues;
	}

	public BeanNodeSetting getAcceptedValues(Object o){
		return (BeanNodeSetting) acceptedValues.get(o);
	}

	public void setAcceptedValues(Object o, BeanNodeSetting b){
		acceptedValues.put(o, b);
	}

	public Map getChildOrder(){
		return childOrder;
	}

	public BeanNodeSetting getChildOrder(Object o){
		return (BeanNodeSetting) childOrder.get(o);
	}

	public void setChildOrder(Object o, BeanNodeSetting b){
		childOrder.put(o, b);
	}

	public Map getDefaultAttribute(){
		return defaultAttribute;
	}

	public BeanNodeSetting getDefaultAttribute(Object o){
		return (BeanNodeSetting) defaultAttribute.get(o);
	}

	public void setDefaultAttribute(Object o, BeanNodeSetting b){
		defaultAttribute.put(o, b);
	}

	public Map getExpanded(){
		return expanded;
	}

	public BeanNodeSetting getExpanded(Object o){
		return (BeanNodeSetting) expanded.get(o);
	}

	public void setExpanded(Object o, BeanNodeSetting b){
		expanded.put(o, b);
	}

	public Map getLevel(){
		return level;
	}

	public BeanNodeSetting getLevel(Object o){
		return (BeanNodeSetting) level.get(o);
	}

	public void setLevel(Object o, BeanNodeSetting b){
		level.put(o, b);
	}

	public void setLevel(Map m){
		level = m;
	}

	public void setExpanded(Map m){
		expanded = m;
	}

	public void setDefaultAttribute(Map m){
		defaultAttribute = m;
	}

	public void setChildOrder(Map m){
		childOrder = m;
	}

	public void setAcceptedValues(Map m){
		acceptedValues = m;
	}

	public Map getMacros(){
		return macros;
	}

	public BeanNodeSetting getMacros(Object o){
		return (BeanNodeSetting) macros.get(o);
	}

	public void setMacros(Object o, BeanNodeSetting b){
		macros.put(o, b);
	}

	public void setMacros(Map m){
		macros = m;
	}

	/**
	 * Cache of loaded styles by id, shared by every caller of load.
	 */
	static Hashtable configs = new Hashtable();
}
