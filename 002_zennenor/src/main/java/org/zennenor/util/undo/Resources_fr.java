/*
 * French texts for the undo labels, keyed by the exact English strings the edit classes look up,
 * trailing spaces included.
 */
package org.zennenor.util.undo;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle {

static final Object[][] contents = {
  {"set ", "assigner "},
  {"Undo {0}", "Annuler {0}"},
  {"Redo {0}", "Refaire {0}"},
  {"add ", "cr\u00E9er "},
  {"remove ", "supprimer "},
  };

public Object[][] getContents() {
  return contents;
  }
}
