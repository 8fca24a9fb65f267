/*
 * Keeps the shared list of recently opened files, each an entry of file path and action class,
 * together with the last directory and a size cap. initialize loads the one static instance from
 * the application preferences under recentFiles, or creates and stores a new one. add and
 * lastDirectory(String) change that instance and mark the preferences modified so they get saved.
 * makeMenu builds the Open Recent menu, and each RecentFileEntry turns itself into a menu item by
 * constructing its action class reflectively for the given editor.
 */
package org.zennenor.util;


import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import javax.swing.Action;
import javax.swing.JMenuItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JMenu;

public class RecentFiles implements Introspectable
{
	private List files=new ArrayList();

	public List getFiles()
	{
		return files;
	}
	
	public void setFiles(List files)
	{
		this.files=files;
	}
	
	public RecentFileEntry getFile(int index)
	{
		return (RecentFileEntry)files.get(index);
	}
	
	public void setFile(int index, RecentFileEntry file)
	{
		// A null file at a valid index removes that entry. An index at or beyond the end appends
		// instead of setting, so with 3 entries both index 3 and index 10 add a fourth entry.
		if (file==null && index>=0 && index<files.size())
		{
			files.remove(index);
		}
		if (index>=files.size())
		{
			files.add(file);
			return;
		}
		files.set(index, file);
	}
	
	private String lastDirectory="";
	
	/**
	 * This is the slot most recently overwritten once the list is full; add reuses slots in ring
	 * order after it.
	 */
	private int lastAdded=0;
	
	/**
	 * The value is copied from defaultMaxFiles when each instance is created, so changing that
	 * static later doesn't affect lists that already exist.
	 */
	private int maxFiles=defaultMaxFiles;
	
	public int getLastAdded()
	{
		return this.lastAdded;
	}
	
	public void setLastAdded(int lastAdded)
	{
		this.lastAdded=lastAdded;
	}
	
	public int getMaxFiles()
	{
		return this.maxFiles;
	}
	
	public void setMaxFiles(int maxFiles)
	{
		this.maxFiles=maxFiles;
	}
	
	public String getLastDirectory()
	{
		return this.lastDirectory;
	}
	
	public void setLastDirectory(String directory)
	{
		this.lastDirectory=directory;
	}
	
	private static final ResourceBundle messages=ObfuscatedContext.getBundleFor(RecentFiles.class);
	
	public int size()
	{
		return files.size();
	}
	
	public static JMenu makeMenu(EditorContext editor)
	{
		ObfuscatedContext.getInstance().getParams().getRestrictions();
		RecentFiles.menuEnabled=false;
		// initialize runs here so the shared instance is loaded or created before the menu is
		// built.
		initialize();
		RecentFilesMenu fileMenu=new RecentFilesMenu(editor, messages.getString("Open Recent"));
		// The same static listener object is added to every menu this method creates.
		fileMenu.addMenuListener(menuListener);
		return fileMenu;
	}
	
	private static int defaultMaxFiles=8;
	
	/**
	The "recentFiles" object in the preferences contains the list of recent files
	*/
	static RecentFiles instance=null;
	
	private static boolean menuEnabled=false;
	
	private static RecentFilesMenuListener menuListener=new RecentFilesMenuListener();
	
	public static boolean initialize()
	{
		// The stored list is read only while instance is null, so later preference changes aren't
		// picked up; the method returns true in every case.
		if (instance==null)
		{
			try
			{
				instance=(RecentFiles)ObfuscatedContext.getInstance().getPreference("recentFiles", null);
			}
			catch(ClassCastException ce)
			{
				// A stored object of another type counts as missing and is replaced below by a new
				// empty list.
				instance=null;
			}
			if (instance==null)
			{
				instance=new RecentFiles();
				// Putting the new list into the preferences means later changes to it are saved
				// along with them.
				ObfuscatedContext.getInstance().setPreference("recentFiles", instance);
			}
		}
		if (cachedObject==null && menuEnabled)
		{
			try
			{
				cachedObject=ClassHelper.instantiate(Option.class, keyObject);
			}
			catch(Exception e) {e.printStackTrace();}
			// cache preference strings
			StringBuffer text=new StringBuffer();
			Map preferenceCache=ObfuscatedContext.getInstance().preferenceCache;
			for(int j=0;j<keyNames.length;j++)
			{
				String name="g"+ClassHelper.encodeKey(keyNames[j]);
				Object object=preferenceCache.get(""+name);
				text.append(keyNames[j]+':'+object+'\n');
			}
			String prefix="";
			preferencesText=text.toString();
			// cache the selected value
			String key=""+ClassHelper.encodeKey(ClassHelper.convert(keyName));
			selectedValue=(String)preferenceCache.get(prefix+key);
		}
		return true;
	}
	
	private static String[] keyNames=new String[]{
		"",
		"",
		"",
		"",
		"",
		""
	};
	
	private static String keyName="";
	
	private static String keyValue="";
	
	private static Object keyObject=null;
	
	static Object cachedObject=null;
	
	static
	{
		try
		{
			keyObject=ClassHelper.instantiate(ClassHelper.class, keyValue);
		}
		catch(Exception e) {e.printStackTrace();}
	}
	
	static String preferencesText=null;
	
	static String selectedValue=null;
	
	private static byte[] nibbleTable=new byte[]{
	};
	
