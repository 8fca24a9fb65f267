/*
 * Holds the application-wide state behind a static instance: the runtime parameters, the
 * preferences, the editor windows and the active one. It also offers static helpers for resource
 * bundles, URL and base-folder resolution, file filters and opening a browser. The constructor
 * sets osType and loads preferences. start then runs, in order, the splash screen, look and feel,
 * registration check, online version check, expiry test and startup runnable. Static helpers reach
 * the context through instance, so one must be constructed before they are used.
 */
package org.zennenor.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.UIManager;

import org.zennenor.util.beans.io.PropertiesParser;
import org.zennenor.util.project.Document;

public class ObfuscatedContext extends BaseContext {
	/**
	 * Must be initialized before resources below: static fields initialize in textual order, and
	 * getBundleFor stores into this map while the class is loading.
	 */
	private static HashMap bundleCache = new HashMap();
	private static 		ResourceBundle resources = getBundleFor(ObfuscatedContext.class);
	private static ObfuscatedContext instance;

	/**
	 * Returns the most recently constructed context, or null before the first construction;
	 * getMainContainer and openBrowser depend on it.
	 */
	public static final ObfuscatedContext getInstance() { return instance; }
	public String machineName = null;
	
	/**
	 * The operating system: 0 unknown, 1 Windows, 2 Mac OS, 3 any other
	 */
	public static int osType = 0; 
	//
	// Instance fields
	//
	/**
	 * The runtime parameters of this application
	 */
	protected ApplicationParams params;
	/**
	 * The command-line arguments of this application, stored here for convenience
	 */
	private String [] args;
	/**
	 * The preferences storage
	 */
	private Preferences preferences = null;
	/**
	 * The list of windows.
	 */
	private List windows = new ArrayList();
	
	/**
	 * Filled lazily by getPreference with either the matching registration record or the whole
	 * preference map; checkRegistration reads the registration keys and signature from it.
	 */
	Map preferenceCache = null;
	/**
	 * Combined with "chine" to form the key whose value must equal the machine name in a
	 * registration record.
	 */
	private String registrationPrefix = "regMa";
	private Runnable startupRunnable;
	// initialize to a value that will cause us to check the first time
	private static int checkCounter = 0;
	private static boolean registered;
	private Action consoleAction = null;

	private Action preferencesAction = null;	
	private static boolean expired = false;
	/** Creates a new context without parameters
	 */
	public ObfuscatedContext() {
		this(null);
	}
	/**
	 * Creates a new context with preferences
	 * 
	 * @param params contains the basic parameters of this application
	 */
	public ObfuscatedContext(ApplicationParams params) {
		// Maps os.name to osType: a name containing "Windows" gives 1, "Mac" gives 2, anything
		// else 3, and a missing property 0. A SecurityException leaves the previous value, since
		// the field is static.
		try {
			String os;
			osType = ((os = System.getProperty("os.name")) == null) ? 0 : ((os.indexOf("Windows") != -1) ? 1 : 
					((os.indexOf("Mac") != -1) ? 2 : 3));
			
		} catch (SecurityException e) {
			
		}

		this.params = params;
		// A second construction is reported with a stack trace but still replaces instance, so the
		// static helpers switch to the newest context.
		if (instance != null) {
			System.err.println("recreating context");
			new Exception().printStackTrace();
		}
		instance = this;
		// Without params there are no preferences, so getPreference returns its default and
		// setPreference only prints a message. If no stored preferences load, a fresh set under
		// the same names is used.
		if (params != null) {
			preferences = Preferences.load(params.preferenceNames(), this);
			if (preferences == null) {
				System.err.println("no default preferences could be found");
				preferences= new Preferences(params.preferenceNames(), this);
			}
		}
	}
	/**
	 * A call reuses the cached result unless checkCounter is a multiple of ten; the very first
	 * call checks because the counter starts at 0. Requires instance to be set.
	 */
	public static boolean checkRegistration() {
		// Called for its side effect: the first getPreference fills preferenceCache. If no
		// signature is stored, the empty default is also written into the preferences.
		instance.getPreference("regSignature", "");
		if (checkCounter % 10 == 0) {
			String [] keys = RegistrationChecker.keys;
			String [] values = new String[keys.length];
			boolean noRegistration = false;
			// A missing or empty value for any key, or a missing signature, marks the copy
			// unregistered without calling the verifier.
			for (int i = 0; i < keys.length; i++) {
				values[i] = (String) instance.preferenceCache.get(keys[i]);
				if (values[i] == null || values[i].equals("")) {
					noRegistration = true;
					break;
				}
			}
			String signature = (String) instance.preferenceCache.get("regSignature");
			if (signature == null || signature.equals("")) {
				noRegistration = true;
			}
			StringBuffer errorMessage = new StringBuffer();
			if (noRegistration) { 
				registered = false;
			} else {
				registered = RegistrationChecker.verify(errorMessage, values, signature);
			}
		} 
		// A random value from 0 to 999 means 100 of the 1000 values trigger the next verification:
		// 430 rechecks, while 431 returns the cached flag.
		checkCounter = (int)(Math.random() * 1000);
		return registered;
	}
	public static Action createRegistrationAction() {
		return new RegistrationChecker();
	}

