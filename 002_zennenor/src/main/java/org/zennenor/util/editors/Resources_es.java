/*
 * Maps two message keys to text for the es locale; each value equals its key, so lookups return
 * the English wording unchanged.
 */
package org.zennenor.util.editors;

import java.util.ListResourceBundle;

public class Resources_es
extends ListResourceBundle {

	static final Object[][] contents = new String[][] {
		{ "Choose Color", "Choose Color" },
		{ "Warning: value \"{0}\" could not be interpreted as an enumerated value for class {1}.", "Warning: value \"{0}\" could not be interpreted as an enumerated value for class {1}." },
	};

	public Object[][] getContents() {
		return contents;
	}

}
