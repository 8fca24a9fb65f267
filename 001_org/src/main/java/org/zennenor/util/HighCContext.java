package org.zennenor.util;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Access point and repository for global resources.
 */
public class HighCContext extends Broadcaster {
  /** Caches already loaded resource bundles. */
  private static HashMap resourceBundles = new HashMap();

  public String startupMessage = null;
  /** Type of operating system this code is running on. */
  public static int osType = 0;

  /** Application startup parameters. */
  protected ApplicationParams params;
  /** Command-line arguments. */
  private String[] args;
  /** Global preferences. */
  private Preferences preferences;
  /** List of open windows. */
  private List windows;
  /** Caches preference list. */
  Map preferenceMap = null;

  /** Final startup task. */
  private Runnable startupTask;
  
  /** Counter for checking registration only at intervals. */
  private static int randomCounter = 0;
  /** Memoizes registration status. */
  private static boolean registered;

  /** The action that opens the Messages dialog. */
  private Action messagesAction = null;
  /** The action that opens the Preferences dialog. */
  private Action preferencesAction = null;

  /** A localized messages bundle. */
  private static ResourceBundle bundle;

  /** The main window of this context. */
  DocumentWindow mainWindow;

  /** The current instance of this global context class. */
  private static HighCContext instance;
  /**
   * Gets the current instance of this global context class.
   * If no context is currently loaded, null is returned.
   */
  public static final HighCContext getInstance() {
    return instance;
  }

  private static Class contextClass;
  private static Class componentClass;
  
  static {
    bundle = getBundle(contextClass == null ? (contextClass = loadClass("org.zennenor.util.HighCContext")) : contextClass);
  }

  /**
   * Creates a new instance of the context.
   */
  public HighCContext() {
    this(null);
  }

  /**
   * Creates a new instance of the context with the given application-specific
   * parameters.
   *
   * @param params Application-specific parameters.
   */
  public HighCContext(ApplicationParams params) {
    this.params = null;
    this.args = null;
    this.preferences = null;
    this.windows = new ArrayList();
    this.startupTask = null;
    this.messagesAction = null;
    this.preferencesAction = null;
    this.mainWindow = null;

    try {
      String system;

      if ((system = System.getProperty("os.name")) == null)
	osType = 0;
      else if (system.indexOf("Windows") != -1)
	osType = 1;
      else if (system.indexOf("Mac") != -1)
	osType = 2;
      else
	osType = 3;
    } catch (SecurityException error) {

    }

    this.params = params;

    if (instance != null) {
      System.err.println("recreating context");
      new Exception().printStackTrace();
    }
    instance = this;

    if (params != null) {
      this.preferences = Preferences.load(params.preferenceNames(), this);

      if (preferences == null) {
	System.err.println("no default preferences could be found");
	preferences = new Preferences(params.preferenceNames(), this);
      }
    }
  }

  /**
   * Checks if the user is a registered owner for this product.
   *
   * @return True if this is a licensed copy.
   */
  public static boolean checkRegistration() {
    boolean notComplete = false; // at least one value missing

    if ((randomCounter % 10) == 0) {
      String[] values = new String[RegistrationAction.keys.length];
      String signature;

      for (int k = 0; k < RegistrationAction.keys.length; ++k) {
	values[k] = (String)instance.getPreference(RegistrationAction.keys[k], "");

	if (values[k] == null || values[k].equals("")) {
	  notComplete = true;
	  break;
	}
      }
      
      if ((signature = (String)instance.getPreference("regSignature", "")) == null ||
	  signature.equals("")) {
	notComplete = true;
      }

      if (notComplete) {
	registered = false;
      } else {
	StringBuffer nothing = new StringBuffer();

	registered = RegistrationAction.checkSignature(nothing, values, signature);
      }
    }
    randomCounter = (int)(Math.random() * 1000);

    return registered;
  }

  /**
   * Creates the Action that opens the Registration dialog.
   *
   * @return The newly created action.
   */
  public static Action createRegistrationAction() {
    return new RegistrationAction();
  }

