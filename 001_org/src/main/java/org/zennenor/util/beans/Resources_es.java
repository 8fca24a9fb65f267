/*
 * Supplies the Spanish-locale entries of this package's message bundle as a ListResourceBundle.
 * Each row pairs a lookup key, which is itself the English message text, with the text to show.
 * Every value here repeats its key, so lookups under a Spanish locale give the English wording.
 */
package org.zennenor.util.beans;

import java.util.ListResourceBundle;

/**
 * Resources associated with a given class of objects
 */

public class Resources_es extends ListResourceBundle
{

  /**
   * Rows are {key, value} pairs, and a key must match the caller's text exactly, including the
   * {0}/{1} placeholders and doubled apostrophes. The runtime array type is String[][], so storing
   * a non-String value would throw ArrayStoreException.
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

    {"Index at which to add or remove an element", "Index at which to add or remove an element"},
    {"Index at which to add a new element (button '+')","Index at which to add a new element (button '+')"},
    {"Index at which to remove an element (button '-')","Index at which to remove an element (button '-')"},
    {"Add a new element at a given index.", "Add a new element at a given index."},
    {"Remove the element at the given index.", "Remove the element at the given index."},
    
    {"bad mapped read method", "bad mapped read method"},
    {"mapped read method should not return void.", "mapped read method should not return void."},
    {"bad mapped write method", "bad mapped write method"},
	{"type mismatch between mapped access method and map method", "type mismatch between mapped access method and map method"},
};

  public Object[][] getContents()
  {
    // Returns the shared static array itself, which ListResourceBundle reads when the bundle is
    // loaded.
    return contents;
  }
}
