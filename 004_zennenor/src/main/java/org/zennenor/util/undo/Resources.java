/*
 * Resource bundle for the undo package; each listed key maps to identical English text.
 */
package org.zennenor.util.undo;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    private static Object[][] contents = {
	{ "Undo {0}", 		"Undo {0}" },
	{ "add ", 		"add " },
	{ "OK", 		"OK" },
	{ "Cancel", 		"Cancel" }
    };

    public Object[][] getContents() {
	return contents; 
    }
}