  /**
   * Gets the name of the preference file or resource.
   *
   * @return The name of the preference file or resource.
   */
  public final String getPreferenceNames() {
    return params.preferenceNames();
  }

  /**
   * Retrieves the command-line arguments.
   *
   * @return The command-line arguments.
   */
  public final String[] getArgs() {
    return args;
  }

  /**
   * Gets the application's name for presenting to humans.
   *
   * @return The product's name.
   */
  public final String getApplicationTitle() {
    return params.applicationTitle();
  }

  /**
   * Retrieves the application-specific parameters.
   *
   * @return The application-specific parameters.
   */
  public final ApplicationParams getParams() {
    return params;
  }

  /**
   * Retrieves the preferences.
   *
   * @return The preferences.
   */
  public final Preferences getPreferences() {
    return preferences;
  }

  /**
   * Sets the preferences.
   *
   * @param preferences Preferences instance.
   */
  public final void setPreferences(Preferences preferences) {
    this.preferences = preferences;
  }

  /**
   * Performs starting operations. This method will typically only be called
   * once. The started window is created by the context.
   *
   * @param args Command-line arguments, e.g., some file names.
   * @see org.zennenor.util.DocumentWindow
   */
  public final void start(String[] args) {
    this.args = args;
    boolean valid;

    URL splashUrl = params.splashScreenResource();
    if (splashUrl != null)
      (new org.zennenor.util.gadget.SplashScreen(splashUrl)).showSplash();

    try {
      javax.swing.UIManager.setLookAndFeel(
	javax.swing.UIManager.getSystemLookAndFeelClassName());
    } catch (Exception error) {}

    if (osType == 2) {
      String className = "";

      try {
	className = (componentClass == null ? (componentClass = loadClass("org.zennenor.util.AppMenuHandler")) :
		     componentClass).getName();
	startupTask = (Runnable)
	  ResourceLocator.newInstance(ResourceLocator.loadClass(className), this);
      } catch (Exception error) {
	error.printStackTrace();
      }
    }

    valid = checkRegistration();
    // online check; a reply longer than 10 characters is shown to the user
    try {
      URL url = new URL("http://vendor.example/cgi-bin/check.cgi?l=" +
			String.valueOf(valid) + "&d=" + Version.current.date());
      InputStream is = url.openStream();
      StringBuffer sb = new StringBuffer();
      try {
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        int c;
        while ((c = br.read()) > 0)
          sb.append((char)c);
      } finally {
        is.close();
      }
      if (sb.length() > 10)
        JOptionPane.showMessageDialog(null, sb.toString());
    } catch (SecurityException exception) {
    } catch (MalformedURLException exception) {
    } catch (IOException exception) {
    } catch (RuntimeException exception) {
    }
        
    if (!valid) {
      long ver = Version.current.date();
      int day = (int)(ver % 100);
      ver = (ver - day) / 100;
      int month = ((int)ver % 100);
      int year = (int)((ver - month)/ 100);
      java.util.GregorianCalendar verCal 
          = new java.util.GregorianCalendar(year, month, day);
      java.util.Date now = java.util.Calendar.getInstance().getTime();
      verCal.add(java.util.Calendar.MONTH, 12); // expiration date
      if (!now.before(verCal.getTime())) { // expiration date met or surpassed
          String errorMsg;
          errorMsg = "Sorry, this version has expired.\n" +
                 								 "In conformance with the user agreement, please uninstall this software.\n" +
                 								 "You can check http://vendor.example to download the lastest free version.\n";

        JOptionPane.showMessageDialog(null, errorMsg);
        System.err.println(errorMsg);
        System.exit(-1);
      }
}
    
    if (startupTask == null)
      startupTask = new DefaultStartup(this);

    try {
      startupTask.run();
    } catch (ThreadDeath error) {
    }

    params.startupDialog();
  }

