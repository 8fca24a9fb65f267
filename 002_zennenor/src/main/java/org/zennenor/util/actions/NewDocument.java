/*
 * Opens a new window by instantiating the configured default DocumentManager class and showing a
 * MainFrame for it. The label "New {0}" is built in the constructor from the default document
 * name, so Context.get() must already be set when the action is created.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.MainFrame;

public class NewDocument extends AbstractAction
{
  private static final long serialVersionUID = 1L;
  static ResourceBundle res = Context.getResources(NewDocument.class);

  /**
   * Constructor
   */
  public NewDocument()
  { super(MessageFormat.format(res.getString("New {0}"), 
      new Object[]{Context.get().getParams().defaultDocumentName()})); }

  //---------------------------------------------------------------------------
  public void actionPerformed(ActionEvent arg0)
  {
    Object dm = Context.get().testAndInstantiate(
	Context.get().getParams().defaultDocumentManager(), null);
    
    // If instantiation yields null or anything that is not a DocumentManager, the action does
    // nothing.
    if (dm == null || !(dm instanceof DocumentManager))
      return;
    
    MainFrame f = new MainFrame((DocumentManager)dm);
    
    f.setVisible(true);
  }
}
