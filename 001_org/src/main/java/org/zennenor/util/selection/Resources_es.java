/*
 * Spanish text for the selection package's messages, keyed by English text; the translation keeps
 * the {0} placeholder.
 */
package org.zennenor.util.selection;

import java.util.ListResourceBundle;

public class Resources_es
    extends ListResourceBundle {
  private static Object[][] contents = new String[][] {
    {"{0} objects selected.", "{0} objetos seleccionados."},
    {"Delete", "Borrar"}
  };

  public Object[][] getContents() {
    return contents;
  }
}
