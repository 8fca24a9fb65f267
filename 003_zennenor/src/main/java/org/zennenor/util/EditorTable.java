package org.zennenor.util;

import java.beans.PropertyEditor;
import java.util.HashMap;
import java.util.Map;

/**
 * @see EditorRegistry
 */
public final class EditorTable{

	/**
	 * Maps property names to EditorFactory objects.
	 */
	private Map editorsByName = new HashMap();

	/**
	 * Look for an editor registered under the name <code>s</code>.
	 * @param c the type of object to edit
	 * @param s the name of the property to be edited
	 */
	final public PropertyEditor findEditor(Class c, String s){
		// An unknown name gives null, and resolveEditor then stops at this table anyway.
		EditorFactory factory = (EditorFactory)editorsByName.get(s);
		return factory != null ? factory.createEditor(c) : null;
	}

}
