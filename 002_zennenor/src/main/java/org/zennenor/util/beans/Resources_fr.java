/*
 * Supplies the French message table for this package through ListResourceBundle. The five entries
 * about the element index and the add/remove buttons are translated; the rest keep the English
 * text.
 */
package org.zennenor.util.beans;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle
{
  /**
   * Each row pairs a lookup key, which is the English message, with its displayed text. If a key
   * is absent here, standard ResourceBundle lookup falls back to the parent bundles and throws
   * MissingResourceException when none has it.
   */
  static final Object[][] contents = new String[][]
  { { "object {0} has been set to {1} without notification.", "object {0} has been set to {1} without notification." }
  , { "when checking the object''s value, caught {1}", "when checking the object''s value, caught {1}" }
  , { "Invalid Bean", "Invalid Bean" }
  , { "Error in {0}: ", "Error in {0}: " }
  , { "Error in {0}: subsequent errors won''t be displayed.", "Error in {0}: subsequent errors won''t be displayed." }
  , { "bad indexed read method", "bad indexed read method" }
  , { "non int index to read method", "non int index to read method" }
  , { "indexed read method", "indexed read method" }
  , { "bad indexed write method", "bad indexed write method" }
  , { "non int index to write method", "non int index to write method" }
  , { "type mismatch between indexed and global methods", "type mismatch between indexed and global methods" }

  , { "Index at which to add or remove an element", "Indice ou ajouter ou retirer un élément" }
  , { "Index at which to add a new element (button '+')", "Indice où ajouter un élément (bouton '+')" }
  , { "Index at which to remove an element (button '-')", "Indice où retirer un élément (bouton '-')" }
  , { "Add a new element at a given index.", "Ajoute un élément à l'indice courant." }
  , { "Remove the element at the given index.", "Retire l'élément à l'indice courant." }

  , { "bad mapped read method", "bad mapped read method" }
  , { "mapped read method should not return void.", "mapped read method should not return void." }
  , { "bad mapped write method", "bad mapped write method" }
  , { "type mismatch between mapped access method and map method", "type mismatch between mapped access method and map method" }
  };

  /**
   * Returns the static table itself, not a copy, for ListResourceBundle to read.
   */
  public Object[][] getContents()
  { return contents;
  }
}
