package org.zennenor.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.beans.io.BeanReader;
import org.zennenor.util.beans.io.BeanWriter;

/**
 * Preferences for an application, which are saved to and restored from
 * disk with the location name of the preferences. 
 *
 * @var prefsName is the String that defines the name of the preferences
 * @var modules contains a list of every module defined (for preferences
 * interface of modules)
 */
public class Preferences extends DefaultInspectable {
    private static ResourceBundle resources = 
        HighCContext.getBundle(Preferences.class);

    // Name used to locate this resource:
    private String prefsName = "default";

    // List of modules (if any) registered by user:
    private ModuleList modules = new ModuleList();

    /**
     * Set only by setPreferences(key, value) and setModified; store writes nothing while it is
     * false. Replacing the whole map or module list does not set it.
     */
    private boolean modified = false;

    // Other preferences:     
    private Map preferences = new HashMap();

    /**
     * Creates a new Preferences and sets the variables to the default
     * values.
     */
    public Preferences() {
    }

    /**
     * Creates a new Preferences and sets the variables to the default
     * values, prefsName is the name of the preferences and the module list
     * is initialized in the given HighCContext.
     *
     * @param prefsName is the name of the Preferences
     * @param context is the Context for which the preferences are
     * desined, usually the currentContext.
     */
    public Preferences(String prefsName, HighCContext context) {
        // A null name keeps "default".
        if (prefsName != null) {
            this.prefsName = prefsName;
        }
        
        // Initialize all language modules:
        modules = new ModuleList();
        modules.initialize(context);
    }

    /**
     * Sets the name of the preferences
     *
     * @param prefsName is the name of the Preferences
     */
    public void setName(String prefsName) {
        this.prefsName = prefsName;
    }

    /**
     * Returns the name of the preferences
     *
     * @return the name of the Preferences
     */
    public String getName() {
        return prefsName;
    }

    /**
     * Returns the list of modules containing all Modules for the preferences
     *
     * @return the list of modules
     */
    public ModuleList getModules() {
        return modules;
    }

    public void setModules(ModuleList modules) {
        this.modules = modules;
    }

    /**
     * Returns the map of preferences
     *
     * @return the map of Preferences
     */
    public Map getPreferences() {
        return preferences;
    }

