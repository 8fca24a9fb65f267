/*
 * Cuts the selected objects: duplicates go to the clipboard, then the originals are removed as one
 * undoable command, and the count is shown on the status line.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.Selection;

/** The action indicated by the name. */
public class Cut extends DocumentAction {

  static final private long serialVersionUID = 1L;

  static ResourceBundle res;

  static {
    res = Context.getResources(Cut.class);
  }

  public Cut(DocumentManager dm) {
    super(dm,res.getString("Cut"));
  }

  public void actionPerformed(ActionEvent e) {
      SimpleDocumentManager cc = (SimpleDocumentManager) context;
      Selection s = cc.getSelection();
      if ((s != null) && (s.getSelectionSetCount() != 0)) {
          Collection objects = s.selection();
          if (objects.size() == 0)
              cc.setStatusInfo(2,res.getString("Select the objects to cut."));
          else {
              // Duplicates are made before removal, so the clipboard never holds the very objects
              // being removed.
              List objects2 = new ArrayList();
              for (Iterator i=objects.iterator(); i.hasNext(); )
                  objects2.add(Bean.duplicate(i.next()));
              cc.setClipboard(s.makeClipboard(objects2));
              // Removal is bracketed by startCommand and endCommand so undo restores every cut
              // object in one step labelled Cut; the clipboard change lies outside that command.
              cc.getUndoManager().startCommand(res.getString("Cut"));
              s.removeObjects(objects);
              cc.getUndoManager().endCommand();
              cc.setStatusInfo(1,MessageFormat.format(res.getString("{0} objects cut."),new Object[] {Integer.valueOf(objects.size())}));
          }
      }
      else
          cc.setStatusInfo(2,res.getString("No objects to cut."));
  }

  public Object getValue(String n) {
    // Shortcut is X with the menu modifier, matched by reference to the Action.ACCELERATOR_KEY
    // constant.
    if (n == Action.ACCELERATOR_KEY)
      return KeyStroke.getKeyStroke(KeyEvent.VK_X, getAcceleratorMask());
    else
      return super.getValue(n);
  }

}
