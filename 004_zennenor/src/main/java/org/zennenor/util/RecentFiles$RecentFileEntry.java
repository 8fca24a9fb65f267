package org.zennenor.util;

import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Small class that represents a recent file.
 */

public class RecentFiles$RecentFileEntry implements Introspectable {

    private String file = "";

    private Class action = null;

    /** The default constructor. */
    public RecentFiles$RecentFileEntry() {
    }

    /**
     * Constructs a new RecentFileEntry object from a filename and an
     * action.
     */
    public RecentFiles$RecentFileEntry(String filename, String actionClass) {
        this.file = filename;
        try {
            action = D.loadClass(actionClass);
        } catch (ClassNotFoundException ex) {
            System.err.println("Error: could not find class " + actionClass);
        }
    }

    /**
     * Constructs a new RecentFileEntry object from a filename and an
     * action.
     */
    public RecentFiles$RecentFileEntry(String filename, Class actionClass) {
        this.file = filename;
        this.action = actionClass;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** Set the name of the file. */
    public void setFile(String filename) {
        this.file = filename;
    }

    /** Return the name of the file. */
    public String getFile() {
        return file;
    }

    /** Set the class of the action by its name. */
    public void setAction(String actionName) {
        try {
            action = D.loadClass(actionName);
        } catch (ClassNotFoundException ex) {
            System.err.println("Error: could not find class " + actionName);
        }
    }

    /** Return the name of the class of the action */
    public String getAction() {
        if (action == null) {
            return "";
        }
        return D.nameOf(action);
    }

    /**
     * Create a menu item for the file.
     *
     * @param target a command target for the menu item
     */
    public JMenuItem makeItem(Object target) {
        Action item = null;
        /* Look for an action constructor taking the target (or one of
         * its superclasses) and the file name.
         */
        for (Class cl = target.getClass(); item == null && cl != null;) {
            Class[] parameters = new Class[]{cl, RecentFiles.stringClass == null ? (RecentFiles.stringClass = RecentFiles.classForName("java.lang.String")) : RecentFiles.stringClass};
            try {
                item = (Action) action.getConstructor(parameters).newInstance(new Object[]{target, file});
            } catch (NoSuchMethodException ex) {
                cl = cl.getSuperclass();
                continue;
            } catch (IllegalAccessException ex) {
                break;
            } catch (InvocationTargetException ex) {
                break;
            } catch (InstantiationException ex) {
                break;
            } catch (NullPointerException ex) {
                break;
            }
        }
        if (item != null) {
            return new JMenuItem(item);
        }
        return null;
    }

}
