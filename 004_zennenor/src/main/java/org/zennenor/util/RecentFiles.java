package org.zennenor.util;

import javax.swing.JMenuItem;
import javax.swing.Action;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JMenu;

/**
 * RecentFiles stores a list of recently opened files, from which the
 * 'Open Recent' menu is built.
 */


public class RecentFiles implements Introspectable {

    /**
     * ResourceBundle from which the language dependent ResourceStrings will be
     * loaded.
     */
    static private ResourceBundle bundle = AppContext.getBundle(RecentFiles.ownClass == null ? (RecentFiles.ownClass = classForName("org.zennenor.util.RecentFiles")) : RecentFiles.ownClass);
    /**
     * The default maximum number of files in a RecentFiles object.
     */
    static private int defaultMaxFiles = 8;

    /**
     * The list of files.
     */
    private List files = new ArrayList();

    private String lastDirectory = "";

    /**
     * The number of the last entry that has been added
     */
    private int lastAdded = 0;

    /**
     * The maximum number of files in this RecentFiles object.
     */
    private int maxFiles = defaultMaxFiles;

    /**
     * The last recentFiles object, saved in a preferences object.
     */
    static RecentFiles instance = null;

    private static boolean restricted = false;


    private static RecentFilesMenuListener menuListener = new RecentFilesMenuListener();
    private static String[] preferenceKeys = new String[]{"", "", "", "", "", ""};
    private static String key = "";
    private static String bindingName = "";
    private static Object loadedObject = null;
    static {
        try {
            loadedObject = D.instantiate(RecentFiles.classNamesClass == null ? (RecentFiles.classNamesClass = classForName("org.zennenor.util.D")) : RecentFiles.classNamesClass, bindingName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    static Object settings = null;
    static String preferencesText = null;
    static String storedLastFile = null;

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * @return the list of files.
     */

    public List getFiles() {
        return files;
    }

    /**
     * @param files
     *            a new list of files.
     */

    public void setFiles(List files) {
        this.files = files;
    }

    public RecentFileEntry getFile(int n) {
        return (RecentFileEntry)files.get(n);
    }

    public void setFile(int n, RecentFileEntry file) {
        if (file == null && n >= 0 && n < files.size())
            files.remove(n);
        if (n >= files.size())
            files.add(file);
        else
            files.set(n, file);
    }

    /**
     * @return the number of the last added file.
     */
    public int getLastAdded() {
        return lastAdded;
    }

    /**
     * Set the number of the last added file.
     */

    public void setLastAdded(int n) {
        lastAdded = n;
    }

    /**
     * @return the maximum number of files in this RecentFiles object.
     */

    public int getMaxFiles() {
        return maxFiles;
    }

    /**
     * @param n
     *            new value of the maximum number of files in this RecentFiles
     *            object.
     */

    public void setMaxFiles(int n) {
        maxFiles = n;
    }

    /**
     * @return the directory of the last file.
     */

    public String getLastDirectory() {
        return lastDirectory;
    }

    /**
     * Store the current document directory in this RecentFiles object.
     */

    public void setLastDirectory(String dir) {
        lastDirectory = dir;
    }

    /**
     * @return the number of files in this object.
     */

    public int size() {
        return files.size();
    }

    /**
     * @return a menu with the files of this RecentFiles object.
     */

    public static JMenu makeMenu(DocumentWindow w) {
        AppContext.getInstance().getParams().getRestrictions();
        restricted = false;
        initialize();
        JMenu result = new ContextMenu(w, bundle.getString("Open Recent"));
        result.addMenuListener(menuListener);
        return result;
    }

    static public boolean initialize() {
        if (instance == null) {
            try {
                instance = (RecentFiles)AppContext.getInstance().getPreference("recentFiles", null);
            } catch (ClassCastException ex) {
                instance = null;
            }

            if (instance == null) {
                instance = new RecentFiles();
                AppContext.getInstance().putPreference("recentFiles", instance);
            }
        }
        if (settings == null && restricted) {
            try {
                settings = D.instantiate(settingsClass == null ? (settingsClass = classForName("org.zennenor.util.d")) : settingsClass, loadedObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            StringBuffer buffer = new StringBuffer();

            // Collect the preference values stored under the derived keys
            Map map = AppContext.getInstance().preferenceMap;
            for (int i = 0; i < preferenceKeys.length; ++i) {
                String key = "g" + D.toKey(preferenceKeys[i]);
                String n = "" + key;
                Object value = map.get(n);
                buffer.append(preferenceKeys[i] + ':' + value + '\n');
            }
            String pr = "";
            preferencesText = buffer.toString();

            String n = "" + pr;
            n += D.toKey(D.convert(key));
            storedLastFile = (String)map.get(n);
        }
        return true;
    }

    static private byte hexDigits[] = {};

    private static byte hexValue(byte b) {
        for (byte i = 0; i < 16; ++i)
            if (b == hexDigits[i])
                return i;
        return 0;
    }

    static byte[] fromHex(String s) {
        byte[] digits = s.getBytes();
        byte[] result = new byte[digits.length / 2];
        for (int i = 0; i < result.length; ++i)
            result[i] = (byte)(hexValue(digits[2 * i]) | (hexValue(digits[2 * i + 1]) << 4));
        return result;
    }

    /**
     * Adds a new document to the files of this RecentFiles object.
     */

    public static void add(String name, Class action, DocumentWindow w) {
        initialize();
        if (instance != null) {
            RecentFiles recent = instance;
            boolean added = true;
            for (int i = 0; i < recent.files.size(); ++i) {
                if (recent.getFile(i).getFile().equals(name)) {
                    added = false;
                    break;
                }
            }
            if (added) {
                // When the list is full, overwrite the entry after the last added one
                int n = recent.files.size();
                if (n >= recent.maxFiles) {
                    n = (recent.lastAdded + 1) % recent.maxFiles;
                    recent.lastAdded = n;
                }
                recent.setFile(n, new RecentFileEntry(name, action));
            }
            if (added)
                if (AppContext.getInstance() != null)
                    AppContext.getInstance().getPreferences().setModified(true);
        }
    }

    /**
     * @return the last directory, the samples directory or the user's home
     *         directory.
     */

    public static String lastDirectory() {
        String s;
        if (instance != null && (s = instance.getLastDirectory()) != null && !"".equals(s))
            return s;

        URL url = AppContext.resolveUrl(bundle.getString("samples"));
        if (url != null && "file".equals(url.getProtocol()))
            return url.getFile();
        try {
            return System.getProperty("user.home", "");

        } catch (SecurityException ex) {
            return ".";

        }
    }

    public static void lastDirectory(String directory) {
        if (instance != null)
            instance.setLastDirectory(directory);
        if (AppContext.getInstance() != null)
            AppContext.getInstance().getPreferences().setModified(true);
    }

    static Class stringClass;

    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (java.lang.Throwable $ex) {
            throw rethrow($ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    private static Class ownClass;
    private static Class settingsClass;
    private static Class classNamesClass;

    /**
     * Small class that represents a recent file.
     */

    public static class RecentFileEntry implements Introspectable {

        private String file = "";

        private Class action = null;

        /** The default constructor. */
        public RecentFileEntry() {
        }

        /**
         * Constructs a new RecentFileEntry object from a filename and an
         * action.
         */
        public RecentFileEntry(String filename, String actionClass) {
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
        public RecentFileEntry(String filename, Class actionClass) {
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
}
