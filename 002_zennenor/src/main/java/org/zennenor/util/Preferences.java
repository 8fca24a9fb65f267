/*
 * Holds an application's preferences, which are a module list plus a free-form key/value map, and
 * moves them between a per-user file and memory through BeanReader and BeanWriter. load first asks
 * getFile for the user's own file and falls back to classpath resources found through
 * ClassRegistry when that file cannot be opened. It then hands the open stream to loadFromStream.
 * store writes the module list and then the map, in that order, and only when the modified flag is
 * set and the target is a local file it may write. setPreferences(key, value) and setModified
 * raise that flag.
 */
package org.zennenor.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.beans.io.BeanReader;
import org.zennenor.util.beans.io.BeanWriter;

/**
 *
 * A class which holds information about the application's preferences.
 * It also provides static methods to load and store the preference file.
 *
 *
 */
public class Preferences extends DefaultInspectable
{
    /**
     * Looked up once when the class loads; every message below is fetched from it by its English
     * text and filled in with MessageFormat.
     */
    static        ResourceBundle      res  = Context.getResources(Preferences.class);
    	
    /**
     * Used as the file name inside the preferences directory built by getFile and in error
     * messages.
     */
    String appName = "default";
    ModuleList modules = new ModuleList();
    /**
     * store writes nothing while this is false.
     */
    boolean modified = false;
    Map data = new HashMap();

    public Preferences( )
    {
    }

    /**
     * A null name keeps "default". The module list from the field initializer is replaced with a
     * fresh one that is initialized against cx, so modules built here are ready to use.
     */
    public Preferences( String name, Context cx )
    {
    	if( name != null )
    		appName = name;
        modules = new ModuleList();
        modules.initialize( cx );
    }
    public void   setName( String name )                { appName = name; }
    public String getName()                             { return appName; }

    public ModuleList getModules()                      { return modules; }
    public void       setModules(ModuleList newModules) { modules = newModules; }

    public Map getPreferences()                { return data; }
    /**
     * Replaces the whole map without raising modified, unlike the keyed setter below.
     */
    public void       setPreferences(Map newData) { data = newData; }
    
    public Object getPreferences( Object key )                { return data.get(key); }
    public void       setPreferences( Object key, Object value ) { data.put(key,value); modified=true; }
    
    
    /**
     * Load preferences for the given application name
     */

    static public Preferences load( String appName, Context cx )
    {

        // Does the preferences file exist ?
        URL file = getFile(appName);
        // getFile returns null when user.home is unset, the directory cannot be created, or access
        // is denied; s then stays null and the default resources are used.
        InputStream s = null;
        if( file != null )
        {
            try { s = file.openStream(); }
            catch( java.io.IOException _e ) 
            { 
                System.err.println( MessageFormat.format( res.getString("Preferences for {0} not found at {1}, using default preferences instead."), 
                                                          appName, file ));
                s = null; 
            }
        }
        
        // If not, load default application preferences
        if( s == null )
        {
            // Fallback order: a resource named after the application, then "Preferences.txt", then
            // "/Preferences.txt"; the first one found wins.
            file = ClassRegistry.getResource(appName);
            if( file==null ) file = ClassRegistry.getResource("Preferences.txt");
            if( file==null ) file = ClassRegistry.getResource("/Preferences.txt");
            if( file==null )
            {
                System.err.println(MessageFormat.format( res.getString("Could not load resources from {0}"), 
                                                         Version.current.getResourcesPrefix() ));
                // A null return gives the caller no Preferences object at all, not an empty one.
                return null;
            }
            try { s = file.openStream(); }
            catch( java.io.IOException _e ) 
            {
                System.err.println(MessageFormat.format( res.getString("Could not find default preferences for {0}"), 
                                                         appName ));
                return null;
            }
        }

        // The path of whichever URL was opened, the user file or a default resource, goes to the
        // BeanReader with the stream.
        return loadFromStream( s, file.getFile(), appName, cx );
    }