  /**
   * Gets the current value of a preference setting.
   *
   * @param key Preference key.
   * @param defaultValue Default preference value.
   * @return Retrieved preference value.
   */
  public final Object getPreference(Object key, Object defaultValue) {
    if (preferences == null)
      return defaultValue;
    
    preferenceMap = preferences.getPreferences();
    Object value = preferences.getPreferences(key);

    if (value == null && defaultValue != null) { // saves default value
      preferences.setPreferences(key, defaultValue);
      value = defaultValue;
    }

    return value;
  }

  /**
   * Sets the current value of a preference setting.
   *
   * @param key Preference key.
   * @param value Preference value.
   */
  public final void setPreference(Object key, Object value) {
    if (preferences == null)
      System.err.println("no preferences to store");
    else {
      preferences.getPreferences(key);

      preferences.setPreferences(key, value);

      dispatch(new org.zennenor.util.event.PreferenceEvent((String)key, this, value));
    }
  }

  /**
   * Creates and, in a lazy fashion, retrieves the Action that manages the
   * Messages display.
   *
   * @return The action that opens the Messages dialog.
   */
  public final Action getMessagesAction() {
    if (messagesAction == null) {
      messagesAction = new org.zennenor.util.actions.DialogAction(null, bundle.getString("Messages"),
							       ".util.gadget.ConsoleWindow");
    }

    return messagesAction;
  }

  /**
   * Creates and, in a lazy fashion, retrieves the Action that manages the
   * Preferences edit.
   *
   * @return The action that opens the Preferences dialog.
   */
  public final Action getPreferencesAction() {
    if (preferencesAction == null) {
      preferencesAction = new org.zennenor.util.actions.DialogAction(null, bundle.getString("Preferences"),
								  ".util.gadget.PreferencesInspector");
    }

    return preferencesAction;
  }

  /**
   * Verifies if the supplied name address a valid resource.
   *
   * @param name File or resource name.
   * @return Valid resource address or null if not found.
   */
  public static java.net.URL getResourceUrl(String name) {
    java.net.URL baseUrl = getBaseUrl();
    java.net.URL resourceUrl = null;

    if (baseUrl != null) {
      try {
	resourceUrl = new java.net.URL(baseUrl, name);
      } catch (java.net.MalformedURLException error) {
	System.err.println("Warning: Could not combine \"" + baseUrl +
			   "\" and \"" + name + "\"");
      }
    } else {
      try {
	resourceUrl = (new java.io.File(name)).toURL();
      } catch (java.net.MalformedURLException error) {
	System.err.println("Warning: Could not convert \"" + name +
			   "\" to an URL");
      }
    }

    if (resourceUrl == null)
      return null;

    try {
      java.io.InputStream is = resourceUrl.openStream();

      is.close();
    } catch (java.io.IOException error) {
      resourceUrl = null;
    } catch (java.security.AccessControlException error) {
      resourceUrl = null;
    }

    return resourceUrl;
  }

  /**
   * Locates the jar file or class file holding the application parameters
   * class (or this class if there are none).
   *
   * @return The location of the code.
   */
  public static String getCodeLocation() {
    Class c = (instance == null || instance.params == null ? 
	       (contextClass == null ? (contextClass = loadClass("org.zennenor.util.HighCContext")) : contextClass) :
	       instance.params.getClass());
    String className = c.getName();
    String filename = className.replace('.', '/') + ".class";
    URL url = c.getClassLoader().getResource(filename);
    String path = url.getFile();

    if (url.getProtocol().equals("jar")) {
      int index = path.lastIndexOf('!');

      if (index >= 0)
	path = path.substring(0, index);
    } else
      path = url.toExternalForm();
    
    return path;
  }

