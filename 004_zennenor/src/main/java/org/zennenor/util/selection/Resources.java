/*
 * An empty list resource bundle for the selection package; it supplies no keys.
 */
package org.zennenor.util.selection;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    private static Object[][] contents = {};

    public Object[][] getContents() {
	return contents; 
    }
}
