/*
 * Supplies this package's key-to-text pairs, each key mapped to the same English text.
 */
package org.zennenor.util.gadget;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    private static Object[][] contents = new String[][] {
	{"Back", "Back"},
	{"Home", "Home"},
	{"page not found", "page not found"},
    };

    public Object[][] getContents() {
	return contents;
    }
}