  /**
   * Computes the base URL for the document, usually the code directory.
   *
   * @return The base URL for the document.
   */
  public static java.net.URL getBaseUrl() {
    String path;
    int end = (path = getCodeLocation()).length();

    String fallback = null;

    while (true) {
      int start;

      for (start = end; start > 0; --start) {
	char c = path.charAt(start - 1);

	if (c == '/' || c == java.io.File.separatorChar)
	  break;
      }

      if (start < end) {
	String dirString = path.substring(start, end);

	if ("lib".equals(dirString) || "libs".equals(dirString) ||
	    "classes".equals(dirString) || 
	    (osType == 2 && dirString.endsWith(".app"))) { // found it

	  dirString = path.substring(0, start);

	  if (!dirString.endsWith(dirString.startsWith("file:") ? java.io.File.separator : "/") ||
	      !dirString.endsWith("/"))
	    dirString += "/";

	  try {
	    return new URL(dirString);
	  } catch (java.net.MalformedURLException exception) {
	    exception.printStackTrace();
	  }

	  return null;
	} else if (fallback == null)
	  fallback = path; // remembers first option 
      }

      if (start > 0) {
	char c = path.charAt(start - 1);

	if (c == '/' || c == java.io.File.separatorChar) // from a directory, i.e., ends with a slash
	  --start;
      } else
	break; // we reached the top and didn't find it

      end = start;
    }

    // default if not layed out as expected
    if (fallback != null) {
      try {
	return new URL(fallback);
      } catch (java.net.MalformedURLException exception) {
	exception.printStackTrace();
      }
    }

    return null;
  }


  /**
   * Instantiates the specified class.
   * @param className Class name to be instantiated.
   * @param documentWindow Document window.
   * @return The newly created object.
   */
  public final Object createInstance(String className, DocumentWindow documentWindow) 
  {
    try {
      Class clazz = ResourceLocator.loadClass(className);

      if (clazz != null) {
	Constructor[] constructors = clazz.getConstructors();
	Constructor c = null;
	Object result = null;

	for (int i = 0; i < constructors.length; ++i) {
	  Class[] parameterTypes = constructors[i].getParameterTypes();

	  if (parameterTypes.length == 0 && c == null)
	    c = constructors[i]; // registers for perhaps later use

	  if (parameterTypes.length == 1) {
	    if (documentWindow != null &&
		parameterTypes[0].isAssignableFrom(documentWindow.getClass())) {
	      result = constructors[i].newInstance(documentWindow);
	      break;
	    } else if ((contextClass == null ? (contextClass = loadClass("org.zennenor.util.HighCContext")) : 
			contextClass).isAssignableFrom(parameterTypes[0])) { // last option
	      c = constructors[i];
	    }
	  }
	}

	if (c != null && result == null) {
	  Class[] parameterTypes = c.getParameterTypes();

	  if (parameterTypes.length == 0) {
	    result = c.newInstance();
	  } else {
	    result = c.newInstance(new Object[] { this });
	  }
	}

	return result;
      }
    } catch (InstantiationException e) {
    } catch (InvocationTargetException e) {
      Throwable e1 = e.getTargetException();
      e1.printStackTrace();
    } catch (IllegalAccessException e) {
    } catch (NoClassDefFoundError e) {
    } catch (Exception e) {
      e.printStackTrace();
    }      

    return null;
  }

  /** Creates a ResourceBundle for the given name and associated with the 
   * supplied ClassLoader.
   * 
   * @param name Resource name.
   * @param loader ClassLoader for the bundle.
   * @return The ResourceBundle.
   */
  public static ResourceBundle getBundle(String name, ClassLoader loader) {
    ResourceBundle bundle = null;

    if (name.startsWith(".")) // full package
      name = Version.current.getClassesPrefix() + ".util" + name;

    bundle = (resourceBundles == null ? null : (ResourceBundle)resourceBundles.get(name));

    if (bundle != null)
      return bundle;

    try {
      bundle = ResourceBundle.getBundle(name, Locale.getDefault(), loader);
    } catch (MissingResourceException error) {
      bundle = null;
    }

    org.zennenor.util.misc.BundleWrapper wrapper = new org.zennenor.util.misc.BundleWrapper(name, bundle);

    resourceBundles.put(name, wrapper);

    return (ResourceBundle)wrapper;
  }

