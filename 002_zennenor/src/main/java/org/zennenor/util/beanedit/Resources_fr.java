/*
 * French messages for this package. Each key is the English text the code looks up, and the {0}
 * placeholders must stay because MessageFormat fills them. Entries whose value equals the key show
 * English.
 */
package org.zennenor.util.beanedit;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle {
    static final Object[][] contents = {
    	{ "Parameter", "Paramètre" },
    	{ "Value", "Valeur" },
		{"Could not find macro class: {0}", "Could not find macro class: {0}"},
		{"Could not load style sheet {0}.", "Could not load style sheet {0}."},
		{"Class {0} not found.", "Class {0} not found."},
		{"Impossible to create a cycle of Bean Styles ({0} depends on {1})", "Impossible to create a cycle of Bean Styles ({0} depends on {1})"},
    };

    public Object[][] getContents() {
        return contents;
    }
}