    public static Preferences loadFromStream( InputStream s, String error, String appName, Context cx )
    {
        Preferences pr;
        BufferedReader r = new BufferedReader( new InputStreamReader( s ));
        BeanReader rr = new BeanReader( r, error );
        // Starts from a fresh object so that an empty, unrecognized or failing stream still yields
        // usable preferences.
        pr = new Preferences(appName, cx);
        try { 
            Object o = rr.readObject();
            // Two layouts are accepted: a whole Preferences bean, or a ModuleList followed by a
            // Map, which is the layout store writes. In the first case the name is reset to
            // appName, so the file cannot rename the application.
            if( o instanceof Preferences ) 
            {
                pr = (Preferences)o;
                pr.modules.initialize( cx );
                pr.setName( appName );
            }
            else
            {
                if( o instanceof ModuleList )		    
                {
                    pr.setModules((ModuleList)o);
                    pr.modules.initialize( cx );
                    // The second object is read only after a ModuleList. If it is not a Map, the
                    // empty default map stays.
                    o = rr.readObject();
                    if( o instanceof Map )
                    {
                        pr.setPreferences((Map)o);
                    }
                }
            }
        } catch( Exception e ) { e.printStackTrace(); }
        finally { try { r.close(); } catch( java.io.IOException ce ) { } }
        // Exceptions are printed, not thrown. If the second read fails, the returned object has
        // the loaded modules but an empty map; the reader is closed either way.
        return pr;
    }

    public void setModified( boolean m )
    {
    	modified = true;
    }
    
    public void store()
    {
        if( !modified ) return;
        URL file = getFile(appName);
        // Only file: URLs can be written; any other protocol falls through to the message below.
        if( file != null && file.getProtocol().equals("file"))
        {
            File f = new File( file.getPath() );
            // Writes when the file does not exist yet or is writable.
            if( f != null && (!f.exists() || f.canWrite()))
            {
                try {
                    PrintWriter pw = new PrintWriter( new FileOutputStream(f) );
                    try {
                        BeanWriter bw = new BeanWriter( pw );
                        // Modules first, then the map; loadFromStream's ModuleList branch reads
                        // them back in this order.
                        bw.writeWithHeader( getModules() );
                        bw.writeWithHeader( getPreferences() );
                        pw.flush();
                    }
                    finally { pw.close(); }
                } catch( Exception e ) { e.printStackTrace(); }
            }
            else
              System.err.println( MessageFormat.format( res.getString("Error: cannot save preferences in {0}"), f ));
        }
        else
        {
            if( file != null )
                System.err.println( MessageFormat.format( res.getString("cannot save preferences in {0}"), file ));
            else
                System.err.println( res.getString("Preferences file can't be accessed."));
        }
    }

    /**
     * Builds user.home, then a platform folder, then "highc", then appName, and creates the
     * directories when needed. For example, with platform 2 and home /Users/x the result is
     * /Users/x/Library/Preferences/highc/appName. Any other platform value except 1 keeps "." and
     * gives home/./highc/appName.
     */
    public static URL getFile( String appName )
    {
        try {
            String homePrefix = System.getProperty("user.home");
            String homeDirPrefix = ".";
            if( homePrefix == null ) return null;
            
            if( Context.platform == 1 )
                homeDirPrefix = "Application Data" + File.separator;
            else if( Context.platform == 2 )
                homeDirPrefix = "Library" + File.separator + "Preferences" + File.separator;
            File f = new File( homePrefix + File.separator + homeDirPrefix + "highc" );
            if( !f.exists() )
            {
                f.mkdirs();
                if( !f.exists() ) return null;
            }
            // Concatenating with "" turns a null appName into the name "null" instead of failing.
            f = new File( f, appName + "" ); 
            return f.toURL();
        } 
        catch( java.net.MalformedURLException _e ) { _e.printStackTrace(); return null; }
        catch( java.security.AccessControlException _ace )
        { 
            // Raised when a security manager denies reading the property or touching the
            // directories.
            System.err.println( MessageFormat.format( res.getString("Could not load preferences for {0}: access denied."), appName ));
            return null; 
        }
    }
};
