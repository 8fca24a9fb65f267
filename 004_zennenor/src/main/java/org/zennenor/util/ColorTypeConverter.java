package org.zennenor.util;

import java.awt.Color;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.InvocationTargetException;

/**
 * Reads a colour in the form piece files hold it, "r,g,b", the text of the colour's property
 * editor.
 */
final class ColorTypeConverter
	extends ObjectFactory {

	public final Object newInstance(Class c, Object obj) throws
		IllegalAccessException,
		InstantiationException,
		NoSuchMethodException,
		InvocationTargetException {
		if(c == Color.class && obj != null) {
			PropertyEditor editor = PropertyEditorManager.findEditor(Color.class);

			editor.setAsText(obj.toString().trim());
			return editor.getValue();
		}

		return super.newInstance(c, obj);
	}
}
