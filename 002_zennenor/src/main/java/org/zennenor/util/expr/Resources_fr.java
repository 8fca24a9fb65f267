/*
 * ListResourceBundle for the fr locale holding the two message keys ParsedExpression.warning uses,
 * each mapped to the same English text.
 */
package org.zennenor.util.expr;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle {

  static final Object[][] contents = {
    { "Error in expression \"{0}\": ",
       "Error in expression \"{0}\": " },
    { "Error in {0}: subsequent errors won''t be displayed.",
       "Error in {0}: subsequent errors won''t be displayed." },
  };

  public Object[][] getContents() {
    return contents;
  }
}
