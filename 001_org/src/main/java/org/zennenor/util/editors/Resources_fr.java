/*
 * French resource bundle for the editors, keyed by the English message text; only "Choose Color"
 * is translated, and the warning stays in English.
 */
package org.zennenor.util.editors;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle
{
  private static Object[][] contents = new String[][] 
  {
    {
      "Choose Color",
      "Choisir une couleur"
    },
    {
      "Warning: value \"{0}\" could not be interpreted as an enumerated value for class {1}.",
      "Warning: value \"{0}\" could not be interpreted as an enumerated value for class {1}."
    }
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
