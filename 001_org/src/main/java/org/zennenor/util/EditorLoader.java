package org.zennenor.util;

import java.awt.Color;
import java.awt.Font;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashMap;
import java.util.Map;

import org.zennenor.util.editors.ColorEditor;
import org.zennenor.util.editors.FontEditor;
import org.zennenor.util.editors.NumberEditor;
import org.zennenor.util.editors.TextEditor;

/**
 * Finds the property editor of a type, or of a named property of a bean class.
 */
public class EditorLoader
{
	static Class tagEditorClass;

	/** type -> factory of its editor */
	private static Map editors = new HashMap();

	static
	{
		editors.put(Color.class, new EditorFactory(ColorEditor.class));
		editors.put(Font.class, new EditorFactory(FontEditor.class));
		editors.put(String.class, new EditorFactory(TextEditor.class));
		Class[] numbers = { Number.class, Double.class, double.class, Float.class, float.class,
			Integer.class, int.class, Long.class, long.class, Short.class, short.class,
			Byte.class, byte.class };
		EditorFactory numberEditors = new EditorFactory(NumberEditor.class);
		for (int i = 0; i < numbers.length; i++)
			editors.put(numbers[i], numberEditors);
	}

	/** The editor of the type or of its closest superclass; null if none. */
	public static PropertyEditor findEditor(Class type)
	{
		for (Class c = type; c != null; c = c.getSuperclass())
		{
			EditorFactory factory = (EditorFactory) editors.get(c);
			if (factory != null)
				return factory.createEditor(type);
		}
		return type == null ? null : PropertyEditorManager.findEditor(type);
	}

	/**
	 * The editor the bean class declares for the property, else the editor of the property's
	 * type.
	 */
	public static PropertyEditor findEditor(Class beanClass, String name, Class type)
	{
		BeanInfo info;
		if (beanClass != null && name != null && (info = ResourceLocator.getBeanInfo(beanClass)) != null)
		{
			PropertyDescriptor[] pds = info.getPropertyDescriptors();
			for (int i = 0; pds != null && i < pds.length; i++)
			{
				if (name.equals(pds[i].getName()) && pds[i].getPropertyEditorClass() != null)
					return new EditorFactory(pds[i].getPropertyEditorClass()).createEditor(type);
			}
		}
		return findEditor(type);
	}

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(e));
		}
	}
}
