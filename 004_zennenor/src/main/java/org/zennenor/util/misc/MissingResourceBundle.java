package org.zennenor.util.misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.zennenor.util.AppContext;

/**
 * A <code>ResourceBundle</code> that keeps track of missing resource
 * references and records them to a java file.  
 * A missing resource is handled by saving the key to the source file
 * and returning the key itself.
 * <p>
 *
 * Missing keys are written when the preference "WriteMissingResources"
 * is set, or when no preferences are available, to a source file named
 * after the base name of the ResourceBundle inside the directory
 * "HighCResources" in the user's home directory.
 * <p>
 *
 * If no keys are written and the preference "WarnMissingResources"
 * is set, missing keys are reported on standard error.
 * <p>
 *
 * @see ResourceBundle
 */
public final class MissingResourceBundle extends ResourceBundle {
    /** the path where the resource files should be written.*/
    private static File resourceDir = null;
    
    /**
     * an int describing whether output files should be written if at
     * all.  Used to save the value obtained from the preference for
     * later use.  If it has not been specified, it is -1.
     */
    public static int writeMode = -1; 

    /**
     * a boolean describing whether to warn for missing resources.
     * Used to save the value obtained from the preference for
     * later use.
     */
    public static boolean warnMissing = false; 

	
    /** Stored name of the ResourceBundle.  Used to create the proper
	source file and print the missing keys to it.
    */
    private String baseName;
    private PrintWriter writer = null;

    private HashMap missingKeys = null;
	
    /**
     * Creates a MissingResourceBundle with an optional parent.
     * @param name - The name of the ResourceBundle.  Used to
     * create the name of the source files.
     * @param parent - Parent to defer to.
     */
    public MissingResourceBundle(String name, ResourceBundle parent) {
        // resourceDir is static and is set by the first instance that can read user.home. If
        // reading it is refused, the field stays null, later constructors retry, and recordMissing
        // only warns.
        if(resourceDir == null)
            try {
	            resourceDir = new File(System.getProperty("user.home")
				+ File.separator + "HighCResources");
            } catch (SecurityException e) {
            }
	    this.baseName = name;
	    if (parent != null)
	        setParent(parent);
    } // end MissingResourceBundle(String, ResourceBundle) Constructor
	/**
		* @see ResourceBundle#getLocale
	 **/
	public final Locale getLocale() {
		// With no parent, the default locale is reported.
		if (parent == null)
			return Locale.getDefault();
		else
			return parent.getLocale();
	} // end getLocale()

	/**
		* @see ResourceBundle#getKeys
	 **/
	public final Enumeration getKeys() {
		// This bundle holds no keys of its own; only the parent's are listed.
		if (parent == null)
			return new EmptyEnumeration(this);
		else
			return parent.getKeys();
	} // end getKeys()
	
	/** 
	 * Handle the case of a missing resource.  If a proper resource
	 * directory has been declared, record the missing resource key.
	 * 
	 *
	 * @param pkgName the package name written to the source file
	 * @param key the missing resource key
	 */
    private void recordMissing(String pkgName, String key) {
	// do not prematurely create the missing keys map.  Only create
	// the map and go on with the program if the key has not been
	// noted yet.
	
	if (missingKeys == null) {
	    // Each key is handled once per bundle instance; a repeated key returns here, so it is
	    // written or warned about at most once.
	    missingKeys = new HashMap();
	    missingKeys.put(key, key);
	}
	else {
	    if (missingKeys.containsKey(key))
		return;
	    missingKeys.put(key, key);
	}
	
	// Preferences are read once, at the first missing key while preferences exist, and cached in
	// static fields shared by all bundles. Without preferences writeMode stays -1, which still
	// counts as writing.
	if (writeMode == -1 && AppContext.getInstance() != null &&
	    AppContext.getInstance().getPreferences() != null) {	    
	    Boolean prefVal = (Boolean) AppContext.getInstance().getPreference("WriteMissingResources", Boolean.FALSE);
	    
	    // This is an identity test: only the Boolean.FALSE constant disables writing, and any
	    // other Boolean value enables it.
	    if (prefVal != Boolean.FALSE)
		writeMode = 1;
	    else
		writeMode = 0;

	    prefVal = (Boolean) AppContext.getInstance().getPreference("WarnMissingResources", Boolean.FALSE);
	    warnMissing = prefVal.booleanValue();
	}

        // Warnings are printed only when nothing is written.
        if ((writeMode == 0) || (null == resourceDir)) {
	    if (warnMissing)
		System.err.println(MessageFormat.format("Package {2}: missing resource for \"{0}\" in locale {1}.", key, this.getLocale().toString(), pkgName));
	    return;
	}

	try {
	    // For example, baseName "a.b.Resources" becomes a/b/Resources.java under resourceDir.
	    String filename = baseName.replace('.', File.separatorChar) + ".java";
	    
	    File outputFile = new File(resourceDir, filename);
	    // The class header is printed only when this call creates the file; an existing file is
	    // appended to.
	    if (!outputFile.exists()) {
		File parent = outputFile.getParentFile();
		if (!parent.exists()) {
		    parent.mkdirs();
		}
		outputFile.createNewFile();
		// The key stays in missingKeys, so it is not retried.
		if (!outputFile.exists() || !outputFile.canWrite())
		    return; // silently ignore
		this.writer = new PrintWriter(new FileOutputStream(outputFile));
		this.writer.print("package " + pkgName + ";\n\nimport java.util.*;\n\n" +
		    "public class Resources extends java.util.ListResourceBundle {\n" +
		    "public Object[][] getContents() { return contents; }\n" +
		    "static final Object[][] contents = new String[][]{\n");
	    }
	    // The writer is opened once per instance and reused; append mode keeps earlier entries.
	    if (this.writer == null && outputFile.canWrite()) {
		this.writer = new PrintWriter(
		    new FileOutputStream(outputFile.getPath(), true));
	    }
	    if (this.writer != null) {
		this.writer.print("{\"" + key + "\", \"" + key + "\"},\n");
		// Flushing after each entry keeps the file current even if the writer is never closed.
		this.writer.flush();
	    }
	}
	catch (Exception e) {
	    // I/O failures are only printed, and the key remains marked as recorded.
	    System.err.println(e.getMessage());
	}
    }
    
    /**
     * get the requested key, and if the key is not found, return the
     * key that was passed in so that the system does not crash.
     *
     * @see ResourceBundle#handleGetObject
     */ 
    protected final Object handleGetObject(String key) {
	// The key itself is returned as the value, so lookups yield a string instead of throwing
	// MissingResourceException.
	String pkgName = baseName;
	if (parent != null) {
	    try {
		Object out = parent.getObject(key);
		return out;
	    }
	    catch (NullPointerException npe) {
		System.err.println(MessageFormat.format("Null resource for {0} in locale {1}.", key, this.getLocale().toString()));
		return key;
	    } 
	    catch (MissingResourceException mre) {
		recordMissing(pkgName, key);
		return key;
	    }
	}
	else {
	    recordMissing(pkgName, key);
	    return key;
	}
    }
    
} // end MissingResourceBundle class
