/*
 * Resource bundle mapping one model class name to the label Sound.
 */
package org.zennenor.util.view;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    static private Object[][] contents = new String[][]{
        {"org.zennenor.upic.model.Sound", "Sound"},
    };
    
    public Object[][] getContents() {
        return contents;
    }
}
