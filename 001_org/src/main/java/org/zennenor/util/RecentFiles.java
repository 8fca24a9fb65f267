package org.zennenor.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JMenu;

/**
 * A recent files facility, storing proxies to recently documents in
 * an array, attached to a menu, allowing to quickly reopen documents.
 */
public class RecentFiles implements Introspectable {

	/**
	 * Localized resources for this class.
	 */
	private static ResourceBundle bundle = HighCContext.getBundle(RecentFiles.class);
	
	/**
	 * Default, most often used number of files to remember.
	 */
	private static int defaultMaxFiles = 8; 

	/**
	 * The list of recent file entries.
	 */
	private java.util.List files = new ArrayList();
	
	/**
	 * Last directory used.
	 */
	private java.lang.String lastDirectory = "";
	
	/**
	 * Index of last added item.
	 */
	private int lastAdded = 0;
	
	/**
	 * Maximum number of files to remember.
	 */
	private int maxFiles = defaultMaxFiles;
	
	/**
	 * Clones the recent files.
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
        return super.clone();
	}
	
	/**
	 * Get the value of files.
	 * @return value of files.
	 */
	public java.util.List getFiles() {
		return files; 
	}

	/**
	 * Set the value of files.
	 * @param v Value to assign to files.
	 */
	public void setFiles(java.util.List  v) {
		this.files = v;
	}
	
   /**
	 * Get the value of one of a file.
	 * @param index Value of the index.
	 * @return value of files.[index]
	 */
	public RecentFileEntry getFile (int index) {
		return (RecentFileEntry) files.get (index);
	}
 
	/**
	  * Set the value of one of a file.
	  * @param index Value of the index.
	  * @param v Value to assign to files [index]
	  */
	 public void setFile (int index, RecentFileEntry v) {
	 	// Remove file ?
		if (v == null && index >= 0 && index < files.size ())
		{
			files.remove (index);
			return;
		}
	 	// Add and expand ?
	 	if (index >= files.size ())
	    {
	    	files.add (v);
	    }	    
	    else
	    {
		this.files.set (index, v);
	    }
	}
  
	/**
	 * Get the value of lastAdded.
	 * @return value of lastAdded.
	 */
	public int getLastAdded() {
		return lastAdded;
	}

	/**
	 * Set the value of lastAdded.
	 * @param v Value to assign to lastAdded.
	 */
	public void setLastAdded(int  v) {
		this.lastAdded = v;
	}
	
	/**
	 * Get the value of maxFiles.
	 * @return value of maxFiles.
	 */
	public int getMaxFiles() {
		return maxFiles;
	}

	/**
	 * Set the value of maxFiles.
	 * @param v Value to assign to maxFiles.
	 */
	public void setMaxFiles(int  v) {
		this.maxFiles = v;
	}

	/**
	 * Get the value of lastDirectory.
	 * @return value of lastDirectory.
	 */
	public java.lang.String getLastDirectory() {
		return lastDirectory;
	}

	/**
	 * Set the value of lastDirectory.
	 * @param v Value to assign to lastDirectory.
	 */
	public void setLastDirectory(java.lang.String v) {
		this.lastDirectory = v;
	}
	
	/**
	 * Returns the number of recent documents.
	 * @return Number of recent documents
	 */
	public int size()
	{
		return files.size ();
	}

	/**
	 * A class holding the document's file name and class. 
	 */
	public static class RecentFileEntry implements Cloneable
	{
		/**
		 * File name.
		 */
		private String file = "";
		
		/**
		 * Class name.
		 */
		private Class className = null;
		
		/**
		 * Constructs a file entry.
		 * @param fileParam
		 * @param classNameParam
		 */
		public RecentFileEntry (String fileParam, Class classNameParam)
		{
			file = fileParam;
			className = classNameParam;
		}

		/**
		 * Constructs an empty entry.
		 */
		public RecentFileEntry ()
		{			
		}

		/**
		 * Retrieve the file.
		 * @return Returns the file.
		 */
		public String getFile() {
			return file;
		}
		
		/**
		 * Saves the file name.
		 * @param fileParam The file to set.
		 */
		public void setFile(String fileParam) {
			file = fileParam;
		}
		
		/**
		 * Returns the class name.
		 * @return Returns the class name.
		 */
		public Class getClassName() {
			return className;
		}
		
		/**
		 * Sets the class name.
		 * @param classNameParam The className to set.
		 */
		public void setClassName(Class classNameParam) {
			className = classNameParam;
		}
		
		/**
		 * A menu item that opens the file with an instance of the entry's action class, made with
		 * the window and the file name; null when the file is gone or the action cannot be made.
		 */
		public javax.swing.JMenuItem makeItem (DocumentWindow window)
		{
			if (file == null || className == null || !new java.io.File (file).exists ())
				return null;
			try
			{
				javax.swing.Action action = (javax.swing.Action) className.getConstructor (new Class[] { DocumentWindow.class, String.class })
					.newInstance (new Object[] { window, file });
				return new javax.swing.JMenuItem (action);
			}
			catch (Exception e)
			{
				return null;
			}
		}

		/**
		 * Clones the entry.
		 * @see java.lang.Object#clone()
		 */
		public Object clone() 
		{				
			RecentFileEntry returnValue = null;
			try
			{
	          returnValue = (RecentFileEntry) super.clone ();	          	
			}
			catch (CloneNotSupportedException e)
			{
	          returnValue = new RecentFileEntry (file, className);	         	
			}
			return returnValue;	
		}
	}

	static RecentFiles instance = null;

