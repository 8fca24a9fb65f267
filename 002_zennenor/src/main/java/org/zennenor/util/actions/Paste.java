/*
 * Adds the document manager's clipboard content to the document as one undoable "Paste" command by
 * reusing Duplicate.doAddObjects, then reports how many objects were pasted.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;

public class Paste extends DocumentAction
{
  private static final long serialVersionUID = 1L;
  static ResourceBundle res = Context.getResources(Paste.class);

  public Paste(DocumentManager dc)
  {
    super(dc, res.getString("Paste"));
  }

  //---------------------------------------------------------------------------
  public void actionPerformed(ActionEvent arg0)
  {
    SimpleDocumentManager dm = (SimpleDocumentManager)context;
    SimpleDocumentManager.ClipboardContent c = dm.getClipboard();      

    // A missing clipboard, missing content or empty content only sets a status message and leaves
    // the document unchanged.
    if (c == null || c.getContent() == null || c.getContent().size() == 0)
    {
      dm.setStatusInfo(1,
	  res.getString("no objects to paste."));
      return;
    }
    
    // The clipboard content itself is handed over, so the status count is its size.
    Duplicate.doAddObjects(dm, c, 
	res.getString("Paste"), res.getString("{0} objects pasted."));
  }
  
  //---------------------------------------------------------------------------

  public Object getValue(String key) 
  {
    // The accelerator is the platform mask plus V; as in the other actions, the key is compared by
    // identity with the constant.
    if (key == AbstractAction.ACCELERATOR_KEY)
      return KeyStroke.getKeyStroke(KeyEvent.VK_V, getAcceleratorMask());
    else
      return super.getValue(key);
  }
}
