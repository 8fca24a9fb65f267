/*
 * French translations of the pane's control tooltips, looked up by their English keys.
 */
package org.zennenor.util.view;

import java.util.ListResourceBundle;

/**
 * Messages locaux en Français.
 */

public class Resources_fr extends ListResourceBundle {
  
  /**
   * Row order does not matter; each key must match exactly the string passed to getString.
   */
  static final Object[][] contents = {
    { "pan and zoom vertically", "déplacer et zoomer verticalement" },
    { "number of lines to display", "nombre de lignes à afficher" },
    { "pan and zoom horizontally", "déplacer et zoomer horizontalement" }
  }; 

  public Object[][] getContents() { return contents; }
}
