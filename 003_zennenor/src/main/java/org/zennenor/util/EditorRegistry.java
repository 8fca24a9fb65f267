/*
 * Finds a PropertyEditor for a value type, optionally for a named property of a bean class. A
 * lookup tries three sources in order: a per-class editor table found by walking the bean class's
 * superclasses, a factory registered for the value type, and finally the standard
 * PropertyEditorManager, whose answers are cached. The static blocks fill the factory map for
 * common AWT, text, numeric and boolean types when the class loads.
 */
package org.zennenor.util;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashMap;
import java.util.Map;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.Point2D;
import org.zennenor.util.editors.BooleanEditor;
import org.zennenor.util.editors.ClassEditor;
import org.zennenor.util.editors.ColorEditor;
import org.zennenor.util.editors.DoubleEditor;
import org.zennenor.util.editors.FontEditor;
import org.zennenor.util.editors.IntegerEditor;
import org.zennenor.util.editors.Point2DEditor;
import org.zennenor.util.editors.StringEditor;

public abstract class EditorRegistry {

    private static boolean loaded = false;
    /**
     * Maps a value type to the editor PropertyEditorManager found for it, or to Boolean.FALSE when
     * it found none, so a failed search is not repeated.
     */
    private static Map editorCache = new HashMap();

    private static PropertyEditor findCachedEditor(Class c) {
        Object ed;
        synchronized (editorCache) {
            ed = editorCache.get(c);
            if (ed == null) {
                ed = PropertyEditorManager.findEditor(c);
                if (ed == null) {
                    ed = Boolean.FALSE;
                }
                editorCache.put(c, ed);
            }
        }
        // The sentinel is turned back into null outside the lock, so callers never see
        // Boolean.FALSE.
        if (ed == Boolean.FALSE) {
            ed = null;
        }
        return (PropertyEditor) ed;
    }

    private static Map tablesByClass = new HashMap();
    /**
     * Keyed by value type; a later registerEditor call for the same type replaces the earlier
     * factory.
     */
    private static Map factoriesByClass = new HashMap();

    public static void registerEditor(Class c, Class ed) {
        factoriesByClass.put(c, new EditorFactory(ed));
    }

    public static PropertyEditor resolveEditor(Class c1, String s, Class c2) {
        PropertyEditor ed = null;
        // Climbs from the bean class through its superclasses and stops at the first one that has
        // a table, even if that table has no editor for s; a null c1 skips this search.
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
        // A factory that fails to build an editor returns null, so the lookup falls through to the
        // manager.
        if (factory != null && (ed = factory.createEditor(c2)) != null) {
            return ed;
        }
        return findCachedEditor(c2);
    }

    public static PropertyEditor getEditor(Class c) {
        // With no bean class or property name, only the registered factory and the manager are
        // tried.
        return resolveEditor(null, null, c);
    }

    private EditorRegistry() {
    }



    static {
        registerEditor(Class.class, ClassEditor.class);
    }


    static {
        registerEditor(Boolean.class, BooleanEditor.class);
        registerEditor(boolean.class, BooleanEditor.class);
    }

    static {
        registerEditor(Integer.class, IntegerEditor.class);
        registerEditor(int.class, IntegerEditor.class);
    }

    static {
        registerEditor(Float.class, DoubleEditor.class);
        registerEditor(float.class, DoubleEditor.class);
        registerEditor(Double.class, DoubleEditor.class);
        registerEditor(double.class, DoubleEditor.class);
    }

    static {
        registerEditor(String.class, StringEditor.class);
    }

    static {
        registerEditor(Point.class, Point2DEditor.class);
        registerEditor(Point2D.class, Point2DEditor.class);
        registerEditor(Point2D.Float.class, Point2DEditor.class);
        registerEditor(Point2D.Double.class, Point2DEditor.class);
    }

    static {
        registerEditor(Color.class, ColorEditor.class);
    }

    static {
        registerEditor(Font.class, FontEditor.class);
    }
}
