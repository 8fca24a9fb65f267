/*
 * Holds the single application-wide context. The constructor detects the operating system, records
 * itself as the shared instance and loads the preferences named by the application parameters.
 * start then shows an optional splash screen, sets the system look and feel, runs a platform
 * startup task and sends the registration state to an update service, showing any reply longer
 * than ten characters. Preferences are read and written through getPreference and putPreference;
 * putPreference fires a PreferenceEvent through the inherited dispatcher. Static helpers find the
 * application's base URL from where its classes were loaded, resolve paths against it and cache
 * resource bundles, and document windows are tracked as components.
 */
package org.zennenor.util;

import java.awt.Container;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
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

import org.zennenor.util.actions.ToggleViewAction;
import org.zennenor.util.events.PreferenceEvent;
import org.zennenor.util.gadget.SplashScreen;
import org.zennenor.util.misc.MissingResourceBundle;

/** Global application context. This class also acts as the event dispatcher,
 * which dispatches events to any number of listeners.
 */
public class AppContext extends EventDispatcher {
	/**
	 * Maps an expanded bundle name to its wrapped bundle. It is declared before messages because
	 * static fields initialise in textual order, and the initialiser of messages calls getBundle,
	 * which puts into this map.
	 */
	private static HashMap bundleCache = new HashMap();

	private static ResourceBundle messages =
		getBundle(AppContext.class);

	/**
	 * Each constructor call replaces this with the new context. Every static accessor reads it, so
	 * they return null or fail until a context exists.
	 */
	private static AppContext instance;

	public String label = null;

	/**
	 * 0 when os.name cannot be read, 1 for Windows, 2 for Mac and 3 for anything else. It is
	 * static, so the most recent constructor decides it for start, getBaseUrl and openUrl.
	 */
	public static int osType = 0;

	protected ApplicationParams params;
	private String[] args;
	private Preferences preferences;
	private List components;
	Map preferenceMap;
	private Runnable startupTask;
	/**
	 * Starting at 0 makes the first isRegistered call compute the value instead of returning the
	 * initial false.
	 */
	private static int randomCounter = 0;
	private static boolean registered;
	private Action messagesAction;
	private Action preferencesAction;
	private static boolean debugEnabled = false;
	/**
	 * The primary document window. setWorkspace or the first addComponent sets it, and
	 * removeComponent clears it when that window is removed.
	 */
	DocumentWindow workspace;

	public static final AppContext getInstance() {
		return instance;
	}

	public AppContext() {
		this(null);
	}
	
	public AppContext(ApplicationParams params) {
		try {
			// If reading the property throws SecurityException, osType keeps its previous value,
			// which is 0 for the first context.
			String os = System.getProperty("os.name");
			if(os == null)
				osType = 0;
			else {
				// Matching is by substring: "Mac OS X" gives 2 and "Linux" gives 3.
				if(os.indexOf("Windows") != -1)
					osType = 1;
				else if(os.indexOf("Mac") != -1)
					osType = 2;
				else
					osType = 3;
			}
		} catch(SecurityException exception) {
		}

		preferences = null;
		components = new ArrayList();
		preferenceMap = null;
		messagesAction = null;
		preferencesAction = null;

		this.params = params;

		// A second construction only prints a warning trace. It still goes on and replaces the
		// shared instance.
		if(instance != null) {
			System.err.println("recreating context");
			new Exception().printStackTrace();
		}

		instance = this;
		// Load user preferences.
		if(params != null) {
			// A null result means no stored preferences were found, so an empty store with the
			// same names is created. Without params, preferences stays null: getPreference then
			// returns defaults and putPreference only logs.
			preferences = Preferences.load(params.preferenceNames(), this);
			if(preferences == null) {
				System.err.println("no default preferences could be found");
				preferences = new Preferences(params.preferenceNames(), this);
			}
		}
	}

	/** Returns true if this copy of the application is registered. To improve
	 * performance, this value is only recomputed when a randomly chosen
	 * counter is divisible by 10.
	 */
	public static boolean isRegistered() {
		// Because the counter is re-drawn from 0..999 after every call, about one call in ten
		// recomputes the state. The other calls return the cached registered flag.
		if(randomCounter % 10 == 0) {
			String keys[] = new String[InputDialog.keys.length];
			boolean keysAvailable = true;
			// The scan stops at the first missing or empty key and marks the copy unregistered.
			// Reading with a default of "" also stores "" for any key that was absent.
			for(int i = 0; i < InputDialog.keys.length; i++) {
				keys[i] = (String)instance.getPreference(
					InputDialog.keys[i], "");
				if(keys[i] == null || keys[i].equals("")) {
					keysAvailable = false;
					break;
				}
			}
			String signature = (String)
				instance.getPreference("regSignature", "");
			if(signature == null || signature.equals(""))
				keysAvailable = false;
			if(!keysAvailable) {
				registered = false;
			} else {
				// Verification runs only when every key and the signature are non-empty.
				registered = InputDialog.verify(
					new StringBuffer(), keys, signature);
			}
		}
		randomCounter = (int)(Math.random() * 1000);
		return registered;
	}
	
