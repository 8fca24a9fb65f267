/*
 * Spanish bundle for the hint and name keys that Pan and Zoom look up. Every value is still the
 * English key itself.
 */
package org.zennenor.util.view.interaction.tools;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle {
    static final Object[][] contents = new String[][] {
      // :todo: complete translation of resources

      { "Drag the mouse to pan the view", "Drag the mouse to pan the view" },
      { "Pan", "Pan" },
      { "Drag the mouse to zoom the view.", "Drag the mouse to zoom the view." },
      { "Zoom", "Zoom" },

    };

    public Object[][] getContents() {
        return contents;
    }
}
