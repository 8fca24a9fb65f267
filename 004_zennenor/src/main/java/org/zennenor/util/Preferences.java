/*
 * Keeps the user's preferences in a map. load fills it through BeanReader from the user's file if
 * that exists, or else from the Preferences.txt on the class path. setPreferences marks the map
 * changed, and store writes it back to the user's file with BeanWriter only when it changed.
 */
package org.zennenor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.beans.compat.BeanReader;
import org.zennenor.util.beans.compat.BeanWriter;

/**
 * The user's preferences: a map read from ~/.NAME/Preferences.txt, or from the default
 * Preferences.txt on the class path, and stored back into the user's file.
 */
public class Preferences {
	private static ResourceBundle resources = AppContext.getBundle(Preferences.class);

	private final String name;
	private Map preferences = new HashMap();
	private boolean modified = false;

	public Preferences(String name, AppContext context) {
		this.name = name;
	}

	public static File getFile(String name) {
		String home = System.getProperty("user.home");
		// For name "app" and home /home/u this is /home/u/.app/Preferences.txt; without user.home
		// it is null.
		return home == null ? null : new File(new File(home, "." + name), "Preferences.txt");
	}

	/** @return the preferences, or null if neither the user's nor the default ones are found */
	public static Preferences load(String name, AppContext context) {
		File file = getFile(name);
		URL url = null;
		try {
			// Only an existing file is used; a missing one falls through to the class path
			// default.
			if (file != null && file.isFile()) {
				url = file.toURI().toURL();
			}
		} catch (IOException e) {
			url = null;
		}
		if (url == null) {
			url = ClassCache.getResource("Preferences.txt");
		}
		if (url == null) {
			return null;
		}
		Preferences prefs = new Preferences(name, context);
		try {
			InputStream in = url.openStream();
			try {
				Object o = new BeanReader(new InputStreamReader(in, "UTF-8"), url.getFile()).read();
				// A value read that is not a Map is ignored, leaving the map empty.
				if (o instanceof Map) {
					prefs.preferences.putAll((Map) o);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A read error is only reported; the object is still returned with an empty map.
			System.err.println(MessageFormat.format(resources.getString(
					"Preferences for {0} not found at {1}, using default preferences instead."), new Object[] { name, url }));
		}
		return prefs;
	}

	public Map getPreferences() {
		return preferences;
	}

	public Object getPreferences(Object key) {
		return preferences.get(key);
	}

	public void setPreferences(Object key, Object value) {
		preferences.put(key, value);
		modified = true;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Writes the preferences into the user's file, if they changed. */
	public void store() {
		File file = getFile(name);
		// Unchanged preferences are not written, so loading the default alone creates no user
		// file.
		if (!modified || file == null) {
			return;
		}
		try {
			// Creates the ~/.NAME folder first, since FileOutputStream fails when the folder is
			// missing.
			file.getParentFile().mkdirs();
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				new BeanWriter(out).writeVersioned(preferences);
			} finally {
				out.close();
			}
			// Cleared only after a full write; after an IOException the flag stays set, so a later
			// store tries again.
			modified = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
