/*
 * Copies the current selection of a SimpleDocumentManager and adds the copies back to the document
 * as one undoable command, then reports the count in the status line. The static doAddObjects
 * holds the shared add step, and Paste reuses it with its own undo name and message.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.selection.Selection;

public class Duplicate extends DocumentAction
{
  private static final long serialVersionUID = 1L;
  static ResourceBundle res = Context.getResources(Duplicate.class);
  
  public Duplicate(DocumentManager dc) { super(dc, res.getString("Duplicate")); }

  public void actionPerformed(ActionEvent arg0)
  {
    SimpleDocumentManager dm = (SimpleDocumentManager)context;
    Selection s = dm.getSelection();
    // There are two guards with different messages. A missing selection, or one with no selection
    // sets, gets "No objects to duplicate.". Sets that exist but hold no selected objects get the
    // prompt below.
    if (s == null || s.getSelectionSetCount() == 0)
    {
      dm.setStatusInfo(2,
	  res.getString("No objects to duplicate."));
      return;
    }
    Collection sel = s.selection();
    if (sel.size() == 0)
    {
      dm.setStatusInfo(2,
	  res.getString("Select the objects to duplicate."));
      return;
    }
    
    // The selection is copied into a new ArrayList, so makeClipboard receives a separate list
    // rather than the selection's own collection.
    doAddObjects(dm, s.makeClipboard(new ArrayList(sel)),
	res.getString("Duplicate"), res.getString("{0} objects duplicated."));
  }
  
  //---------------------------------------------------------------------------
  
  public Object getValue(String key)
  {
    // The key is compared by identity, so only the ACCELERATOR_KEY constant itself yields the
    // platform accelerator mask plus D; every other key goes to the superclass.
    if (key == AbstractAction.ACCELERATOR_KEY)
      return KeyStroke.getKeyStroke(KeyEvent.VK_D, getAcceleratorMask());
    else
      return super.getValue(key);
  }
  
  //---------------------------------------------------------------------------
  
  public static void doAddObjects(SimpleDocumentManager dm, SimpleDocumentManager.ClipboardContent clip,
                           String actionName, String info)
  {
    // Putting addObjects between startCommand and endCommand records the whole addition under
    // actionName as one undo step.
    dm.getUndoManager().startCommand(actionName);
    dm.getSelection().addObjects(clip);
    dm.getUndoManager().endCommand();
    
    // The clipboard content size fills {0}; for example, three copied objects turn "{0} objects
    // duplicated." into "3 objects duplicated.".
    dm.setStatusInfo(1, MessageFormat.format(info, 
	new Object[]{clip.getContent().size()}));
  }
}
