/*
 * List resource bundle with one entry, mapping the Sound class name to the text "Sound".
 */
package org.zennenor.upic.model;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {

    /**
     * The contents of the bundled resources.
     */
    private static Object[][] contents = new String[][] {
        {
            "org.zennenor.upic.model.Sound", "Sound"
        }
    };

    public Object[][] getContents() {
        return contents;
    }
}
