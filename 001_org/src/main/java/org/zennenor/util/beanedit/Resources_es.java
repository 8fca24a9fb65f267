/*
 * Supplies Spanish values for this package's message keys; only the Parameter and Value column
 * headings differ from their keys, and the error texts keep their {0} and {1} placeholders.
 */
package org.zennenor.util.beanedit;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle {

	private static Object[][] contents = new String[][] {
		{ "Parameter", "Parámetros" },
		{ "Value", "Valor" },
		{ "Could not find macro class: {0}", "Could not find macro class: {0}" },
		{ "Could not load style sheet {0}.", "Could not load style sheet {0}." },
		{ "Class {0} not found.", "Class {0} not found." },
		{ "Impossible to create a cycle of Bean Styles ({0} depends on {1})", "Impossible to create a cycle of Bean Styles ({0} depends on {1})" },
	};

	public Object[][] getContents() {
		return contents;
	}
}
