/*
 * Acts as the application-wide hub: the constructor detects the host platform, loads the
 * preferences and installs itself as the static instance that get() and the static helpers read.
 * run() then starts the application: splash screen, look and feel, an optional macOS adapter, a
 * license report, then a task that opens the command-line files or a new document. Preference
 * reads go through getPref, which on first use also loads the license entries that licenceOK
 * checks. Links and documents are routed to a reused or newly instantiated DocumentManager, or
 * handed to the operating system. Path, resource-bundle and file-filter helpers are static and
 * need no instance.
 */
package org.zennenor.util;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.zennenor.util.actions.NewDocument;
import org.zennenor.util.actions.ToggleWindowAction;
import org.zennenor.util.beans.io.BeanReader;
import org.zennenor.util.event.PreferenceChange;
import org.zennenor.util.gadget.SplashScreen;
import org.zennenor.util.misc.TolerantResourceBundle;
import org.zennenor.util.project.Document;

public class Context extends MessageHub {

	/**
	 * Bundles are cached here by full bundle name by getResources(String, ClassLoader), so each
	 * name is looked up only once.
	 */
	static HashMap resourceBundles = new HashMap();
	// get default resource bundle
	static ResourceBundle res = getResources(Context.class);
	
	/**
	 * Every constructor call replaces this instance; a second construction only prints a warning
	 * and a stack trace first.
	 */
	protected static Context context;
	
	public String computerName = null;
		
	public static final int UNKNOWN=0;
	public static final int WINDOWS=1;
	public static final int MACOSX=2;
	public static final int LINUX=3;
	
	/**
	 * Written by each constructor; it stays UNKNOWN until a Context is built, and a
	 * SecurityException leaves the previous value in place.
	 */
	public static int platform = UNKNOWN;
	
	// context
	protected ApplicationParams params;
  	/**
  	 * Stored by run() before the startup task runs, because the default task passes these to
  	 * params.openFiles.
  	 */
  	protected  String[] args;
	protected Preferences preferences;
	protected List documents;
	/**
	 * Null until the first getPref call fills it with either the license entry for this machine or
	 * the whole preference map; licenceOK reads it.
	 */
	Map preferenceMap;
	/**
	 * Joined with "chine" to form the key whose value getPref compares with
	 * Register.machineName().
	 */
	String machineKeyPrefix;
	/**
	 * The startup task that run() executes: either the macOS adapter or the default file opener.
	 */
	Runnable runnable;
	
	/**
	 * When true, getResources skips ResourceBundle.getBundle, wraps a null bundle and turns off
	 * TolerantResourceBundle's missing-resource warnings.
	 */
	public static boolean dontLoadResourceBundles = false;
	
	
	/**
	 * Returns null until some Context has been constructed.
	 */
	public final static Context get() {
		if (context == null)
			return null;
		return context;
	}

	/**
	 * No preferences are loaded here, and run() and the name and title getters dereference params,
	 * so those callers need the params constructor.
	 */
	public Context() {
		this(null);
	}

