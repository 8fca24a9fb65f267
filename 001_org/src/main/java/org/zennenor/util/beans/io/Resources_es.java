package org.zennenor.util.beans.io;

import java.util.ListResourceBundle;

/**
 * Spanish resources.
 */
public class Resources_es extends ListResourceBundle
{
  /**
   * Keys are the English texts callers look up, so they must match exactly; a translated value
   * must keep its key's {0} and {1} placeholders.
   */
  private static Object[][] contents = new String[][] {
    // LOCALIZE THIS
    { "during an internal copy", 
      "during an internal copy" },
    // END OF MATERIAL TO LOCALIZE
    { "Some warnings have occured, open the messages window to verify them.", 
      "Some warnings have occured, open the messages window to verify them."},
    // LOCALIZE THIS
    { "{0}, line {1}: ", 
      "{0}, line {1}: " },
    // END OF MATERIAL TO LOCALIZE
    // LOCALIZE THIS
    { "{0}, subsequent errors are not displayed past line {1}.", 
      "{0}, subsequent errors are not displayed past line {1}."},
    // END OF MATERIAL TO LOCALIZE
    // LOCALIZE THIS
    { "Invalid Bean", 
      "Invalid Bean"},
    // END OF MATERIAL TO LOCALIZE
    { "Error while writing {0}: ", 
      "Error while writing {0}: " },

    { "Error while writing {0}: subsequent errors won''t be displayed.", 
      "Error while writing {0}: subsequent errors won''t be displayed." },
  };

  /**
   * ListResourceBundle builds its key lookup from this shared array.
   */
  public Object[][] getContents()
  {
    return contents;
  }
}
