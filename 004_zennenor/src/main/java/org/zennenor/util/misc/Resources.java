/*
 * Default message bundle mapping the OK and Cancel keys to identical English text.
 */
package org.zennenor.util.misc;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    private static Object[][] contents = new String[][] {
	{"OK", "OK"},
	{"Cancel", "Cancel"},
    };
    
    /**
     *
     * @see ListResourceBundle#getContents
     */
    public Object[][] getContents() {
	return contents;
    }
}