  /**
   * Creates a ResourceBundle for the given class, also considering its package.
   * 
   * @param c Class.
   * @return The ResourceBundle.
   */
  public static ResourceBundle getBundle(Class c) {
    return getBundle(c.getPackage().getName() + ".Resources", 
		     c.getClassLoader());
  }


  /**
   * Creates a new FileFilter that matches the given filename extension(s),
   * plus a brief description.
   *
   * @param extensions Supported extensions.
   * @param description Brief description of the supported filename extensions.
   * @return The new FileFilter.
   */
  public static javax.swing.filechooser.FileFilter createFileFilter(String[] extensions,
								    String description) {
    return new org.zennenor.util.ExtensionFilter(extensions, description);
  }

  /**
   * Opens the supplied URL. Takes care of platform specifics and uses 
   * recommended system-call style.
   *
   * @param url URL to be opened.
   * @return True if the operation succeeded.
   */
  public static boolean openUrl(java.net.URL url) {
    java.lang.Process process;

    try {
      if (osType == 2) { // Macintosh
	process = Runtime.getRuntime().exec(
		  new String [] { "open", url.toString() });
      } else if (osType == 1) { // Windows
	process = Runtime.getRuntime().exec(
		  new String [] { "rundll32", "url.dll,FileProtocolHandler", url.toString() });
      } else {
	process = Runtime.getRuntime().exec(
		  new String [] { "xdg-open", url.toString() });
      }
    } catch (java.lang.Exception exception) {
      instance.showStatus(3, exception.getMessage());
      process = null;
    }

    if (process == null) {
      javax.swing.JOptionPane.showMessageDialog(getMainContainer(), 
		bundle.getString("Please open the following URL in your browser: ") + url.toString());
      return false;
    }

    return true;
  }

  /**
   * Opens a document with its dedicated DocumentWindow type; or,
   * if no handler exists for it, displays it in the system's default viewer.
   *
   * @param url A full URL pointing to the document to be opened.
   * @return True if the action is successful, or its load error has been shown.
   */
  public final boolean openDocument(java.net.URL url) {
    ApplicationParams applParams = params;
    int i = 0;

    while (applParams != null && i < applParams.getExtensions().length &&
	   !url.getPath().endsWith(applParams.getExtensions()[i]))
      ++i;

    if (applParams != null && i < applParams.getExtensions().length) {
      org.zennenor.util.project.Document document = null;

      try {
        document = org.zennenor.util.project.Document.load(url, null,
						    applParams.getCompressedExtension());
      } catch (java.io.IOException exception) {
        exception.printStackTrace();
        JOptionPane.showMessageDialog(null, exception.toString());
        return true;
      }

      boolean opened = false;

      if (document != null) {
	DocumentWindow openWindow = null;
	List openWindows = getWindows();

        for (int j = 0; j < openWindows.size(); ++j) {
          DocumentWindow candidate = (DocumentWindow)openWindows.get(j);

          if (candidate != null &&
	      (candidate.getDocument() == null ||
	       candidate.getDocument().isEmpty())) {
	    openWindow = candidate;
	    break;
          }
        }

	if (openWindow != null) {
	  openWindow.setDocument(document);
	  openWindow.reportStatus(1,
				  java.text.MessageFormat.format(bundle.getString("{0} opened."),
								 new Object[] { document.getName() }));

	  if (openWindow.getFrame() != null)
	    openWindow.getFrame().toFront();

	  opened = true;
	} else { // new window of the default type
	  Object windowObj = createInstance(applParams.defaultDocumentManager(), null);

	  if (windowObj != null && windowObj instanceof DocumentWindow) {
	    ((DocumentWindow)windowObj).setDocument(document);

	    MainFrame frame = new MainFrame((DocumentWindow)windowObj);

	    ((DocumentWindow)windowObj).reportStatus(1,
					      java.text.MessageFormat.format(bundle.getString("{0} opened."),
									     new Object[] { document.getName() }));
	    frame.setVisible(true);
	    opened = true;
	  }
	}
      }

      return opened;
    } else if (url.getProtocol().startsWith("gopher")) {
      if (!isActionListenerClass(url.getFile()))
	return false;

      Object listener =
	createInstance(url.getFile(), instance == null ? null : instance.mainWindow);

      if (listener instanceof ActionListener) {
	((ActionListener)listener).actionPerformed(null);

	return true;
      }
    } else {
      if (!"".equals(url.getHost()) && openUrl(url))
	return true;
    }

    return false;
  }

