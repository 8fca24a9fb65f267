package org.zennenor.util;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashMap;
import java.util.Map;

/**
 * Static lookup of PropertyEditors by owner class, property name and value type. The private
 * constructor means it is never instantiated.
 */
public abstract class EditorRegistry {

    private static boolean loaded = false;
    private static Map editorCache = new HashMap();

    /**
     * Caches PropertyEditorManager results per class, misses included, so each class is looked up
     * at most once.
     */
    private static PropertyEditor findCachedEditor(Class c) {
        Object ed;
        synchronized (editorCache) {
            ed = editorCache.get(c);
            if (ed == null) {
                ed = PropertyEditorManager.findEditor(c);
                if (ed == null) {
                    // Boolean.FALSE records a miss, because a null from the map cannot be told
                    // apart from a class not yet looked up.
                    ed = Boolean.FALSE;
                }
                editorCache.put(c, ed);
            }
        }
        // The marker is turned back into null outside the lock, so callers never see
        // Boolean.FALSE.
        if (ed == Boolean.FALSE) {
            ed = null;
        }
        return (PropertyEditor) ed;
    }

    private static Map tablesByClass = new HashMap();
    private static Map factoriesByClass = new HashMap();

    /**
     * A later registration for the same class replaces the earlier one. The map is not
     * synchronized; the registrations shown all run in the static initializers below.
     */
    public static void registerEditor(Class c, Class ed) {
        factoriesByClass.put(c, new EditorFactory(ed));
    }

    /**
     * Lookup order is: per-class tables walked from c1 up its superclasses by property name s,
     * then the factory registered for c2, then PropertyEditorManager. The nearest class with a
     * table ends the walk even when that table has no editor for s.
     */
    public static PropertyEditor resolveEditor(Class c1, String s, Class c2) {
        PropertyEditor ed = null;
        for (; c1 != null; c1 = c1.getSuperclass()) {
            EditorTable t = (EditorTable) tablesByClass.get(c1);
            if (t != null) {
                ed = t.findEditor(c1, s);
                break;
            }
        }
        if (ed != null) {
            return ed;
        }
        //try static registration
        EditorFactory factory = (EditorFactory) factoriesByClass.get(c2);
        // A factory that returns null falls through to PropertyEditorManager rather than ending
        // the lookup.
        if (factory != null && (ed = factory.createEditor(c2)) != null) {
            return ed;
        }
        return findCachedEditor(c2);
    }

    /**
     * With no owner class, the table walk is skipped.
     */
    public static PropertyEditor getEditor(Class c) {
        return resolveEditor(null, null, c);
    }

    private EditorRegistry() {
    }

    /**
     * Filled lazily by loadClass and shared with EditorFactory.
     */
    static Class enumEditorClass;
    static Class classClass;
    static Class stringArrayClass;

    private static Class classEditorClass;

    static {
        registerEditor(classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass, classEditorClass == null ? (classEditorClass = loadClass("org.zennenor.util.editors.ClassEditor")) : classEditorClass);
    }

    private static Class booleanClass;
    private static Class booleanEditorClass;

    static {
        registerEditor(booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass, booleanEditorClass == null ? (booleanEditorClass = loadClass("org.zennenor.util.editors.BooleanEditor")) : booleanEditorClass);
        // Primitive types have their own Class objects, so each is registered next to its wrapper
        // with the same editor class.
        registerEditor(boolean.class, booleanEditorClass == null ? (booleanEditorClass = loadClass("org.zennenor.util.editors.BooleanEditor")) : booleanEditorClass);
    }
    private static Class integerClass;
    private static Class integerEditorClass;

    static {
        registerEditor(integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass, integerEditorClass == null ? (integerEditorClass = loadClass("org.zennenor.util.editors.IntegerEditor")) : integerEditorClass);
        registerEditor(int.class, integerEditorClass == null ? (integerEditorClass = loadClass("org.zennenor.util.editors.IntegerEditor")) : integerEditorClass);
    }
    private static Class floatClass;
    private static Class doubleEditorClass;
    private static Class doubleClass;

    static {
        // float, Float, double and Double all share one editor class.
        registerEditor(floatClass == null ? (floatClass = loadClass("java.lang.Float")) : floatClass, doubleEditorClass == null ? (doubleEditorClass = loadClass("org.zennenor.util.editors.DoubleEditor")) : doubleEditorClass);
        registerEditor(float.class, doubleEditorClass == null ? (doubleEditorClass = loadClass("org.zennenor.util.editors.DoubleEditor")) : doubleEditorClass);
        registerEditor(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass, doubleEditorClass == null ? (doubleEditorClass = loadClass("org.zennenor.util.editors.DoubleEditor")) : doubleEditorClass);
        registerEditor(double.class, doubleEditorClass == null ? (doubleEditorClass = loadClass("org.zennenor.util.editors.DoubleEditor")) : doubleEditorClass);
    }
    private static Class stringClass;
    private static Class stringEditorClass;

    static {
        registerEditor(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, stringEditorClass == null ? (stringEditorClass = loadClass("org.zennenor.util.editors.StringEditor")) : stringEditorClass);
    }
    private static Class pointClass;
    private static Class point2DEditorClass;
    private static Class point2DClass;
    private static Class point2DFloatClass;
    private static Class point2DDoubleClass;

    static {
        // Each Point2D subclass is registered by name because the factory lookup matches c2
        // exactly, not its superclasses.
        registerEditor(pointClass == null ? (pointClass = loadClass("java.awt.Point")) : pointClass, point2DEditorClass == null ? (point2DEditorClass = loadClass("org.zennenor.util.editors.Point2DEditor")) : point2DEditorClass);
        registerEditor(point2DClass == null ? (point2DClass = loadClass("java.awt.geom.Point2D")) : point2DClass, point2DEditorClass == null ? (point2DEditorClass = loadClass("org.zennenor.util.editors.Point2DEditor")) : point2DEditorClass);
        registerEditor(point2DFloatClass == null ? (point2DFloatClass = loadClass("java.awt.geom.Point2D$Float")) : point2DFloatClass, point2DEditorClass == null ? (point2DEditorClass = loadClass("org.zennenor.util.editors.Point2DEditor")) : point2DEditorClass);
        registerEditor(point2DDoubleClass == null ? (point2DDoubleClass = loadClass("java.awt.geom.Point2D$Double")) : point2DDoubleClass, point2DEditorClass == null ? (point2DEditorClass = loadClass("org.zennenor.util.editors.Point2DEditor")) : point2DEditorClass);
    }
    private static Class colorClass;
    private static Class colorEditorClass;

    static {
        registerEditor(colorClass == null ? (colorClass = loadClass("java.awt.Color")) : colorClass, colorEditorClass == null ? (colorEditorClass = loadClass("org.zennenor.util.editors.ColorEditor")) : colorEditorClass);
    }
    private static Class fontClass;
    private static Class fontEditorClass;

    static {
        registerEditor(fontClass == null ? (fontClass = loadClass("java.awt.Font")) : fontClass, fontEditorClass == null ? (fontEditorClass = loadClass("org.zennenor.util.editors.FontEditor")) : fontEditorClass);
    }

    /**
     * Turns a missing class into an error, so a static initializer fails instead of registering
     * null.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
}