    /**
     * sets the map of preferences
     *
     * @param preferences is the Map in question
     */
    public void setPreferences(Map preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns the value for the specified preference.
     *
     * @param preference is the object of which the value is needed
     * @return the value of the specified preference.
     */
    public Object getPreferences(Object preference) {
        // Unknown keys give null.
        return preferences.get(preference);
    }

    /**
     * Sets the value for the specified preference, noticing that the
     * object is modified.
     *
     * @param key is the object of which the value is set
     * @param value is the new value of the preference parameter
     */
    public void setPreferences(Object key, Object value) {
        preferences.put(key, value);
        modified = true;
    }

    /**
     * Loads a preferences file with the specified name in the context 
     * defined
     *
     * @param name is the name of the preference file
     * @param context is the object of which the value is set
     * @return the Preferences after that loading operation
     */
    public static Preferences load(String name, HighCContext context) {
        // Search order is the user's preferences file, then a resource with this name, then
        // "Preferences.txt", then "/Preferences.txt".
        URL url = getFile(name);
        
        InputStream in = null;
        if (url != null) {
            try {
                in = url.openStream();
            }
            catch (IOException ex) {
                System.err.println(MessageFormat.
                                   format(resources.getString
                                          ("Preferences for {0} not found at " +
                                           "{1}, using default preferences " +
                                           "instead."), name, url));
                
                in = null;                
            }
        }
        
        // in is null here when there is no user file URL or when opening it failed.
        if (in == null) {
            url = ResourceLocator.getResource(name);
            if (url == null) {
                url = ResourceLocator.getResource("Preferences.txt");
            }
            if (url == null) {
                url = ResourceLocator.getResource("/Preferences.txt");
            }
            if (url == null) {
                System.err.println(MessageFormat.
                                   format(resources.getString
                                          ("Could not load resources from {0}"), 
                                          Version.current.
                                          getResourcesPrefix()));
                return null;
            }
            
            try {
                in = url.openStream();
            }
            catch (IOException ex) {
                System.err.println(MessageFormat.
                                   format(resources.getString
                                          ("Could not find default " +
                                           "preferences for {0}"), 
                                          name));
                return null;
            }
        } 
        
        // url.getFile() is passed as the file name given to BeanReader.
        return loadFromStream(in, url.getFile(), name, context);        
    }

    /**
     * Loads a preference file with the specified InputStream, name and
     * context
     *
     * @param in the InputStream of the preference file
     * @param fileName the String containing the name of the file
     * @param name is the name of the preference file
     * @param context is the object of which the value is set
     * @return the Preferences after that loading operation
     */
    public static Preferences loadFromStream(InputStream in, 
                                             String fileName, 
                                             String name, 
                                             HighCContext context) {
        BufferedReader input = 
            new BufferedReader(new InputStreamReader(in));                
        BeanReader reader = new BeanReader(input, fileName);
        Object args;

        // This default object is returned when the document has neither expected form or reading
        // throws.
        Preferences prefs = new Preferences(name, context);        

        try {
            // Two layouts are accepted: a whole Preferences object, or a ModuleList followed by a
            // Map, which is what store writes. In the first layout the name is replaced by the
            // requested name.
            if ((args = reader.readDocument()) instanceof Preferences) {
                prefs = (Preferences)args;     
                prefs.modules.initialize(context);
                prefs.setName(name);
            }
            else if (args instanceof ModuleList) {
                prefs.setModules((ModuleList)args);
                prefs.modules.initialize(context);
                // If the second document is not a Map, the preferences map stays empty.
                if ((args = reader.readDocument()) instanceof Map) {
                    prefs.setPreferences((Map)args);
                }
            }             
        }
        catch (Exception ex) {
            // State set before the failure is kept, for example modules without the map.
            ex.printStackTrace();
        }    
        finally {
            try {
                input.close();
            }
            catch (IOException ex) {
            }
        }

        return prefs;                
    }

    public void setModified(boolean b) {
        modified = true;
    }

    /**
     * Saves the preferences under disk with the name of the file
     */
    public void store() {
        // Presumably nothing to save, so don't do anything.
        if (!modified) {
            return;
        }

        // Only a "file" URL can be written; any other protocol only prints a message.
        URL prefsUrl = getFile(prefsName);
        if (prefsUrl != null && prefsUrl.getProtocol().equals("file")) { 
            File prefsFile = new File(prefsUrl.getPath());
            // A file that exists but is read-only is left alone. A missing file is created by
            // FileOutputStream.
            if (prefsFile.exists() && !prefsFile.canWrite()) {
                System.err.println(MessageFormat.
                                   format(resources.
                                          getString("Error: cannot save " +
                                                    "preferences in {0}"), 
                                          prefsFile));
                return;
            }
            try {
                PrintWriter out = 
                    new PrintWriter(new FileOutputStream(prefsFile));
                try {
                    BeanWriter writer = new BeanWriter(out);
                    // Modules first, then the map: the order loadFromStream expects in its second
                    // layout.
                    writer.writeVersioned(getModules());
                    writer.writeVersioned(getPreferences());

                    out.flush();
                } finally {
                    out.close();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (prefsUrl != null) {
            System.err.println(MessageFormat.
                               format(resources.getString("cannot save " +
                                                          "preferences in {0}"), 
                                      prefsUrl));
        } else {
            System.err.println(resources.getString("Preferences file can't "+
                                                   "be accessed."));
        }
    }
    
    /**
     * Returns the URL of the preferences file for an application.
     * Reurns null if not found
     *
     * @param name is the name of the preferences file
     * @return the URL of the preferences file.
     */
    public static URL getFile(String name) {
        try {
            // Without user.home there is no location, so the result is null.
            String home = System.getProperty("user.home");
            if (home == null) {
                return null;
            }
            String base;
            // For osType 1 the base is "Application Data/", for 2 it is "Library/Preferences/".
            // Otherwise it is ".", which makes a dot-prefixed directory such as "/home/u/.highc".
            if (HighCContext.osType == 1) {
                base = "Application Data" + File.separator;
            }
            else if (HighCContext.osType == 2) {
                base = "Library" + File.separator + 
                    "Preferences" + File.separator;
            }
            else {
                base = ".";
            }

            File dir = new File(home + File.separator + base + "highc");
            if (!dir.exists()) {
                // The mkdirs result is not checked; the second exists test decides whether to give
                // up.
                dir.mkdirs();
                if (!dir.exists()) {
                    return null;
                }
            }
            
            // The ".prf" suffix is added to the name, so "default" maps to "default.prf".
            File prefsFile = new File(dir, name + ".prf");
            return prefsFile.toURL();
        }
        catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (AccessControlException ex) {
            System.err.println(MessageFormat.
                               format(resources.
                                      getString("Could not load " +
                                                "preferences for {0}: " +
                                                "access denied."), 
                                      name));
        }
        return null;
    }
    
}
