package org.zennenor.util.selection;

import java.util.ListResourceBundle;

/** ResourceBundle with resources in Spanish language.
	Keys should keep the stringified english version values.
*/
public class Resources_es extends ListResourceBundle {
	/**
	 * Keys are the English strings, and {0} must stay in the translation for MessageFormat.
	 */
	final static Object[][] contents = {
		{ "{0} objects selected.", "{0} objetos seleccionados."},
		{ "Delete", "Borrar" }
	};
	public Object[][] getContents() {
		return contents;
	}
}
