package org.zennenor.util.misc;

import java.util.Collections;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Wraps the bundle found for a name (or none): a key it does not hold gives the key itself,
 * since keys are the English texts.
 */
public class TolerantResourceBundle extends ResourceBundle {
	public static boolean warnMissingResources = false;
	String baseName;
	ResourceBundle found;

	public TolerantResourceBundle(String baseName, ResourceBundle found) {
		this.baseName = baseName;
		this.found = found;
	}

	protected Object handleGetObject(String key) {
		if (found != null) {
			try {
				return found.getObject(key);
			} catch (MissingResourceException e) {
			}
		}
		if (warnMissingResources)
			System.err.println("missing resource in " + baseName + ": " + key);
		return key;
	}

	public Enumeration getKeys() {
		return found != null ? found.getKeys() : Collections.enumeration(Collections.EMPTY_LIST);
	}
}