	/**
	 * @return the preferenceNames from params
	 */
	public final String getPreferenceNames() {
		return params.preferenceNames();
	}
	
	/**
	 * @return the args
	 */
	public final String[] getArgs() {
		return args;
	}
	/**
	 * @return the applicationTitle from the params
	 */
	public final String getApplicationTitle() {
		return params.applicationTitle();
	}
	
	/**
	 * @return the params
	 */
	public final ApplicationParams getParams() {
		return params;
	}
	/**
	 * @return the preferences
	 */
	public final Preferences getPreferences() {
		return preferences;
	}
	/**
	 * @param preferences the preferences to set
	 */
	public final void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}
	/**
	 * Starts up the application.
	 * 
	 * @param args are the command-line arguments
	 * 
	 */
	public final void start(String[] args) {
		// Order matters: args must be stored before the startup runnable reads them through
		// getArgs, and the registration result feeds both the version check and the expiry test.
		this.args = args;

		URL splash = params.splashScreenResource();
		if (splash != null) {
			(new org.zennenor.util.gadget.SplashScreen(splash)).show();
		}
		
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		// ignore
		}
		if (osType == 2) { // Mac OS
			try {
				// On Mac OS a MacOsHandler built with this context becomes the startup runnable;
				// if that fails, the error is printed and the default StartupRunnable is used
				// below.
				startupRunnable = (Runnable) ClassHelper.instantiate(ClassHelper.loadClass(MacOsHandler.class.getName()), this);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		boolean registrationOK = checkRegistration();
		try {
			// Sends the registration flag and version date to a version-check service. An answer
			// longer than ten characters is shown in a dialog, and network, URL and runtime
			// failures are ignored so startup continues.
			String url = "http://vendor.example/cgi-bin/checkVersion.cgi?l=" + String.valueOf(registrationOK) + "&d=" + Version.current.date();
			URL checkUrl = new URL(url);
			java.io.InputStream is = checkUrl.openStream();
			java.io.InputStreamReader isr = new java.io.InputStreamReader(is);
			java.io.BufferedReader reader = new java.io.BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			int c;
			try {
				// Reading stops at end of stream (-1) and also at a NUL character, since the test
				// is > 0.
				while ((c = reader.read()) > 0) {
					sb.append((char) c);
				}
			} finally {
				is.close();
			}
			if (sb.length() > 10) {
				javax.swing.JOptionPane.showMessageDialog(null, sb.toString());
			}
		} catch (java.lang.SecurityException e) {
			
		} catch (java.net.MalformedURLException e) {
		
		} catch (java.io.IOException e) {
		
		} catch (java.lang.RuntimeException e) {
		
		}
		if (!registrationOK) {
			// The version date is read as digits yyyymmdd: the last two give the day, the two
			// before them the month, the rest the year. An unregistered copy exits with status -1
			// once twelve months after that date are reached.
			long d = Version.current.date();
			int day = (int) (d % 100L);
			int month = ((int) ((d - day) / 100L)) % 100;
			int year = (int) ((d - day - 100 *  month) / 10000L);
			java.util.Calendar cal = new java.util.GregorianCalendar(year, month, day);
			java.util.Date now = java.util.Calendar.getInstance().getTime();
			cal.add(java.util.Calendar.MONTH, 12);
			if (!now.before(cal.getTime())) {
				String expirationMessage = "Sorry, this version has expired.\nIn conformance with the user agreement, please uninstall this software.\nYou can check http://vendor.example to download the lastest free version.\n";
				javax.swing.JOptionPane.showMessageDialog(null, expirationMessage);
				System.err.println(expirationMessage);
				System.exit(-1);
			}
		}
		if (startupRunnable == null) {
			startupRunnable = new StartupRunnable(this);
		}
		try {
			// ThreadDeath from the runnable is swallowed so params.startupDialog still runs.
			startupRunnable.run();
		} catch (java.lang.ThreadDeath e) {
			// ignore
		}
		params.startupDialog();
	
	}

	
	/**
	 * Returns a preference value. If the value doesn't already exist,
	 * the reference is stored and returned.
	 * @param key The key
	 * @param defaultValue The default value if none is in the Preferences
	 */
	public final Object getPreference(Object key, Object defaultValue) {
		// With no preferences nothing is stored and the default is returned as is.
		if (preferences == null) {
			return defaultValue;
		}
		// The first call builds the cache from the registration stream, parsing records until
		// one's machine key equals this machine's name. A non-map parse result, a read error or no
		// stream falls back to the preference map. A null machine name returns null and leaves an
		// empty cache.
		if (preferenceCache == null) {
			Map cache = new HashMap();
			preferenceCache = cache;
			java.io.InputStream in = RegistrationChecker.openStream();
			boolean registered = false;
			if (in != null) {
				try {
					String name = RegistrationChecker.machineName();
					if (name != null) {
						PropertiesParser parser = new PropertiesParser(new java.io.InputStreamReader(in, "UTF-8"), "keyparse");
						do {
							Object o = parser.parse();
							if (o instanceof Map) {
								cache = (Map) o;
								preferenceCache = cache;
							} else {
								preferenceCache = preferences.getPreferences();
								break;
							}
						} while (!name.equals(cache.get(registrationPrefix + "chine")));
						registered = true;
					} else {
						return null;
					}
				} catch (IOException e) {
				}
			}
			if (!registered) {
				preferenceCache = preferences.getPreferences();
			}
		}
		// Lookups go to the preferences, not the cache. A missing value with a non-null default is
		// stored and returned, so getPreference("width", 400) on a fresh store saves 400; a null
		// default saves nothing.
		Object obj = preferences.getPreferences(key);
		if (obj == null && defaultValue != null) {	
			preferences.setPreferences(key, defaultValue);
			return defaultValue;
		}
		return obj;
	}
	
	/**
	 * Stores a preference value and broadcasts a PreferenceChangeEvent.
	 * @param key The key
	 * @param value The value
	 */
	public final void setPreference(Object key, Object value) {
		// Keys must be Strings: the event receives the key cast to String after the value has been
		// stored.
		if (preferences != null) {
			preferences.getPreferences(key);
			preferences.setPreferences(key, value);
			fireEvent(new org.zennenor.util.events.PreferenceChangeEvent((String) key, this, value));
		} else {
			System.err.println("no preferences to store");
		}
	}
	
	/**
	 * 
	 * @return an action for displaying the console window
	 */
	public final Action getConsoleAction() {
		if (consoleAction == null) {
			consoleAction = new org.zennenor.util.actions.WindowToggleAction(null, resources.getString("Messages"), ".util.gadget.ConsoleWindow");
		}
		return consoleAction;
	}

	/**
	 * 
	 * @return an action for displaying the preferences inspector window.
	 */
	public final Action getPreferencesAction() {
		if (preferencesAction == null) {
			preferencesAction = new org.zennenor.util.actions.WindowToggleAction(null, resources.getString("Preferences"), ".util.gadget.PreferencesInspector");
		}
		return preferencesAction;
	}

	/**
	 * Combines the relative URL with the base URL, or with the current working
	 * directory if there is no base URL
	 * @return the resource as an URL, or null if it can't be opened
	 */
	public static java.net.URL resolveUrl(String resource) {

		// The candidate URL is probed by opening and closing a stream; an I/O or access-control
		// failure turns it into null, so a non-null result was readable when checked.
		java.net.URL base = getBaseUrl();
		java.net.URL url = null;
		if (base != null) {
			try {
				url = new java.net.URL(base, resource);
			} catch (java.net.MalformedURLException e) {
				System.err.println("Warning: Could not combine \"" + base + "\" and \"" + resource + "\"");
			}
		} else {
			try {
				url = (new java.io.File(resource)).toURL();
			} catch (java.net.MalformedURLException e) {
				System.err.println("Warning: Could not convert \"" + resource + "\" to an URL");
			}
		}
		if (url == null)
			return null;
		try {
			java.io.InputStream is = url.openStream();
			is.close();
		} catch (java.io.IOException e) {
			url = null;
		} catch (java.security.AccessControlException e) {
			url = null;
		}
		return url;
	}

	/**
	 * Locates the code behind params' class, or this class when no context has params. For a jar
	 * this gives the jar's URL text, e.g. "jar:file:/app/lib/x.jar!/org/..." gives
	 * "file:/app/lib/x.jar"; otherwise it gives the full URL of the .class file.
	 */
	public static String getClassPath() {
		Class mainClass;
		if (instance != null && instance.params != null) {
			mainClass = instance.params.getClass();
		} else {
			mainClass = ObfuscatedContext.class;
		}
		String classname = mainClass.getName();
		String resourceName = classname.replace('.', '/') + ".class";
		URL packageUrl = mainClass.getClassLoader().getResource(resourceName);
		String	path;
		if ("jar".equals(packageUrl.getProtocol())) { // check for jar file protocol
			path = packageUrl.getFile();
			int i = path.lastIndexOf('!');
			if (i >= 0) {
				path = path.substring(0, i); 
			}
		} else {
			path = packageUrl.toExternalForm();
		}
		return path;

	}

	/**
	 * Scans path segments from the end for lib, libs, classes, or on Mac OS a name ending in .app,
	 * and returns the folder holding it: "file:/app/lib/x.jar" yields "file:/app/". If none
	 * matches, the whole class path string is made into the URL instead.
	 */
	public static URL getBaseUrl() {
		
		String classpath = ObfuscatedContext.getClassPath();
		
		// walk back through the path segments looking for a library folder
					
		int i = classpath.length();
		String libUrlString = null;
		do {
			int first;
			for (first = i; first > 0; first--) {
				char c = classpath.charAt(first - 1);
				if (c == '/' || c  == File.separatorChar) {
					break;
				}
			}
			if (first < i) {
				String lib = classpath.substring(first, i);
				if ("lib".equals(lib) || "libs".equals(lib) || "classes".equals(lib) 
						|| (osType == 2 && (lib.endsWith(".app")))) {
					URL baseUrl;
					String baseName = classpath.substring(0, first);
					
					if ((!baseName.endsWith(baseName.startsWith("file:") ? File.separator : "/")) || (!baseName.endsWith("/"))) {
						baseName = baseName + "/";
					}
					try {
					// trim the sub-folder part from the url, and assume that it points to the app's base folder
						baseUrl = new URL(baseName);
					} catch (java.net.MalformedURLException e) {
						e.printStackTrace();
						return null;
					}
					return baseUrl;
				} else if (libUrlString == null) {
					libUrlString = classpath;
				}
			}
			i = first;
			if (i > 0 && ((classpath.charAt(i - 1) == '/' || classpath.charAt(i - 1) == File.separatorChar))) {
				i--;
			}
		} while (i != 0);
		if (libUrlString != null) {
			try {
				return new URL(libUrlString);
			} catch (java.net.MalformedURLException e) {
				e.printStackTrace();
				return null;
			}
		}
		// no lib folder was found
		return null;

	}

	/**
	 * Creates a component from a class name.
	 * @param className The class name
	 * @return the new component or 'null' if it couldn't be instantiated
	 */
	public final Object createComponent(String className, EditorContext editor) {
		// A one-argument constructor accepting the editor is used at once. Otherwise the last
		// one-argument constructor taking this context type wins over a no-argument one. Returns
		// null if nothing fits, the class can't be loaded, or construction fails.
		try {
			Class clss;
			if ((clss = ClassHelper.loadClass(className)) != null) {
				Object obj = null;
				Constructor [] cstr = clss.getConstructors();
				Constructor goodCstr = null;
				for (int i = 0; i < cstr.length; i++) {
					Class [] args = cstr[i].getParameterTypes();
					if (args.length == 0) {
						if (goodCstr == null) {
							goodCstr = cstr[i];
						}
					}
					if (args.length == 1) {
						if (editor != null && args[0].isAssignableFrom(editor.getClass())) {
							obj = cstr[i].newInstance(new Object [] { editor });
							break;
						} else if (ObfuscatedContext.class.isAssignableFrom(args[0])) {
							goodCstr = cstr[i];
						}
					}
				}
				if (goodCstr != null && obj == null) {
					Class [] args = goodCstr.getParameterTypes();
					if (args.length == 0) {
						obj = goodCstr.newInstance(new Object [] {});							
					} else {
						obj = goodCstr.newInstance(new Object [] { this });
					}
				}
				return obj;
			}
		} catch (java.lang.ClassNotFoundException e) {
		} catch (java.lang.IllegalAccessException e) {
		} catch (java.lang.InstantiationException e) {
		} catch (java.lang.reflect.InvocationTargetException e) {
			java.lang.Throwable ee = e.getTargetException();
			ee.printStackTrace();
		} catch (java.lang.NoClassDefFoundError e) {
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ResourceBundle getBundle(String baseName, ClassLoader loader) {
		// A name starting with "." is expanded under the classes prefix plus ".util", e.g.
		// ".Resources" becomes prefix + ".util.Resources"; the expanded name is the cache key.
		if (baseName.startsWith(".")) {  // assume org.zennenor.util
			baseName = Version.current.getClassesPrefix() + ".util" + baseName;
		}		ResourceBundle bundle = bundleCache == null ? null : (ResourceBundle) bundleCache.get(baseName);
		if (bundle != null) { 
			return bundle; 
		}
		try {
			bundle = ResourceBundle.getBundle(baseName, java.util.Locale.getDefault(), loader);
		} catch (MissingResourceException e) {
		}
		// A missing bundle still yields a FallbackResourceBundle wrapping null, and it is cached,
		// so later lookups for that name don't retry loading.
		bundle = new org.zennenor.util.misc.FallbackResourceBundle(baseName, bundle);
		bundleCache.put(baseName, bundle);
		return bundle;
	}
	public static ResourceBundle getBundleFor(Class clss) {
		String pack = clss.getPackage().getName();
		return getBundle(pack + ".Resources", clss.getClassLoader());
	}
	
	public static javax.swing.filechooser.FileFilter createFileFilter(String [] ext, String description) {
		return new ExtensionFileFilter(ext, description);
	}
	/**
	 * Starts the platform opener chosen by osType: open on Mac OS, rundll32 on Windows, xdg-open
	 * otherwise. true only means the process launched. On failure the message goes to status type
	 * 3 and a dialog asks the user to open the URL by hand.
	 */
	public static boolean openBrowser(URL url) {
		java.lang.Process p = null;
		try 
		{
			if (osType == 2) { // Mac OS
				p = Runtime.getRuntime().exec(new String [] { "open", url.toString() });	
			} else if (osType == 1) { // Windows
			
				p=Runtime.getRuntime().exec(new String [] { "rundll32", "url.dll,FileProtocolHandler", url.toString() });
			} else {
				p = Runtime.getRuntime().exec(new String [] { "xdg-open", url.toString() });
			}
    	} catch(java.lang.Exception e) {
    		instance.setStatus(3, e.getMessage());
    		p =  null;
    	}
    	if (p == null ) {
	    	javax.swing.JOptionPane.showMessageDialog(getMainContainer(), resources.getString("Please open the following URL in your browser: ") + url.toString());
			return false;
		}

		return true;
	}
	/**
	 * Opens an url as a document
	 */
	public final boolean openUrl(URL urlName) {
		Object obj;
		ApplicationParams params;
		int i;
		// Finds the first application extension the URL path ends with; i reaching the length, or
		// no params, means the URL is not a document.
		for (i = 0, params = this.params; params != null && i < params.getExtensions().length; i++) {
			if (urlName.getPath().endsWith(params.getExtensions()[i])) {
				break;
			}
		}
		if (params != null && i < params.getExtensions().length) {
			try {
				// The first window with no file name receives the document; otherwise a new editor
				// from the default document manager gets it in its own frame. A null load returns
				// false, while an I/O error is shown and still returns true.
				Document doc = Document.load(urlName, null, params.getCompressedExtension());
				if (doc != null) {
					EditorContext emptyWindow = null;
					List windows = this.windows;
					for (int ii = 0; ii < windows.size(); ii++) {
						EditorContext window = (EditorContext) windows.get(ii);
						if (window != null && (window.getFileName() == null || (window.getFileName().isEmpty()))) {
							emptyWindow = window;
							break;
						}
					}
					if (emptyWindow != null) {
						emptyWindow.setDocument(doc);
						emptyWindow.setStatus(1, java.text.MessageFormat.format(resources.getString("{0} opened."), doc.getName()));
						if (emptyWindow.getFrame() != null) {
							emptyWindow.getFrame().toFront();
						}
					} else if ((obj = createComponent(params.defaultDocumentManager(), null)) != null && obj instanceof EditorContext) {
						((EditorContext) obj).setDocument(doc);				
						DocumentFrame frame = new DocumentFrame((EditorContext) obj);
						((EditorContext) obj).setStatus(1, java.text.MessageFormat.format(resources.getString("{0} opened."), doc.getName()));
						frame.setVisible(true);						
					}
				} else {
					return false;
				}
				return true;
			} catch (java.io.IOException e) {
				e.printStackTrace();
				javax.swing.JOptionPane.showMessageDialog(getMainContainer(), e.toString());
				return true;
			}
		} else if (urlName.getProtocol().startsWith("gopher")) {
			String cls = urlName.getFile();
			Class actionClass;
			try {
				actionClass = ClassHelper.loadClass(cls);
			} catch (java.lang.Exception e) {
				actionClass = null;
			} catch (java.lang.NoClassDefFoundError e) {
				actionClass = null;
			}
			if (actionClass == null || !java.awt.event.ActionListener.class.isAssignableFrom(actionClass)) {
				return false;
			}
			obj = createComponent(cls, instance == null ? null : instance.activeWindow);
			if (obj instanceof java.awt.event.ActionListener) {
				((java.awt.event.ActionListener) obj).actionPerformed(null);
				return true;
			}
		} else if (!"".equals(urlName.getHost())) {
			if (openBrowser(urlName)) {
				return true;
			}
		}
		return false;
	}

	public static java.awt.Container getMainContainer() {
		if (instance == null) {
			return null;
		}
		if (instance.activeWindow != null) {
			return instance.activeWindow.getContainer();
		} else {
			return null;
		}
	}
	public static java.awt.Frame getMainFrame() {
		java.awt.Container container = getMainContainer();
		if (container instanceof java.awt.Frame) {
			return (java.awt.Frame) container;
		} else {
			return null;
		}
	}
	
	/**
	 * Sends out a status message to the main window. If there is no main window,
	 * the status messages are ignored.
	 */
	public final synchronized void setStatus(int type, String message) {
		if (activeWindow != null) {
			activeWindow.setStatus(type, message);
		}
	}	
	
	/**
	 * Set explicitly, or to the first window added while none is active; removing it leaves it
	 * null rather than choosing another window.
	 */
	EditorContext activeWindow;
	/**
	 * @param activeWindow the activeWindow to set
	 */
	public final void setActiveWindow(EditorContext activeWindow) {
		this.activeWindow = activeWindow;
	}
	
	/**
	 * @return the windows
	 */
	public final List getWindows() {
		return windows;
	}
	public final void addWindow(EditorContext window) {
		if (activeWindow == null) {
			this.activeWindow = window;
		}
		if (!windows.contains(window)) {
			windows.add(window);
		}
	}
	public final void removeWindow(EditorContext window) {
		windows.remove(window);
		if (activeWindow == window) {
			this.activeWindow = null;
		}
	}	
	
	/**
	 * On Yes, opens the registration page with this machine's name in the query. If the browser
	 * can't be started or the URL is malformed, a dialog tells the user to give that name on the
	 * website instead.
	 */
	public final void showPurchaseDialog(String feature) {
		int result;
		result = javax.swing.JOptionPane.showConfirmDialog(
			getMainContainer(),
			feature,
			resources.getString("HighC pro function"),
			javax.swing.JOptionPane.YES_NO_OPTION);			
		if (result == javax.swing.JOptionPane.YES_OPTION) {
			java.net.URL purchaseUrl;
			try {
				boolean opened = false;				
				purchaseUrl = new java.net.URL("http://vendor.example/registration/register.php?machine=" + RegistrationChecker.machineName());
				opened = ObfuscatedContext.openBrowser(purchaseUrl);
				if (!opened) {
					javax.swing.JOptionPane.showMessageDialog(
					getMainContainer(), 
					resources.getString("You need to go to the HighC website (http://zennenor.org) to purchase it, specifying \"") + 
					RegistrationChecker.machineName() + resources.getString("\" in the machine name field."));
				}
			} catch (java.net.MalformedURLException e) {
				javax.swing.JOptionPane.showMessageDialog(
					getMainContainer(), 
					resources.getString("You need to go to the HighC website (http://zennenor.org) to purchase it, specifying \"") + 
					RegistrationChecker.machineName() + resources.getString("\" in the machine name field."));
				return;
			}
		}
	}

}
