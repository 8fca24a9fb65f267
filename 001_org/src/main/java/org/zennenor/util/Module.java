package org.zennenor.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A module that is loaded from jar files and listed in the preferences.
 *
 * @var name is the name of the module
 * @var className is the main class of the module
 * @var jarFiles is the comma-separated list of jar files containing the
 * module files
 */
public class Module implements Introspectable {
    /**
     * Fields start as empty strings because equals calls equals on them directly.
     */
    private String name = "";
    private String className = "";
    private String jarFiles = "";
    private String copyrightInfo = "";

    /**
     * Same as the equals method of any default Java type.
     *
     * @param obj is the object to compare to
     */
    public boolean equals(Object obj) {
        // Comparing exact classes means a subclass instance never equals a Module.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }

        Module mod = (Module)obj;
        if (!mod.name.equals(name) || !mod.className.equals(className) || 
            !mod.jarFiles.equals(jarFiles) || 
            !mod.copyrightInfo.equals(copyrightInfo)) {
            return false;
        }

        return true;
    }

    /**
     * Same as the clone method of any default Java type.
     *
     * @return the cloned object as an object. a cast is required.
     */
    public Object clone() {
        // Copying the fields is enough because Strings are immutable.
        Module mod = new Module();
        
        mod.name = name;
        mod.className = className;
        mod.jarFiles = jarFiles;
        mod.copyrightInfo = copyrightInfo;

        return mod;
    }

    /**
     * Locates the first of the given jar files and registers a class loader
     * for it.
     *
     * @param jarFilesArray it is the String array of jar files to locate in the
     * class path.
     * @return false if locating the jar file failed with an error, true
     * otherwise.
     */
    private boolean loadJarFiles(String[] jarFilesArray) {
        // Only the first jar in the array is located and registered; the rest are not used here.
        if (jarFilesArray.length == 0) {
            return true;
        }

        // A jar that already has a registered loader is not loaded twice.
        if (ResourceLocator.isJarLoaded(jarFilesArray[0])) {
            return true;
        }

        String jarFile = jarFilesArray[0];

        // Lookup order is "extensions/", then "lib/", then the bare name, and finally, when osType
        // is 2, the code location.
        try {
            URL classPathEntryUrl = 
                HighCContext.getResourceUrl("extensions/" + jarFile); 
            if (classPathEntryUrl == null) {
                // Elect to have the path relative to 'lib':
                classPathEntryUrl = 
                    HighCContext.getResourceUrl("lib/" + jarFile);
            }
            if (classPathEntryUrl == null) {
                // Otherwise look the jar file up by its bare name:
                classPathEntryUrl = HighCContext.getResourceUrl(jarFile);                
            }
            if (classPathEntryUrl == null && 
                HighCContext.osType == 2) {
                String codeLocation = HighCContext.getCodeLocation();
                // A plain absolute path gets a "file:" prefix so new URL accepts it: "/Apps/x.jar"
                // becomes "file:/Apps/x.jar".
                if (codeLocation.startsWith("/") || 
                    codeLocation.startsWith(File.separator)) {
                    codeLocation = "file:" + codeLocation;
                }
                classPathEntryUrl = new URL(codeLocation);
            }
            if (classPathEntryUrl != null) {
                // The parent is this class's loader, so module classes can resolve application
                // classes.
                URLClassLoader classLoader = 
                    URLClassLoader.newInstance(new URL[]{classPathEntryUrl},
                                               getClass().getClassLoader());
                
                if (classLoader != null) {
                    // Register the loader for this jar file:
                    ResourceLocator.addClassLoader(classLoader, jarFile);                    
                }
            }
            // true is also returned when no URL was found and nothing was registered.
            return true;
        } catch (NullPointerException e) {
            // Only these two exceptions lead to the warning and a false result.
            System.err.println(e.getMessage());
        } catch (MalformedURLException e) {
            System.err.println(e.getMessage());
        }

        System.err.println("Warning: could not find the jar file:" + jarFile);
        return false;
    }

    /**
     * Initialize the context by loading the default values
     *
     * @param context is the information to use for the initialisation
     */
    public void initialize(HighCContext context) {
        // loads the jar Files (if they exist)
        if (jarFiles != null && !"".equals(jarFiles)) {
            // "a.jar, b.jar" yields "a.jar" and "b.jar". Empty entries such as ",," produce no
            // token.
            StringTokenizer st = new StringTokenizer(jarFiles, ",");            
            List jarfiles = new ArrayList();
            while (st.hasMoreTokens()) {
                jarfiles.add(st.nextToken().trim());
            }
            // Each jar is located and registered on its own. The results are ignored, so the
            // module lookup below runs even when a jar was not found.
            for (int i = 0; i < jarfiles.size(); i++)
                loadJarFiles(new String[] {(String)jarfiles.get(i)});
        }

        // creates the module's main class, given the context (or the main window)
        Object module = context.createInstance(className, context.mainWindow);
         
        // A missing module only produces a warning; initialization of other modules continues.
        if (module == null) {
            System.err.println("Warning: could not load module " + toString());
        }
    }

    /**
     * Get the main class name for the module
     *
     * @return the className for the module
     */
    public String getClassName() {
        return className;
    }

    /**
     * get the readable name of the module
     *
     * @return the name for the module
     */
    public String getName() {
        return name;
    }

    /**
     * get the Jar files of the module
     *
     * @return the JarFiles for the module
     */
    public String getJarFiles() {
        return jarFiles;
    }

    /**
     * set the Jar files of the module
     *
     * @param jarFiles the JarFiles for the module
     */
    public void setJarFiles(String jarFiles) {
        this.jarFiles = jarFiles;
    }

    /**
     * set the name of the module
     *
     * @param name the name for the module
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * set the main Class Name for the module
     *
     * @param className the className for the module
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * set the copyrightinfo for the module
     *
     * @param copyrightInfo the info for the module
     */
    public void setCopyrightInfo(String copyrightInfo) {
        this.copyrightInfo = copyrightInfo;
    }

    /**
     * get the copyrightinfo for the module
     *
     * @return the info for the module
     */
    public String getCopyrightInfo() {
        return copyrightInfo;
    }

    /**
     * Generate a String representation of the Module
     *
     * @return the name of the string or the className followed by the Jar Files
     * if the name doesn't exist
     */
    public String toString() {
        // Without a name, a module shows as "Main(a.jar,b.jar)".
        if (name != null && !"".equals(name)) {
            return name;
        }
        return className + "(" + jarFiles + ")";
    }
}
