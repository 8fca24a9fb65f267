package org.zennenor.util.expr;

import java.util.ListResourceBundle;

/**
 * Same pairs as the _es bundle. The doubled quote in the second key is MessageFormat escaping,
 * which prints as a single apostrophe.
 */
public class Resources_fr extends ListResourceBundle {
    // LOCALIZE THIS
    private static Object[][] contents = new String[][] {
    	{"Error in expression \"{0}\": ", "Error in expression \"{0}\": "},
    	{"Error in {0}: subsequent errors won''t be displayed.", "Error in {0}: subsequent errors won''t be displayed."}
    };

    // END OF MATERIAL TO LOCALIZE

	/** Overrides ListResourceBundle */
    public Object[][] getContents() {
        return contents;
    }

}