	/**
	 * Creates the context for the given application.
	 *
	 * @param params the description of the application
	 */
	public Context(ApplicationParams params) {
	  
	  
	  // Substring match on os.name: anything that is neither Windows nor Mac counts as LINUX, so
	  // Solaris would be LINUX too.
	  try {
    	  String os = System.getProperty("os.name");
    	  if (os == null)
    		  platform = UNKNOWN;
    	  else if (os.indexOf("Windows") != -1)
    		  platform = WINDOWS;
    	  else if (os.indexOf("Mac") != -1)
    		  platform = MACOSX;
    	  else
    		  platform = LINUX;
      }
      catch(SecurityException e) {}
	  
	  
		// Instance state is reset before this object becomes the global context that the static
		// helpers read.
		preferences = null;
		documents = new ArrayList();
		preferenceMap = null;
		machineKeyPrefix = "regMa";

		this.params = params;
		if (context != null) {
		  	System.err.println("recreating context");
		  	new Exception().printStackTrace();
		}
		context = this;
		if (params != null) {
			// Falls back to empty Preferences under the same name when nothing was stored, so
			// preferences is non-null whenever params is given.
			preferences = Preferences.load(params.preferenceNames(), this);
			// no prefs, create fresh ones.
			if (preferences == null) {
				System.err.println("no default preferences could be found");
                preferences = new Preferences(params.preferenceNames(), this);
			}
		}
	}

	
	/**
	 * Static and relies on get() being non-null. The stored result is recomputed only when licNum
	 * is a multiple of 10; licNum starts at 0, so the first call always validates. After that it
	 * is a random value from 0 to 999, so about one call in ten rechecks and the rest return the
	 * cached isOK.
	 */
	public static boolean licenceOK() {
	  
		Context ctx = get();
      // The return value is dropped; the call fills preferenceMap on first use, which the lines
      // below read directly.
      ctx.getPref("regSignature", "");

    
    // check only about one time in 10
      
		if (licNum % 10 == 0) {
    		// Each name in Register.names must have a non-empty entry; the first missing one marks
    		// the license invalid without asking Register.
    		String[] licInfo = new String[Register.names.length];
    		boolean invalid = false;
    		
    		for (int i = 0; i < Register.names.length; i++) {
    			licInfo[i] = (String)get().preferenceMap.get(Register.names[i]);
    			if (licInfo[i] == null || licInfo[i].equals("")) {
    				invalid = true;
    				break;
    			}
    		}
    		// An empty or missing signature also fails; only when everything is present does
    		// Register.licenseInfoOK decide.
    		String sig = (String)get().preferenceMap.get("regSignature");
    		if (sig == null || sig.equals(""))
    			invalid = true;
    		StringBuffer reason = new StringBuffer();
    		if (invalid)
    			isOK = false;
    		else
    			isOK  = Register.licenseInfoOK(reason, licInfo, sig);
		}

		// For example, a random value of 0.4527 gives 452, so the next call returns the cached
		// result; 0.43 gives 430, which forces a recheck.
		licNum = (int)(Math.random() * 1000);				
		
		return isOK;
	}
	
	/**
	 * Each call builds a new Register action.
	 */
	public javax.swing.Action registerAction() {
		return new Register();
	}
	
	Runnable getRunnable() {
		return runnable;
	}
	
	/**
	 * The application name is the same string used to load and store the preferences.
	 */
	public String getApplicationName() {
		return params.preferenceNames();
	}
	
	public String[] getArgs() {
		return args;
	}

	public String getApplicationTitle() {
		return params.applicationTitle();
	}

	public ApplicationParams getParams() {
		return params;
	}


	public Preferences getPreferences() {
		return preferences;
	}
	public void resetPreferences(Preferences prefs) {
		preferences = prefs;
	}

