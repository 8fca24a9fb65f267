/*
 * French bundle for the hint and name keys that Pan and Zoom look up. The Zoom name stays
 * unchanged in French.
 */
package org.zennenor.util.view.interaction.tools;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle {
    static final Object[][] contents = new String[][] {

      { "Drag the mouse to pan the view", "D\u00e9placer la souris pour translater la vue." },
      { "Pan", "Translation" },
      { "Drag the mouse to zoom the view.", "D\u00e9placer la souris pour zoomer dans la vue." },
      { "Zoom", "Zoom" },

    };

    public Object[][] getContents() {
        return contents;
    }
}
