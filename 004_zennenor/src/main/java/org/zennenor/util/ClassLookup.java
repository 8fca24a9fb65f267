package org.zennenor.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

/**
 * Finds the property editors of types and of bean properties.
 */
public final class ClassLookup {
	private ClassLookup() {
	}

	public static void registerEditor(Class type, Class editor) {
		PropertyEditorManager.registerEditor(type, editor);
	}

	public static PropertyEditor findEditor(Class type) {
		return PropertyEditorManager.findEditor(type);
	}

	/** The editor the bean's info names for the property, or else the editor of its type. */
	public static PropertyEditor findPropertyEditor(Class beanClass, String property, Class type) {
		try {
			BeanInfo info = Introspector.getBeanInfo(beanClass);
			PropertyDescriptor[] pds = info.getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				if (pds[i].getName().equals(property) && pds[i].getPropertyEditorClass() != null) {
					return (PropertyEditor) pds[i].getPropertyEditorClass().newInstance();
				}
			}
		} catch (IntrospectionException e) {
			// fall back to the type's editor
		} catch (InstantiationException e) {
			// fall back to the type's editor
		} catch (IllegalAccessException e) {
			// fall back to the type's editor
		}
		return type == null ? null : findEditor(type);
	}
}
