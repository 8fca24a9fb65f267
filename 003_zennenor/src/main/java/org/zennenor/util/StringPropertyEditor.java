package org.zennenor.util;

/**
 * A property editor whose methods do nothing.
 */
public class StringPropertyEditor extends java.beans.PropertyEditorSupport { 

	public static void reset() {
	}
	public void refresh() {
	}
	public void setText(String text) {
	}
}