	/**
	 * Starts up the IDE framework.
	 */
	public void run(String [] args) {
	  
		 // The default startup task reads these through getArgs, so they must be stored before it
		 // runs.
		 this.args = args;
	     URL splashURL = params.splashScreenResource();
	     if (splashURL != null) {
	        	SplashScreen sp = new SplashScreen(splashURL);
	        	sp.display();
	     }

      // Any failure is ignored and Swing keeps its default look and feel.
      try {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch(Exception e) {
      }
      
      
	
     // On macOS the adapter is instantiated with this context as the startup task; if this fails,
     // runnable stays null and the default task below is used.
     if (platform == MACOSX) {
    	  try {
    		  runnable = (Runnable)ClassRegistry.instantiate(
    				  ClassRegistry.resolveClass(AppleAdapter.class.getName()), this);
    	  }
    	  catch(ClassNotFoundException e) {
    		  e.printStackTrace();
    	  }
    	  catch(Exception e) {
    		  e.printStackTrace();
	      }
      }

     // Runs synchronously, so its network read and any message dialog come before any document
     // opens.
     callHome();
     
     // Opens the command-line files; if params.openFiles returns false, a new empty document is
     // created instead.
     if (runnable == null) {
    	   runnable = new Runnable() {
    		   public void run() {
					if (!params.openFiles(getArgs())) {
						(new NewDocument()).actionPerformed(null);
					}
    		   }
    	   };
     }
     
     // ThreadDeath is swallowed so that the startup dialog is still shown.
     try {
    	 runnable.run();
     }
     catch(ThreadDeath e) {
    	 
     }

      
      params.startupDialog();
	  
	}
	
	
	// looks up a preference, storing and returning the default if it is missing;
	// on first use also loads the license entries for this machine
    public Object getPref(Object key, Object def) {
        // Without preferences the default is returned and not stored, and the license map stays
        // unloaded.
        Preferences prefs = getPreferences();
    	if (prefs == null)
    		return def;

        // preferenceMap is set at once, so this block runs at most once, even when the early
        // return below leaves the map empty.
        if (preferenceMap == null) {
        	preferenceMap = new HashMap();
        	InputStream r = Register.globalLicenseFile();
        	// without a license file, fall back to the plain preferences
            if (r != null) {
                try {
                    Object keys = null;
                    // With no machine name this lookup returns null rather than def, and
                    // preferenceMap remains the empty map.
                    String machine = Register.machineName();
                    if (machine == null)
                        return null;
                    BeanReader in = new BeanReader(new InputStreamReader(r, "UTF-8"), "keyparse");
                    
                    // Each Map read becomes preferenceMap, and the search stops at the one whose
                    // machine entry equals this machine. Any non-Map result, including null, ends
                    // the search with the full preference map instead.
                    while(true) {
                        Object obj = in.readObject();
                        if (obj instanceof Map) {
                            preferenceMap = (Map)obj;
                            if (machine.equals(preferenceMap.get(machineKeyPrefix + "chine")))
                                break;                           
                            continue;
                        }
                        preferenceMap = prefs.getPreferences();
                        break;
                    }
                }
                catch(IOException e) {
                    // A read failure also falls back to the full preference map.
                    preferenceMap = prefs.getPreferences();
                }
            }
            else
            	preferenceMap = prefs.getPreferences();               	
        }
                 
        // The value itself always comes from prefs, not from preferenceMap. A missing key with a
        // non-null default stores that default, so later calls see it; with a null default nothing
        // is stored.
        Object res = prefs.getPreferences(key);
        if (res == null && def != null) {
            prefs.setPreferences(key, def);
            res = def;
        }
        return res;
        
    }
    
    /**
     * Stores the value and broadcasts a PreferenceChange with the old and new values; the key is
     * cast to String, so any other key type throws after the value is stored.
     */
    public void setPref(Object key, Object value) {
    	Preferences prefs = getPreferences();
    	if (prefs == null) {
    		System.err.println("no preferences to store");
    		return;
    	}
    	
	    	Object oldV = prefs.getPreferences(key);
	    	prefs.setPreferences(key, value);	    	
	        broadcast(new PreferenceChange((String)key, this, oldV, value));
    }
    
    /**
     * Built on first request and reused afterwards.
     */
    Action consoleWindowAction = null;
    Action editPreferencesAction = null;

    public Action getConsoleAction() {
        if (consoleWindowAction == null)
        	consoleWindowAction = new ToggleWindowAction(
        		null, Context.res.getString("Messages"), ".util.gadget.ConsoleWindow");
        return consoleWindowAction;
    }

    public Action getEditPreferencesAction() {
        if (editPreferencesAction == null)
        	editPreferencesAction = new ToggleWindowAction(null, Context.res.getString("Preferences"),
        			".util.gadget.PreferencesInspector");
        return editPreferencesAction;
    }
		
    
    /**
     * Resolves appPart against the install directory, or as a file path relative to the working
     * directory when none is found. For example, "file:/opt/app/" with "docs/help.html" gives
     * "file:/opt/app/docs/help.html". It returns null unless the stream can actually be opened.
     */
    public static URL getAppPartURL(String appPart) {
        
        URL url = getInstallDirectory();
        URL res = null;        
        if (url != null) {
            try {
                res = new URL(url, appPart);
            } catch (MalformedURLException e) {
                System.err.println("Warning: Could not combine \"" + url + "\" and \"" + appPart + "\"");
            }
        } else {
            try {
            	File result = new File(appPart);
                res = result.toURL();
            } catch (MalformedURLException e) {
                System.err.println("Warning: Could not convert \"" + appPart + "\" to an URL");
            }
        }
        // test whether we can open it
        try {
            if (res != null)
                res.openStream().close();
        } catch (IOException e) {
            res = null;
        } catch (AccessControlException ace) {
        	res = null;
        }
        return res;
    }
    
    
    /**
     * Zero at start so that the first licenceOK call validates.
     */
    static int licNum = 0; 
    
    /**
     * Last validation result, returned between rechecks.
     */
    static boolean isOK = false;
    
    /**
     * Finds where the params class, or Context itself, was loaded from. A jar URL such as
     * "jar:file:/opt/app/lib/app.jar!/org/x/A.class" has getFile
     * "file:/opt/app/lib/app.jar!/org/x/A.class", which is cut at the last '!' to
     * "file:/opt/app/lib/app.jar". Otherwise the class file's full URL is returned.
     */
    public static String getClassHome() {
    	Class clazz = (context != null && context.getParams() != null ? context.getParams().getClass() : Context.class);
        String resource = clazz.getName();
        resource = resource.replace('.', '/') + ".class";
        URL url = clazz.getClassLoader().getResource(resource);
        String res;
        if ("jar".equals(url.getProtocol())) {
        	res = url.getFile();
        	int ix = res.lastIndexOf('!');
        	if (ix >= 0) {
        		res = res.substring(0, ix);
        	}
        } else {
        	res = url.toExternalForm();
        }
        return res;
    }
    
    /**
     * Walks the class home's path segments from right to left, and the first one named lib, libs
     * or classes, or ending in .app on macOS, yields its parent as the directory. For
     * "file:/opt/app/lib/app.jar", "app.jar" does not match; "lib" does, giving "file:/opt/app/".
     * Without a match, the whole class home becomes the URL.
     */
    public static URL getInstallDirectory() {
        String res = getClassHome();
        int last = res.length();
        String path = null;
        do {
            int i = last;
            int cand = last;
            // Moves cand back to the start of the segment that ends at last.
            while(cand > 0) {
                char c = res.charAt(cand - 1);
                if (c == '/' || c == File.separatorChar) {
                	break;
                }
                --cand;
            }
            // Empty segments, such as the one between two adjacent slashes, are skipped.
            if (cand < i) {
                String name = res.substring(cand, i);
                // the install directory is the parent of lib, libs, classes or an .app bundle
                if ("lib".equals(name) || "libs".equals(name) || "classes".equals(name) || platform == MACOSX && name.endsWith(".app")) {
                    String dir = res.substring(0, cand);
                    // Unless both suffix tests hold, a "/" is appended, so that new URL(base,
                    // part) in getAppPartURL resolves inside this directory rather than replacing
                    // its last segment.
                    if (dir.endsWith(dir.startsWith("file:") ? File.separator : "/") && dir.endsWith("/"))
                    	; // fine
                    else
                        dir = dir + "/";
                    try {
                        return new URL(dir);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                if (path == null)
                	path = res;
            }
            // Steps over the separator so that the next pass ends the previous segment there.
            if (cand > 0) {
                char c = res.charAt(cand - 1);
                if (c == '/' || c == File.separatorChar) {
                	--cand;
                }
            }
            last = cand;
        } while (last != 0);
        if (path != null) {
            try {
                return new URL(path);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    
 
    /**
     * A one-argument constructor that accepts ctx is used at once. Otherwise a constructor taking
     * Context or a subclass is invoked with this context; later ones replace earlier ones, and
     * they take precedence over a no-argument constructor. A no-argument constructor is used only
     * if it is found before any such candidate. Every failure returns null, and only invocation
     * and unexpected errors print a trace.
     */
    public Object testAndInstantiate(String className, DocumentManager ctx) {
        try {
            Class clazz = ClassRegistry.resolveClass(className);
            if (clazz == null)
                return null;
            Constructor[] constructors = clazz.getConstructors();
            Object res = null;
            // if there is a constructor taking the document manager, call that one
            Constructor lastBest = null;
            for (int i = 0; i < constructors.length; i++) {
                Class[] types = constructors[i].getParameterTypes();
                // The lastBest == null test keeps a no-argument constructor from replacing a
                // Context constructor found earlier.
                if (types.length == 0 && lastBest == null)
                	lastBest = constructors[i];
                if (types.length == 1) {
                    if (ctx != null && types[0].isAssignableFrom(ctx.getClass())) {
                        // got it.
                        res = constructors[i].newInstance(ctx);
                        break;
                    }
                    if (Context.class.isAssignableFrom(types[0])) {
                        lastBest = constructors[i];
                    }
                }
            }
            if (lastBest != null && res == null) {
                Class[] types = lastBest.getParameterTypes();
                if (types.length == 0) {
                    return lastBest.newInstance(new Object[]{});
                }
                res = lastBest.newInstance(new Object[]{this});
            }
            return res;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException e1) {
            return null;
		} catch (NoClassDefFoundError e) {
			return null;
        } catch (InvocationTargetException e2) {
            e2.getTargetException().printStackTrace();
            return null;
        } catch (IllegalAccessException e3) {
            return null;
        } catch (Exception e4) {
        	e4.printStackTrace();
        	return null;
        }
    }

    /**
     * Gets the cached resource bundle of the given name, loading it on first use.
     * Names starting with "." are taken relative to the util package.
     */
    public static ResourceBundle getResources(String name, ClassLoader loader) {
    	// For example, ".gadget.Resources" becomes the classes prefix followed by
    	// ".util.gadget.Resources".
    	if (name.startsWith(".")) {
    		name = Version.current.getClassesPrefix() + ".util" + name;
    	}
    	ResourceBundle res = (resourceBundles == null ? null : (ResourceBundle)resourceBundles.get(name));
    	if (res != null)
    		return res;
    	
    	// first, load the standard properties file
    	if (!dontLoadResourceBundles) {
	    	try {
	    		// A missing bundle leaves res null, and it is wrapped below.
	    		res = ResourceBundle.getBundle(name, Locale.getDefault(), loader);
	    	}
	    	catch(MissingResourceException e) {
	    		//no resources
	    	}
    	}
    	else
    		TolerantResourceBundle.warnMissingResources = false;

    	 // A new expression never yields null, so every name is cached after its first lookup,
    	 // even when no properties file exists.
    	 res = new TolerantResourceBundle(name, res);
    	
    	if (res != null)
    		resourceBundles.put(name, res);
    	return res;
    }	


	/**
	 * Uses the bundle "<package>.Resources", so Context maps to "org.zennenor.util.Resources",
	 * loaded through the class's own loader.
	 */
	public static ResourceBundle getResources(Class clazz) {
    	return getResources(clazz.getPackage().getName() + ".Resources", clazz.getClassLoader());
	}
	
    /**
     * The filter works both in a JFileChooser and with File.list.
     */
    public static FileFilter getFileFilter(String [] extensions, String description) {
        return new LocalFileFilter(extensions, description);
    }

    /**
     * Matches the last dotted suffix, including the dot, against extensions; for .gz and .gzip
     * names it checks the suffix before that one instead.
     */
    static class LocalFileFilter extends FileFilter implements FilenameFilter {
	
        String[] extensions;
        String description;
	
        LocalFileFilter(String[] extensions, String description) {
            this.extensions = extensions;
            this.description = description;
        }
	
        /**
         * The FilenameFilter path passes true, so directories are matched by name like files; the
         * chooser path passes false, so directories always show for navigation.
         */
        public boolean accept(File dir, String name) {
            return accept(new File(dir, name), true);
        }
        public boolean accept(File file) {
        	return accept(file, false);
        }
        
        public boolean accept(File file, boolean checkFileAndNotDirectory) {
            if (checkFileAndNotDirectory || !file.isDirectory()) {
                String name = file.getName();
                // For "data.xml.gz" the suffix ".gz" is stripped and ".xml" is compared.
                // "notes.gz" has no inner dot and is accepted whatever the extensions, while a
                // name with no dot is rejected.
                int ix = name.lastIndexOf('.');
                if (ix >= 0) {
                    String suffix = name.substring(ix);
                    if (suffix.equals(".gz") || suffix.equals(".gzip")) {
                        String base = name.substring(0, ix);
                        ix = base.lastIndexOf('.');
                        if (ix < 0) {
                            return true;
                        }
                        suffix = base.substring(ix);
                    }
                    for (int i = 0; i < extensions.length; i++) {
                        if (extensions[i].equals(suffix)) {
                            return true;
                        }
                    }
                }
            } else {
                return true; // directory
            }
            return false;
        }
	
        public String getDescription() {
            return description;
        }
    }
	
    /**
     * Passes the URL to "open" on macOS, rundll32 on Windows and xdg-open elsewhere. True means
     * only that the process started, since its exit is not awaited. If exec throws, the error goes
     * to status level 3, a dialog asks the user to open the URL by hand, and false is returned.
     */
    public boolean openDocumentExternal(URL where, String id) {
        DocumentManager ctx = null;
        Process result = null;
        try {
        	if (platform == MACOSX)
        		result = Runtime.getRuntime().exec(new String[]{"open", where.toString()});
        	else if (platform == WINDOWS)
				result = Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", where.toString()});
        	else
        		result = Runtime.getRuntime().exec(new String[]{"xdg-open", where.toString()});
        }
        catch(Exception e) {
           get().setStatusInfo(3, e.getMessage());
        }
		if (result == null) {
			JOptionPane.showMessageDialog(getMainWindow(),
					res.getString("Please open the following URL in your browser: ") + where.toString());
			return false;
		}  
		return true;
	}

	
    /**
     * Reuses the first registered manager whose document is null or empty and brings its frame to
     * the front. Otherwise it instantiates the default DocumentManager with no ctx, so only a
     * Context or no-argument constructor can be chosen, and shows it in a new MainFrame. If
     * instantiation fails, nothing opens and no message is shown.
     */
    public void openDocument(Document doc) {

    	DocumentManager ctx = null;
        // if there is a frame, see whether there ist an open window with zero open docs
        // and open `file' there.
        List cs = getDocumentContexts();
        for (int i = 0; i < cs.size(); i++) {
            DocumentManager h = (DocumentManager)cs.get(i);
            if ((h != null) && (h.getDocument() == null || h.getDocument().isEmpty())) {
                ctx = h;
                break;
            }
        }
        
        /* if we did find a free one, set the document and get out
         */
        
        if (ctx != null) {
			ctx.setDocument(doc);
			// The localized pattern's {0} receives the document name.
			String message = MessageFormat.format(res.getString("{0} opened."),
					doc.getName());
			ctx.setStatusInfo(1, message);
			
            if (ctx.getMainFrame() != null)
            	ctx.getMainFrame().toFront();
            return;
        }

        /* otherwise, create a mainframe first
         */
        
        Object result = testAndInstantiate(getParams().defaultDocumentManager(), null);
        if (result != null && result instanceof DocumentManager) {
			DocumentManager dm = (DocumentManager)result;
			dm.setDocument(doc);
			MainFrame wnd = new MainFrame(dm);

			String message = MessageFormat.format(res.getString("{0} opened."),
					doc.getName());
			dm.setStatusInfo(1, message);

        	wnd.setVisible(true);
        }
    }

    /**
     * Finds the first configured extension that the link path ends with and loads such links as
     * documents. A load failure is shown in a dialog.
     */
    public boolean openLink(URL link) {
    	ApplicationParams params = getParams();
    	int i = 0;
    	while (params != null && i < params.getExtensions().length && !link.getPath().endsWith(params.getExtensions()[i])) {
    		++i;
    	}
    	if (params == null || i >= params.getExtensions().length) {
    		// For a protocol starting with "gopher", the link's file part is a class name
    		// instantiated with the current manager and run when it is an ActionListener.
    		if (link.getProtocol().startsWith("gopher")) {
    			Object action = testAndInstantiate(link.getFile(), currentDocumentCtx());
    			if (action instanceof ActionListener) {
    				((ActionListener)action).actionPerformed(null);
    				return true;
    			}
    			return false;
    		} else if ("".equals(link.getHost())) {
    			return false;
    		}
    		return openDocumentExternal(link, null);
		} else {
			try {
				Document doc = Document.load(link, null, params.getCompressedExtension());
				if (doc == null) {
					return false;
				}
				openDocument(doc);
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(getMainWindow(), e.toString());
			}
		}
		return true;
    }
    
    /**
     * Null when no context exists or no manager is current.
     */
    public static DocumentManager currentDocumentCtx() {
    	if (get() == null)
    		return null;
    	return get().currentDocumentContext;
    }
    
    /**
     * Returns the current manager's window, or null when there is none.
     */
    public static java.awt.Container getMainWindow() {
    	if (get() == null)
    		return null;
    	if (get().currentDocumentContext != null)
    		return get().currentDocumentContext.getMainWindow();
    	return null;
    }
    
    public static java.awt.Frame getMainFrame() {
    	if (getMainWindow() instanceof java.awt.Frame)
    		return (java.awt.Frame)getMainWindow();
    	return null;
    }
    
    /**
     * Status messages are dropped while no manager is current.
     */
    public synchronized void setStatusInfo(int level, String status) {
    	if (currentDocumentContext != null)
    		currentDocumentContext.setStatusInfo(level, status);
    }
    
    DocumentManager currentDocumentContext;

	public void setCurrentDocumentContext(DocumentManager currentDocumentContext) {
		this.currentDocumentContext = currentDocumentContext;
	}

	public List getDocumentContexts() {
		return documents;
	}
	
	/**
	 * The first manager registered becomes current if none is set; a duplicate registration is
	 * ignored.
	 */
	public void registerDocumentContext(DocumentManager ctx) {
		if (currentDocumentContext == null)
			setCurrentDocumentContext(ctx);
		if (!documents.contains(ctx))
			documents.add(ctx);
	}
	
	/**
	 * Removing the current manager clears it without choosing another.
	 */
	public void removeDocumentContext(DocumentManager ctx) {
		documents.remove(ctx);
		if (currentDocumentContext == ctx)
			setCurrentDocumentContext(null);
	}
	
	
	/**
	 * Sends the license state and version date as query parameters and shows the reply in a
	 * dialog. Security, URL, I/O and runtime failures are all ignored, so startup continues
	 * offline.
	 */
	protected void callHome() {
        // report the license state and show any message the server returns
        boolean hasLic = licenceOK();

        try {
            String lic = String.valueOf(hasLic);
            String urlCand = "http://vendor.example/cgi-bin/check.cgi?l="+ lic
                                  + "&d="+ Version.current.date();
            URL url = new URL(urlCand);
            InputStream in = url.openStream();
            StringBuffer buf = new StringBuffer();
            try {
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(isr);
                int c;
                // Reading stops at end of stream (-1) and also at a '\0' character, because the
                // test is > 0.
                while ((c = br.read()) > 0)
                    buf.append((char)c);
            } finally {
                in.close();
            }
         
            // Replies of ten characters or fewer are not shown.
            if (buf.length() > 10) { // make sure there is some info!
                JOptionPane.showMessageDialog(null, buf.toString());
              }
        } catch (SecurityException e) {
        } catch (MalformedURLException e) {	
        } catch (IOException e2) {
        } catch (RuntimeException e) {
        }
        if (hasLic)
        	return;
    }

    /**
     * JOptionPane.OK_OPTION equals YES_OPTION, so this branch runs on Yes. The registration page
     * is opened with the machine name, and if that fails, a message tells the user which machine
     * name to give when buying.
     */
    public void promptLicence(String buf) {
        if (JOptionPane.showConfirmDialog(getMainWindow(), buf, res.getString("HighC pro function"), 
        			JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
            
			try {
				if (!openDocumentExternal(new URL("http://vendor.example/registration/register.php?machine=" + Register.machineName()), null)) {
					JOptionPane.showMessageDialog(getMainWindow(), res.getString("You need to go to the HighC website (http://zennenor.org) to purchase it, specifying \"") 
							+  Register.machineName()
							+ res.getString("\" in the machine name field."));
				}
			}
			catch (MalformedURLException e) {
				JOptionPane.showMessageDialog(getMainWindow(), res.getString("You need to go to the HighC website (http://zennenor.org) to purchase it, specifying \"") 
						+  Register.machineName()
						+ res.getString("\" in the machine name field."));
			}
            
        }
    }
    
}