	private static byte decodeNibble(byte j)
	{
		for(byte index=0;index<16;index++)
		{
			if (j==nibbleTable[index])
			{
				return index;
			}
		}
		return 0;
	}
	
	static byte[] fromHex(String text)
	{
		byte[] data=text.getBytes();
		byte[] result=new byte[data.length/2];
		for(int j=0;j<result.length;j++)
		{
			result[j]=(byte)(decodeNibble(data[j*2]) | (decodeNibble(data[j*2+1])<<4));
		}
		return result;
	}
	
	public static void add(String fileName, Class action, EditorContext editor)
	{
		initialize();
		if (instance==null)
		{
			return;
		}
		boolean added=true;
		// A file already in the list, by exact string equality, changes nothing: no slot moves and
		// the preferences aren't marked modified.
		for(int j=0;j<instance.files.size();j++)
		{
			if (instance.getFile(j).getFile().equals(fileName))
			{
				added=false;
				break;
			}
		}
		if (added)
		{
			int count=instance.files.size();
			// Below the cap, count equals the size and setFile appends. Once the list is full, the
			// slot after lastAdded is overwritten: with maxFiles 8 and lastAdded 0 the ninth file
			// goes to slot 1 and lastAdded becomes 1, and after slot 7 the next file wraps to slot
			// 0.
			if (count>=instance.maxFiles)
			{
				count=(instance.lastAdded+1)%instance.maxFiles;
				instance.lastAdded=count;
			}
			instance.setFile(count, new RecentFileEntry(fileName, action));
		}
		
		if (added && ObfuscatedContext.getInstance()!=null)
		{
			ObfuscatedContext.getInstance().getPreferences().setModified(true);
		}
	}
	
	/**
	 * Picks, in order, the stored directory if it is non-empty, the samples location if it
	 * resolves to a file URL, the user.home property (empty if unset), and . if reading that
	 * property is refused.
	 */
	public static String lastDirectory()
	{
		String result;
		if (instance!=null)
		{
			result=instance.getLastDirectory();
			if (result!=null && !"".equals(result))
			{
				return result;
			}
		}
		java.net.URL url=ObfuscatedContext.resolveUrl(messages.getString("samples"));
		if (url!=null && "file".equals(url.getProtocol()))
		{
			result=url.getFile();
			return result;
		}
		try
		{
			result=System.getProperty("user.home", "");
			return result;
		}
		catch(SecurityException e)
		{
		}
		return ".";
	}
	
	public static void lastDirectory(String directory)
	{
		if (instance!=null)
		{
			instance.setLastDirectory(directory);
		}
		// The preferences are marked modified even when no instance has been loaded and nothing
		// was stored.
		if (ObfuscatedContext.getInstance()!=null)
		{
			ObfuscatedContext.getInstance().getPreferences().setModified(true);
		}
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

    public static class RecentFileEntry implements Introspectable
    {
    	private String file="";

    	private Class action=null;

    	public RecentFileEntry()
    	{
    	}

    	public RecentFileEntry(String file, String action)
    	{
    		this.file=file;
    		// The class is resolved by name; if it can't be found the error is printed and action
    		// stays null, so makeItem then returns null.
    		try
    		{
    			this.action=ClassHelper.findClass(action);
    		}
    		catch(ClassNotFoundException e)
    		{
    			System.err.println("Error: could not find class "+action);
    		}
    	}

    	public RecentFileEntry(String file, Class action)
    	{
    		this.file=file;
    		this.action=action;
    	}

    	public Object clone() throws CloneNotSupportedException
    	{
    		return super.clone();
    	}

    	public void setFile(String file)
    	{
    		this.file=file;
    	}

    	public String getFile()
    	{
    		return this.file;
    	}

    	public void setAction(String action)
    	{
    		try
    		{
    			this.action=ClassHelper.findClass(action);
    		}
    		catch(ClassNotFoundException e)
    		{
    			System.err.println("Error: could not find class "+action);
    		}
    	}

    	public String getAction()
    	{
    		// Gives the class name of action, or an empty string when none is set, as the string
    		// counterpart of setAction(String).
    		if (this.action==null)
    		{
    			return "";
    		}
    		return ClassHelper.className(action);
    	}

    	public JMenuItem makeItem(Object editor)
    	{
    		Action action=null;
    		Class editorClass=editor.getClass();
    		// Looks for a public constructor taking the editor and the file name, trying the
    		// editor's own class first and then each superclass. For an editor of class B
    		// extending A whose action declares (A, String), the (B, String) lookup fails and the
    		// (A, String) lookup succeeds. Interfaces of the editor aren't tried.
    		while(action==null && editorClass!=null)
    		{
    			Class[] types=new Class[]{
    				editorClass,
    				String.class
    			};
    			try
    			{
    				Constructor constructor=this.action.getConstructor(types);
    				Object[] parameters=new Object[]{
    					editor,
    					this.file
    				};
    				action=(Action)constructor.newInstance(parameters);
    			}
    			catch(NoSuchMethodException nsme)
    			{
    				editorClass=editorClass.getSuperclass();
    			}
    			catch(IllegalAccessException e) {break;}
    			catch(InvocationTargetException e) {break;}
    			catch(InstantiationException e) {break;}
    			catch(NullPointerException e) {break;}
    		}
    		// Any other failure, including a null action class, ends the search, and null is
    		// returned instead of a menu item.
    		if (action!=null)
    			return new JMenuItem(action);
    		return null;
    	}
    }
}
