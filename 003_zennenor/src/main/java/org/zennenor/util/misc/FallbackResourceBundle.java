package org.zennenor.util.misc;

import java.util.Collections;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Wraps a bundle, which may be missing: a key it does not hold is returned as its own text,
 * since the code passes the English text as the key.
 */
public final class FallbackResourceBundle extends ResourceBundle {
	private final String baseName;
	private final ResourceBundle delegate;

	public FallbackResourceBundle(String baseName, ResourceBundle delegate) {
		this.baseName = baseName;
		this.delegate = delegate;
	}

	protected Object handleGetObject(String key) {
		if (delegate != null) {
			try {
				return delegate.getObject(key);
			} catch (MissingResourceException e) {
			}
		}
		return key;
	}

	public Enumeration getKeys() {
		return delegate != null ? delegate.getKeys() : Collections.enumeration(Collections.EMPTY_LIST);
	}
}
