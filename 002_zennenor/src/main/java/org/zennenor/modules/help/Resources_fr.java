/*
 * French resource bundle mapping the English missing-documentation warning key to French text;
 * placeholders {0} and {1} keep their places.
 */
package org.zennenor.modules.help;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle {
static final Object[][] contents = new String[][] {
        { "Warning: Documentation for {0} (doc/{1}) could not be found.",
                "Erreur: la documentation de {0} (doc/{1}) n'est pas accessible." }
};
public Object[][] getContents() {
        return contents;
}
}
