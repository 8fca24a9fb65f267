/*
 * Rewrites the object list under the selection root so the selected objects move to its end when
 * up is set, or to its start otherwise, as one undoable command. The up flag is fixed at
 * construction and picks the label, the direction and the accelerator; the one-argument
 * constructor sets it to true.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.selection.ObjectSelection;

public class MoveUpDown extends ViewAction
{
  private static final long serialVersionUID = 1L;
  static ResourceBundle res = Context.getResources(MoveUpDown.class);
  boolean up = false;
  
  //---------------------------------------------------------------------------
  /**
   * Constructor
   */
  public MoveUpDown(SimpleDocumentManager dc) { this(dc, true); }

  /**
   * Constructor
   */
  public MoveUpDown(SimpleDocumentManager dc, boolean up)
  { super(dc, up ? res.getString("Move to Front") : res.getString("Send to Back"));
    this.up = up; 
  }

  //---------------------------------------------------------------------------
  /**
   * Do the work
   */
  public void actionPerformed(ActionEvent e)
  {
    SimpleDocumentManager dc = (SimpleDocumentManager)context;
    ObjectSelection os = (ObjectSelection)dc.getSelection();
    
    // Without a selection only a status message is set.
    if (os == null)
    {
      dc.setStatusInfo(4,
	  res.getString("No current active selection"));
      return;
    }
    
    int selectionCount = os.getSelectionCount();
    List notselected = new ArrayList();
    List selected = new ArrayList();
    
    Object o;
    // Walks the selection set once and splits it into selected and unselected lists, each keeping
    // its original relative order.
    for (Iterator i = os.selectionSet().iterator(); i.hasNext();)
    {
      o = i.next();
      
      if (!os.isSelected(o))
        notselected.add(o);
      else
        selected.add(o);
    }
    
    List newlist = null;
    
    // For example, the set [A, B, C, D] with B and D selected becomes [A, C, B, D] when up and [B,
    // D, A, C] otherwise.
    if (up)
    {
      notselected.addAll(selected);
      newlist = notselected;
    }
    else
    {
      selected.addAll(notselected);
      newlist = selected;
    }
    
    // The undo command is named with the action's NAME, so the entry matches the menu label for
    // the chosen direction.
    dc.getUndoManager().startCommand((String)getValue(AbstractAction.NAME));

    os.getSelectionRoot().setValue(newlist);
    
    dc.getUndoManager().endCommand();
    
    // The count in the message is the selection count read before the list was rewritten.
    dc.setStatusInfo(1,
        MessageFormat.format(
          up ? res.getString("Moving {0} objects up") 
              : res.getString("Moving {0} objects down"), 
              new Object[]{new Integer(selectionCount)}));
  }
  
  //---------------------------------------------------------------------------
  
  public Object getValue(String key)
  {
    // The accelerator is Alt with Up or Down, following the direction, and without the platform
    // mask.
    if (key == Action.ACCELERATOR_KEY)
      return KeyStroke.getKeyStroke(up ? KeyEvent.VK_UP : KeyEvent.VK_DOWN,
	  InputEvent.ALT_DOWN_MASK);
    else
      return super.getValue(key);
  }
}
