/*
 * Spanish texts for the undo labels, keyed by the English strings the edit classes look up, plus
 * OK and Cancel.
 */
package org.zennenor.util.undo;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle {

static final Object[][] contents = {
  {"set ", "establecer "},
  {"Undo {0}", "Deshacer {0}"},
  {"Redo {0}", "Rehacer {0}"},
  {"add ", "a\u00F1adir "},
  {"remove ", "eliminar "},
  {"OK", "Aceptar"},
  {"Cancel", "Cancelar"},
  };

public Object[][] getContents() {
  return contents;
  }
}
