/*
 * Spanish translations of the pane's control tooltips, looked up by their English keys.
 */
package org.zennenor.util.view;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle {
  
  /**
   * Keys must match exactly the strings passed to getString, or the lookup fails for that key.
   */
  static final Object[][] contents = {
    { "pan and zoom vertically", "navegar/aumentar verticalmente" },
    { "pan and zoom horizontally", "navegar/aumentar horizontalmente" },
    { "number of lines to display", "número de lineas visibles" }
  }; 

  public Object[][] getContents() { return contents; }
}