	public static Action newRegistrationAction() {
		return new InputDialog();
	}

	public final String getPreferenceNames() {
		return params.preferenceNames();
	}

	public final String[] getArgs() {
		return args;
	}

	public final String getApplicationTitle() {
		return params.applicationTitle();
	}
	
	public final ApplicationParams getParams() {
		return params;
	}

	public final Preferences getPreferences() { return preferences; }

	public final void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * start calls params directly, so it needs a context that was built with ApplicationParams.
	 */
	public final void start(String args[]) {
		this.args = args;

		URL splashURL = params.splashScreenResource();
		if(splashURL != null) 
			(new SplashScreen(splashURL)).show();

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Exception ex){}

		// On Mac the startup task is built through ClassCache with this context. A failure only
		// prints its trace, and the generic StartupTask is used instead.
		if(osType == 2) {
			try {
				Class c = ClassCache.forName(MacStartupTask.class.getName());
				startupTask = (Runnable)ClassCache.newInstance(c, this);
			} catch(ClassNotFoundException ex) {
				ex.printStackTrace();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		// The query carries the registration flag and the version date. Security, URL, I/O and
		// runtime failures are ignored, so startup continues without the check.
		try {
			String licensed = String.valueOf(isRegistered());

			URL url = new URL("http://updates.example/cgi-bin/" +
				"check.cgi?l=" + licensed + "&d=" + Version.defaultVersion.date());
			InputStream stream = url.openStream();
			StringBuffer message = new StringBuffer();
			try {
				InputStreamReader streamReader = new InputStreamReader(stream);
				BufferedReader reader = new BufferedReader(streamReader);
				int ch;
				// Reading stops at end of stream (-1) and also at a NUL character, because the
				// loop needs a value above 0.
				while((ch = reader.read()) > 0)
					message.append((char)ch);
			} finally {
				stream.close();
			}
			if(message.length() > 10) {
				JOptionPane.showMessageDialog(null, message.toString());
			}
		} catch(SecurityException ex) {
		} catch(MalformedURLException ex) {
		} catch(IOException ex) {
		} catch(RuntimeException ex) {
		}

		if(startupTask == null)
			startupTask = new StartupTask(this);
		try {
			// A ThreadDeath thrown by the task is swallowed, so startupDialog still runs.
			startupTask.run();
		} catch(ThreadDeath ex) {
		}
		params.startupDialog();
	}

	/**
	 * Returns defaultValue when there is no preference store. An absent key with a non-null
	 * default stores that default, so later reads see it. A null default leaves the store as it is
	 * and returns null. Each call with a store also refreshes preferenceMap.
	 */
	public final Object getPreference(Object key, Object defaultValue) {
		Preferences p = preferences;

		if(p == null)
			return defaultValue;

		preferenceMap = p.getPreferences();
		Object obj = p.getPreferences(key);
		if(obj == null && defaultValue != null) {
			p.setPreferences(key, defaultValue);
			return defaultValue;
		}
		return obj;
	}

	/**
	 * Overwrites the value and notifies listeners. The key is cast to String for the event, so a
	 * key of any other type throws ClassCastException after the value has already been stored.
	 */
	public final void putPreference(Object key, Object value) {
		Preferences p = preferences;
		if(p == null) {
			System.err.println("no preferences to store");
			return;
		}

		Object old = p.getPreferences(key);
		p.setPreferences(key, value);

		fireEvent(new PreferenceEvent(
			(String)key, this, value));
	}

	/**
	 * The action is created on the first call and the same instance is returned afterwards.
	 */
	public final Action getMessagesAction() {
		if(messagesAction == null) {
			messagesAction = new ToggleViewAction(null,
				messages.getString("Messages"), ".util.gadget.ConsoleWindow");
		}
		return messagesAction;
	}
	
	public final Action getPreferencesAction() {
		if(preferencesAction == null) {
			preferencesAction = new ToggleViewAction(null,
				messages.getString("Preferences"),
				".util.gadget.PreferencesInspector");
		}
		return preferencesAction;
	}

	/**
	 * With a base URL, uri is resolved relative to it; without one, uri is treated as a local file
	 * path. The result is then probed by opening and closing a stream, so a URL is returned only
	 * if it can be read, and otherwise null.
	 */
	public static URL resolveUrl(String uri) {
		URL base = getBaseUrl();
		URL resolved = null;
		if(base != null) {
			try {
				resolved = new URL(base, uri);
			} catch(MalformedURLException ex) {
				System.err.println("Warning: Could not combine \"" + base +
					"\" and \"" + uri + "\"");
			}
		} else {
			try {
				resolved = new File(uri).toURL();
			} catch(MalformedURLException ex) {
				System.err.println("Warning: Could not convert \"" + uri +
					"\" to an URL");
			}
		}

		try {
			if(resolved != null)
				resolved.openStream().close();
		} catch(IOException ex) {
			resolved = null;
		} catch(AccessControlException ex) {
			resolved = null;
		}

		return resolved;
	}

	/**
	 * Uses the class of the application's params when present, so the location is that of the
	 * application's own code. For a class inside a jar, a URL such as
	 * jar:file:/app/lib/x.jar!/org/... has getFile give file:/app/lib/x.jar!/org/..., which is cut
	 * at '!' to file:/app/lib/x.jar.
	 */
	public static String getClassLocation() {
		Class l = (instance != null && instance.params != null) ?
			instance.params.getClass()
			: AppContext.class;

		String name = l.getName();

		String filePath = name.replace('.','/') + ".class";

		URL url =
			l.getClassLoader().getResource(filePath);

		String locationString;
		if("jar".equals(url.getProtocol())) {
			String file = url.getFile();
			int index = file.lastIndexOf('!');
			if(index >= 0)
				file = file.substring(0, index);
			locationString = file;
		} else {
			locationString = url.toExternalForm();
		}

		return locationString;
	}

	public static URL getBaseUrl() {
		String locationString = getClassLocation();

		// Walks the path elements from right to left. For file:/app/lib/x.jar, the first element
		// is x.jar, which does not match and is remembered as the fallback location. The next
		// element, lib, matches, and the prefix before it, file:/app/, is returned.
		int i = locationString.length();
		String location = null;

		do {
			// Find beginning of next path element.
			int old = i;
			while(i > 0) {
				char char_i = locationString.charAt(i-1);
				if(char_i == '/' || char_i == File.separatorChar)
					break;
				i--;
			}
			if(i < old) {
				String basename = locationString.substring(i, old);
				if("lib".equals(basename) || "libs".equals(basename) ||
					"classes".equals(basename) ||
					(osType == 2 && basename.endsWith(".app"))) {
					// The classes are located in a "lib" or "classes" directory.
					// So this is probably what we are looking for.
					// Otherwise we keep looking, but we will fall back to the
					// full location.
					String s = locationString.substring(0, i);
					// Make sure that the location ends with a '/' character.
					if(!(s.endsWith(s.startsWith("file:") ? File.separator : "/")
						&& s.endsWith("/")))
						s += "/";
					try {
						URL url = new URL(s);
						return url;
					} catch(MalformedURLException ex) {
						ex.printStackTrace();
						return null;
					}
				}
				// The fallback is the full class location, recorded at the first non-empty
				// element. It is used only when no lib, libs, classes or Mac .app element is
				// found, and an empty location returns null.
				if(location == null)
					location = locationString;
			}

			// Now skip the separator before this element.
			if(i > 0) {
				char char_i = locationString.charAt(i-1);
				if(char_i == '/' || char_i == File.separatorChar)
					i--;
			}
		} while(i != 0);

		if(location != null) {
			try {
				URL url = new URL(location);
				return url;
			} catch(MalformedURLException ex) {
				ex.printStackTrace();
				return null;
			}
		}

		return null;
	}

	/**
	 * Loads the class by name and scans its public constructors. A one-argument constructor that
	 * accepts the window's class is used at once. Otherwise a one-argument constructor whose
	 * parameter is AppContext or a subclass wins over a no-argument one, which is kept only if
	 * nothing was chosen before. Every failure returns null; for exceptions thrown inside a
	 * constructor, the cause is printed.
	 */
	public final Object instantiate(String className,
		DocumentWindow window) {
		try {
			Class c = ClassCache.forName(className);
			if(c == null) {
				return null;
			}
			Constructor constructors[] = c.getConstructors();
			Object obj = null;
			Constructor constructor = null;
			for(int i = 0; i < constructors.length; i++) {
				Class params[] = constructors[i].getParameterTypes();
				if(params.length == 0) {
					if(constructor == null) {
						constructor = constructors[i];
					}
				}
				
				if(params.length == 1) {
					if(window != null &&
						params[0].isAssignableFrom(window.getClass())) {
						obj = constructors[i].newInstance(
							new Object[] {window});
						break;
					}

					if(AppContext.class.isAssignableFrom(params[0]))
						constructor = constructors[i];
				}
			}
			if(constructor != null && obj == null) {
				Class params[] = constructor.getParameterTypes();
				if(params.length == 0) {
					obj = constructor.newInstance();
				} else
					obj = constructor.newInstance(new Object[] {this});
			}
			return obj;
		} catch(ClassNotFoundException ex) {
		} catch(InstantiationException ex) {
		} catch(NoClassDefFoundError ex) {
		} catch(InvocationTargetException ex) {
			Throwable cause = ex.getTargetException();
			cause.printStackTrace();
		} catch(IllegalAccessException ex) {
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Names starting with '.' are expanded with the classes prefix plus ".util", so ".gadget.X"
	 * becomes prefix + ".util.gadget.X". A bundle that cannot be found is still wrapped around
	 * null and cached, so the warning prints once per name.
	 */
	public static ResourceBundle getBundle(String classname,
		ClassLoader classLoader) {
		if(classname.startsWith(".")) {
			classname = Version.defaultVersion.getClassesPrefix()
				+ ".util" + classname;
		}
		ResourceBundle bundle =	bundleCache == null ? null :
			(ResourceBundle) bundleCache.get(classname);
		if(bundle != null)
			return bundle;

		try {
			bundle =
				ResourceBundle.getBundle(classname, Locale.getDefault(), classLoader);
		} catch(MissingResourceException ex) {
			System.err.println(
				"No resource bundle could be found for " + classname);
		}
		bundle =
			new MissingResourceBundle(classname, bundle);
		bundleCache.put(classname, bundle);
		return bundle;
	}

	/**
	 * Loads the bundle "<package>.Resources" with c's own class loader; for AppContext this is
	 * org.zennenor.util.Resources.
	 */
	public static ResourceBundle getBundle(Class c) {
		return getBundle(c.getPackage().getName() + ".Resources", c.getClassLoader());
	}

	public static FileFilter createFileFilter(String[] extension,
		String description) { 
		return new ExtensionFileFilter(extension, description);
	}

	/**
	 * Picks the opener command by osType. An exec failure is reported with status 3 and then shown
	 * in a dialog. true means only that the process started; the method does not wait for it.
	 */
	public final boolean openUrl(URL url) {
		Process process = null;
		try {
			if(osType == 2)
				process = Runtime.getRuntime().exec(
					new String[] {"open", url.toString()});
			else if(osType == 1)
				process = Runtime.getRuntime().exec(
					new String[] {"rundll32", "url.dll,FileProtocolHandler", url.toString()});
			else
				process = Runtime.getRuntime().exec(
					new String[] {"xdg-open", url.toString()});
		} catch(Exception e) {
			notifyStatus(3, e.getMessage());
		}

		// We could not invoke the "open" command. Show a message and
		// return to caller.
		if(process == null) {
			JOptionPane.showMessageDialog(
				null,
				messages.getString(
					"Please open the following URL in your browser:" +
					url.toString()));
			return false;
		}

		return true;
	}

	public static DocumentWindow getWorkspace() {
		return instance == null ? null : instance.workspace;
	}

	public static Container getContainer() {
		return instance == null ? null : 
			(instance.workspace != null ? instance.workspace.getMainWindow() : null);
	}

	public static Frame getFrame() {
		return (getContainer() instanceof Frame) ? (Frame)getContainer() : null;
	}

	/**
	 * Without a workspace the status is dropped.
	 */
	public final synchronized
		void notifyStatus(int status, String message) {
		if(workspace != null)
			workspace.reportStatus(status, message);
	}

	public final void setWorkspace(DocumentWindow workspace) {
		this.workspace = workspace;
	}

	public final List getComponents() { return components; }

	/** Adds the given document window to this context.
	 */
	public final void addComponent(DocumentWindow component) {
		// The first window added becomes the workspace, and adding the same window twice is
		// ignored.
		if(workspace == null)
			workspace = component;
		if(!components.contains(component))
			components.add(component);
	}

	/** Removes the given document window from this context.
	 */
	public final void removeComponent(DocumentWindow component) {
		// Removing the workspace leaves it null; no other component takes its place.
		components.remove(component);
		if(workspace == component)
			workspace = null;
	}
}
