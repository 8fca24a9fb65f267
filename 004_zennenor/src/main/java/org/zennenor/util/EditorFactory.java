/*
 * Creates property editors of one fixed class. A TypedEditor class is built through its public
 * (Class, String[]) constructor, with the input class and a null array. Any other class uses its
 * public no-argument constructor and ignores the input class. Every reflective failure prints a
 * trace and returns null; for a failure inside a constructor, the trace printed is that of the
 * exception the constructor threw.
 */
package org.zennenor.util;

import java.beans.PropertyEditor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.zennenor.util.editors.TypedEditor;

public final class EditorFactory {
	
	private Class targetClass;

	public EditorFactory(Class outputClass) {
		targetClass = outputClass;
	}

	public final PropertyEditor createEditor(Class inputClass) {
		if(TypedEditor.class.isAssignableFrom(targetClass)) {
			try {
				Constructor c =  targetClass.getConstructor(new Class[] {
					Class.class,
					String[].class});
				return (PropertyEditor)c.newInstance(new Object[] {
					inputClass, null});
			} catch(NoSuchMethodException ex) {
				ex.printStackTrace();
				return null;
			} catch(SecurityException ex) {
				ex.printStackTrace();
				return null;
			} catch(IllegalAccessException ex) {
				ex.printStackTrace();
				return null;
			} catch(InstantiationException ex) {	
				ex.printStackTrace();
				return null;
			} catch(InvocationTargetException ex) {
				ex.getTargetException().printStackTrace();
				return null;
			}
		} else {
			try {
				return (PropertyEditor)targetClass.newInstance();
			} catch(IllegalAccessException ex) {
				ex.printStackTrace();
				return null;
			} catch(InstantiationException ex) {	
				ex.printStackTrace();
				return null;
			}
		}
	}
}
