package org.zennenor.util;

/**
 * An option held under a key.
 */
public class Option {
	private final Object key;

	public Option(Object key) {
		this.key = key;
	}

	public String toString() {
		return String.valueOf(key);
	}
}
