/*
 * Quits the application: it stores the preferences, then closes each open document through the
 * Close action, and ends the JVM only once none are left open.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;

public class Exit extends AbstractAction
{
  private static final long serialVersionUID = 1L;
  static ResourceBundle res = Context.getResources(Exit.class);

  /**
   * Constructor
   */
  public Exit() { super(res.getString("Exit")); }

  //---------------------------------------------------------------------------
  public void actionPerformed(ActionEvent e)
  {
    Context c = Context.get();
    
    if (c == null)
      System.exit(0);
    
    // Preferences are written only when the licence check passes.
    if (c != null && c.getPreferences() != null && Context.licenceOK())
      c.getPreferences().store();

    List dc = c.getDocumentContexts();
    // Each pass closes the first document and then reads the list again from Context. If the size
    // did not shrink, that close did not happen, so the method returns and the application keeps
    // running.
    while (dc != null && dc.size() != 0)
    {
      int num = dc.size();
      new org.zennenor.util.actions.Close((DocumentManager)dc.get(0)).actionPerformed(null);
      dc = Context.get().getDocumentContexts();
      // A document was not closed, so do not exit
      if (dc != null && num == dc.size())
	return;
    }
    System.exit(0);
  }
}
