/*
 * List resource bundle mapping the Sound model class name to the display name "Sound"; getContents
 * returns the static table.
 */
package org.zennenor.upic.app.view;

import java.util.ListResourceBundle;

/**
 * Provides display names for model types.
 */
public class Resources extends ListResourceBundle {

    static private Object[][] contents = new String[][] {
        { "org.zennenor.upic.model.Sound", "Sound" }
    };
    
    public Object[][] getContents() {
        return contents;
    }

}
