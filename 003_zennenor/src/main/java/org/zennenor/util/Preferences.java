/*
 * Keeps one named set of application preferences, a ModuleList and a key/value map, read at
 * start-up and written back to a per-user file. load finds the user's file through getFile, falls
 * back to bundled default resources, and hands the stream to loadFromStream. loadFromStream parses
 * either a whole Preferences object or a ModuleList followed by a Map. store writes the ModuleList
 * and then the Map, the second form, and only when the modified flag is set and the location is a
 * local file.
 */
package org.zennenor.util;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.beans.io.BeanWriter;
import org.zennenor.util.beans.io.PropertiesParser;

public class Preferences extends org.zennenor.util.beans.DefaultInspectable
{
	/**
	 * Kept when the constructor gets a null name; load and store use the name as the file name
	 * inside the user's preferences folder.
	 */
	private String name="default";

	private ModuleList modules=new ModuleList();

	/**
	 * Set by setPreferences(key, value) and setModified, and store does nothing while it is false;
	 * replacing the whole map with setPreferences(Map) leaves it unchanged.
	 */
	private boolean modified=false;

	private Map preferences=new HashMap();

	public Preferences() {}

	public Preferences(String name, ObfuscatedContext context)
	{
		if (name != null)
		{
			this.name=name;
		}
		this.modules=new ModuleList();
		// The modules are initialized with the context here, and loadFromStream repeats this on
		// any ModuleList it parses.
		modules.initialize(context);
	}

	public void setName(String name)
	{
		this.name=name;
	}

	public String getName()
	{
		return this.name;
	}

	public ModuleList getModules()
	{
		return this.modules;
	}

	public void setModules(ModuleList modules)
	{
		this.modules=modules;
	}

	public java.util.Map getPreferences()
	{
		return preferences;
	}

	public void setPreferences(java.util.Map preferences)
	{
		this.preferences=preferences;
	}

	public Object getPreferences(Object key)
	{
		return preferences.get(key);
	}

	public void setPreferences(Object key, Object value)
	{
		preferences.put(key, value);
		modified=true;
	}

	/**
	 * Messages are looked up by their English text, and each result is used as a MessageFormat
	 * pattern with {0} and {1} filled in.
	 */
	private static ResourceBundle messages=ObfuscatedContext.getBundleFor(Preferences.class);

	public static Preferences load(String name, ObfuscatedContext context)
	{
		// getFile returns a file URL for the user's copy even when that file doesn't exist yet;
		// openStream then throws, so a first run falls through to the bundled defaults below.
		URL f=getFile(name);

		java.io.InputStream in=null;
		if (f != null)
		{
			try
			{
				in=f.openStream();
			}
			catch(java.io.IOException ioe)
			{
				System.err.println(MessageFormat.format(messages.getString("Preferences for {0} not found at {1}, using default preferences instead."), name, f));
				in=null;
			}
		}
		if (in == null)
		{
			// try to obtain default preferences
			f=ClassHelper.getResource(name);
			// Fallback order is a resource with the preferences' own name, then Preferences.txt,
			// then /Preferences.txt; null is returned if none is found or it can't be opened.
			if (f == null)
			{
				f=ClassHelper.getResource("Preferences.txt");
			}
			if (f == null)
			{
				// try with a leading /
				f=ClassHelper.getResource("/Preferences.txt");
			}
			if (f == null)
			{
				System.err.println(MessageFormat.format(messages.getString("Could not load resources from {0}"), Version.current.getResourcesPrefix()));
				return null;
			}
			try
			{
				in=f.openStream();
			}
			catch(java.io.IOException ioe)
			{
				System.err.println(MessageFormat.format(messages.getString("Could not find default preferences for {0}"), name));
				return null;
			}
		}

		return loadFromStream(in, f.getFile(), name, context);
	}