  /**
   * Retrieves a valid Container for this context.
   *
   * @return The main container for this context.
   */
  public static java.awt.Container getMainContainer() {
    if (instance == null)
      return null;

    if (instance.mainWindow != null)
      return instance.mainWindow.getWindow();

    return null;
  }

  /**
   * Retrieves a valid Frame for this context.
   *
   * @return The main frame for this context.
   */
  public static java.awt.Frame getMainFrame() {
    if (getMainContainer() instanceof java.awt.Frame)
      return (java.awt.Frame)getMainContainer();

    return null;
  }

  /**
   * Reports a new status condition addressed to the user.
   *
   * @param messageKind Kind of the message.
   * @param message A text message to be reported.
   */
  public final synchronized void showStatus(int messageKind, String message) {
    if (mainWindow != null)
      mainWindow.reportStatus(messageKind, message);
  }

  /**
   * Sets the main window of this context.
   *
   * @param documentWindow A DocumentWindow to be set as the main window.
   */
  public final void setMainWindow(DocumentWindow documentWindow) {
    mainWindow = documentWindow;
  }

  /**
   * Gets a List of current DocumentWindows.
   *
   * @return The list of open window instances.
   */
  public final List getWindows() {
    return windows;
  }

  /**
   * Adds a DocumentWindow to list of open windows.
   *
   * @param documentWindow Document window instance to be added.
   */
  public final void addWindow(DocumentWindow documentWindow) {
    if (mainWindow == null)
      mainWindow = documentWindow;

    if (!windows.contains(documentWindow))
      windows.add(documentWindow);
  }

  /**
   * Removes a DocumentWindow from the list of open windows.
   *
   * @param documentWindow Document window instance to be removed.
   */
  public final void removeWindow(DocumentWindow documentWindow) {
    windows.remove(documentWindow);

    if (mainWindow == documentWindow)
      mainWindow = null;
  }

  /**
   * Opens a dialog that offers to go to the web store to register.
   *
   * @param message Text to be shown in the message dialog.
   */
  public final void showRegistrationDialog(String message) {
    int answer = JOptionPane.showConfirmDialog(getMainContainer(),
					       message,
					       bundle.getString("HighC pro function"),
					       JOptionPane.YES_NO_OPTION);

    if (answer == JOptionPane.YES_OPTION) {
      URL url;

      try {
	url = new URL("http://vendor.example/registration/register.php?machine=" +
		      RegistrationAction.machineName());
	
	if (!openUrl(url))
	  JOptionPane.showMessageDialog(getMainContainer(),
					bundle.getString("You need to go to the HighC website (http://zennenor.org) to purchase it, specifying \"") +
					      RegistrationAction.machineName() +
					bundle.getString("\" in the machine name field."));
      } catch (MalformedURLException error) {
	JOptionPane.showMessageDialog(getMainContainer(),
				      bundle.getString("You need to go to the HighC website (http://zennenor.org) to purchase it, specifying \"") +
				      RegistrationAction.machineName() +
				      bundle.getString("\" in the machine name field."));
      }
    }
  }

  private static boolean isActionListenerClass(String className) {
    try {
      Class clazz = ResourceLocator.loadClass(className);

      return clazz != null && ActionListener.class.isAssignableFrom(clazz);
    } catch (Exception e) {
      return false;
    } catch (NoClassDefFoundError e) {
      return false;
    }
  }

  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }
}