	/**
	 * Whether initialization also loads the key data.
	 */
	private static boolean menuEnabled = false;

	private static RecentFilesMenuListener menuListener = new RecentFilesMenuListener();
	private static String[] fieldNames = new String[] {"", "", "", "", "", ""};
	private static String keyName = "";
	private static String bundleKey = "";
	private static Object cipherKey = (Object) null;
	static Object loadedKey;
	static String preferencesText;
	static String registrationName;
	/**
	 * Digit table used to decode hex strings.
	 */
	private static byte[] hexDigits = new byte[] {  };

	static
	{
		try
		{
			cipherKey = ResourceLocator.newInstance (ResourceLocator.class, bundleKey);
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}
	}
 
	public static JMenu makeMenu (DocumentWindow window)
	{
		ApplicationParams params;
		params = HighCContext.getInstance ().getParams ();
		params.getRestrictions ();
		menuEnabled = false;
		initialize ();
		ContextMenu recentFileMenu = new ContextMenu (window, bundle.getString ("Open Recent"));
		recentFileMenu.addMenuListener (menuListener);
		return recentFileMenu;
	}

   public static boolean initialize(){
      if(instance == (RecentFiles) null) {
         try
         {
            instance = (RecentFiles) HighCContext.getInstance ().getPreference ("recentFiles", (Object) null);
         }
         catch (ClassCastException e)
         {
            instance = null;
         }
         if (instance == null)
         {
            instance = new RecentFiles ();
            HighCContext.getInstance ().setPreference ("recentFiles", instance);
         }
      }

      if(loadedKey == (Object) null && menuEnabled){
         try{
           loadedKey = ResourceLocator.newInstance(RegistrationKey.class, cipherKey);
         }catch(Exception ex){ex.printStackTrace ();}
         StringBuffer buffer = new StringBuffer();
         Map map = HighCContext.getInstance().preferenceMap;
         for(int i = 0; i < fieldNames.length; i++)
            buffer.append(fieldNames[i] + ':' + map.get(new StringBuffer().append('g').append(ResourceLocator.format(fieldNames[i])).toString()) + '\n');

         preferencesText = buffer.toString();
         registrationName = (String) map.get(new StringBuffer().append(bundleKey).append(ResourceLocator.format(ResourceLocator.transform(keyName))).toString());
      }
      return true;
   }

	/**
	 * Get a nibble's index in the hex digits array.
	 * @param b Nibble.
	 * @return Index in hexDigits, or 0 when not found.
	 */
   private static byte nibbleIndex(byte b){
      int i;
      for(i = 0; i < 16; i++)
         if(b == hexDigits[i])
            return (byte) i;

      return 0;
   }

   static byte[] hexToBytes(String s){
      byte digits[] = s.getBytes();
      byte bytes[] = new byte[digits.length / 2];
      for(int i = 0; i < bytes.length; i++)
         bytes[i] = (byte)(nibbleIndex(digits[i*2]) | nibbleIndex(digits[i*2+1]) << 4);

      return bytes;
   }
	
	/**
	 * Adds a file to the last opened files.
	 * @param file
	 */
	public static void add (String file, Class className, DocumentWindow window)
	{
		// Initialize the static object, if not done before.
		initialize ();
		if (instance != null)
		{
			if (instance.add (file, className) && HighCContext.getInstance () != null)
				HighCContext.getInstance().getPreferences().setModified (true);
		}
	}

	/**
	 * Returns the last directory where a file was set.
	 * @return Last directory.
	 */
	public static String lastDirectory ()
	{
		String directory = null;
		if ((instance != null) && ((directory = instance.getLastDirectory ()) != null) && !"".equals (directory))
		{
			return directory;
		}
		URL url = null;
		if (((url = HighCContext.getResourceUrl (bundle.getString ("samples"))) != null) && "file".equals (url.getProtocol ()))
		{
			return url.getFile ();
		}		
		try
		{
			return System.getProperty ("user.home","");
		}
		catch (SecurityException e)
		{
		}		
		return ".";
	}

	/**
	 * Sets the last directory opened.
	 * @param lastDirectory Last directory opened.
	 */
	public static void lastDirectory (String lastDirectory)
	{
		if (instance != null)
			instance.setLastDirectory (lastDirectory);
		if (HighCContext.getInstance () != null)
			HighCContext.getInstance().getPreferences().setModified (true);
	}
	
	/**
	 * Adds a file to the last opened files.
	 * @param file
	 * @param className
	 * @return Whether a new entry was added.
	 */
	private boolean add (String file, Class className)
	{
		boolean newEntry = true;
		for (int i = 0; i < files.size (); i++)
		{
			RecentFileEntry rfe = getFile (i);
			if (rfe.getFile ().equals (file))
				// Already exist
			{
				newEntry = false;
				break;
			}
		}
		if (newEntry)
		{
			// Compact ?
			int fileCount = files.size ();
			if (fileCount >= maxFiles)
			{
				fileCount = ((lastAdded + 1) % maxFiles);
				lastAdded = fileCount;
			}
			
			// Set.	
			setFile (fileCount, new RecentFileEntry (file, className));
		}
		return newEntry;
	}

	/**
	 * Loads a class by name.
	 * @param s Class name.
	 * @return The class.
	 */
	static Class loadClass (String s) {
	 	 try {
	 	 	return Class.forName (s);   
	 	 } catch (ClassNotFoundException e) {
	 	 	throw (NoClassDefFoundError) new NoClassDefFoundError ().initCause (e);
	 	 }
	}

}
