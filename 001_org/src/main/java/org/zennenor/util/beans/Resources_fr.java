/*
 * Supplies the French-locale entries of this package's message bundle as a ListResourceBundle,
 * keyed by the English message text. Only the five rows describing the index used to add or remove
 * an element carry French text. The other rows repeat their key, so those messages stay in
 * English.
 */
package org.zennenor.util.beans;

import java.util.ListResourceBundle;

/**
 * Resources associated with a given class of objects
 */

public class Resources_fr extends ListResourceBundle
{

  /**
   * Accented letters are written as Unicode escapes so the source stays plain ASCII. The
   * String[][] runtime type makes any non-String value fail with ArrayStoreException, and a key
   * that differs by one character from the caller's text will not be found.
   */
  private static Object[][] contents = new String[][] {
    {"object {0} has been set to {1} without notification.", "object {0} has been set to {1} without notification."},
    {"when checking the object''s value, caught {1}","when checking the object''s value, caught {1}"},
    {"Invalid Bean", "Invalid Bean"}, // used when path is not available
    {"Error in {0}: ", "Error in {0}: "},
    {"Error in {0}: subsequent errors won''t be displayed.", "Error in {0}: subsequent errors won''t be displayed."},
    {"bad indexed read method", "bad indexed read method"},
    {"non int index to read method", "non int index to read method"},
    {"indexed read method", "indexed read method"},
    {"bad indexed write method", "bad indexed write method"},
    {"non int index to write method", "non int index to write method"},
    {"type mismatch between indexed and global methods", "type mismatch between indexed and global methods"},

    {"Index at which to add or remove an element", "Indice ou ajouter ou retirer un \u00e9l\u00e9ment"},
    {"Index at which to add a new element (button '+')","Indice o\u00f9 ajouter un \u00e9l\u00e9ment (bouton '+')"},
    {"Index at which to remove an element (button '-')","Indice o\u00f9 retirer un \u00e9l\u00e9ment (bouton '-')"},
    {"Add a new element at a given index.", "Ajoute un \u00e9l\u00e9ment \u00e0 l'indice courant."},
    {"Remove the element at the given index.", "Retire l'\u00e9l\u00e9ment \u00e0 l'indice courant."},

    {"bad mapped read method", "bad mapped read method"},
    {"mapped read method should not return void.", "mapped read method should not return void."},
    {"bad mapped write method", "bad mapped write method"},
	{"type mismatch between mapped access method and map method", "type mismatch between mapped access method and map method"},
};

  public Object[][] getContents()
  {
    // Hands back the static array itself for ListResourceBundle to read when the bundle loads.
    return contents;
  }
}
