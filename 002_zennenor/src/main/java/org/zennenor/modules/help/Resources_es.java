/*
 * Spanish resource bundle for the help module: maps the English missing-documentation warning key
 * to Spanish text, keeping placeholders {0} and {1}.
 */
package org.zennenor.modules.help;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle {
static final Object[][] contents = new String[][] {
	{ "Warning: Documentation for {0} (doc/{1}) could not be found.",
		"Advertencia: La documentaci\u00f3n para {0} (doc/{1}) no se pudo encontrar." }
};
/**
 * Returns the strings.
 */
public Object[][] getContents() {
	return contents;
}
}
