/*
 * ListResourceBundle for the editors package with one entry. Its key is the ChoiceEditor warning
 * pattern, and its value is the same English text.
 */
package org.zennenor.util.editors;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    static private Object[][] contents = new String[][] { { "Warning: value \"{0}\" could not be interpreted as an enumerated value for class {1}.", "Warning: value \"{0}\" could not be interpreted as an enumerated value for class {1}." } };
    public Object[][] getContents() {
        return Resources.contents;
    }
}