	public static Preferences loadFromStream(InputStream in, String fileName, String name, ObfuscatedContext context)
	{
		java.io.BufferedReader reader=new java.io.BufferedReader(new java.io.InputStreamReader(in));
		PropertiesParser parser=new PropertiesParser(reader, fileName);

		// If parsing fails or yields something else, the caller still gets this empty set with
		// freshly initialized modules.
		Preferences preferences=new Preferences(name, context);
		try
		{
			Object object;
			// A whole Preferences object replaces the default one, and its name is reset to the
			// requested name so store writes back to the same file.
			if ((object=parser.parse()) instanceof Preferences)
			{
				preferences=(Preferences)object;
				preferences.modules.initialize(context);
				preferences.setName(name);
			}
			else if (object instanceof ModuleList)
			{
				// This is the format store writes: a ModuleList, then the preferences Map as a
				// second object; a missing or non-Map second object leaves the map empty.
				preferences.setModules((ModuleList)object);
				preferences.modules.initialize(context);
				if ((object=parser.parse()) instanceof Map)
				{
					preferences.setPreferences((Map)object);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The reader wraps the caller's stream, so closing it also closes that stream, on
			// success or failure.
			try { reader.close(); } catch(java.io.IOException ce) { }
		}

		return preferences;
	}

	/**
	Applications can call this when they modify the preferences, so that the Preferences object is stored.
	*/
	public void setModified(boolean modified)
	{
		this.modified=true;
	}

	/**
	Stores the preferences if they have been modified.
	*/
	public void store()
	{
		if (!modified)
		{
			return;
		}
		URL f=getFile(name);
		// Only a file: URL can be written to, so a null location or any other protocol is reported
		// and nothing is saved.
		if (f == null || !f.getProtocol().equals("file"))
		{
			if (f != null)
			{
				System.err.println(MessageFormat.format(messages.getString("cannot save preferences in {0}"), f));
			}
			else
			{
				System.err.println(messages.getString("Preferences file can't be accessed."));
			}
			return;
		}

		java.io.File file=new java.io.File(f.getPath());
		if (file.exists() && !file.canWrite())
		{
			System.err.println(MessageFormat.format(messages.getString("Error: cannot save preferences in {0}"), file));
			return;
		}

		try
		{
			PrintWriter out=new PrintWriter(new java.io.FileOutputStream(file));
			try
			{
				BeanWriter writer=new BeanWriter(out);
				// The ModuleList is written first and the Map second, the order that the
				// ModuleList branch of loadFromStream reads back.
				writer.writeObject(this.getModules());
				writer.writeObject(this.getPreferences());
				out.flush();
			}
			finally
			{
				out.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return;
	}

	/**
	Returns the location of the preferences file.
	*/
	public static URL getFile(String name)
	{
		try
		{
			String home=System.getProperty("user.home");
			if (home == null)
			{
				return null;
			}
			String folder="";
			// The value of osType picks the folder under the home directory: 1 gives Application
			// Data, 2 gives Library/Preferences, and anything else a leading dot, so home /home/u
			// with name prefs maps to /home/u/.highc/prefs.
			if (ObfuscatedContext.osType == 1)
			{
				folder="Application Data"+File.separator;
			}
			else if (ObfuscatedContext.osType == 2)
			{
				folder="Library"+File.separator+"Preferences"+File.separator;
			}
			else
			{
				folder=".";
			}
			File directory=new File(home+File.separator+folder+"highc");
			if (!directory.exists())
			{
				directory.mkdirs();
				// mkdirs can fail without throwing, so existence is checked again and null is
				// returned if the folder still isn't there.
				if (!directory.exists())
				{
					return null;
				}
			}

			File f=new File(directory, name+"");

			return f.toURL();
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch(java.security.AccessControlException access)
		{
			// This is thrown when a security manager refuses the property read or the file access;
			// the caller then gets null.
			System.err.println(MessageFormat.format(messages.getString("Could not load preferences for {0}: access denied."), name));
		}
		return null;
	}
}
