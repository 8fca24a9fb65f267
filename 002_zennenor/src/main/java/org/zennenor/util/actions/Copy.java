/*
 * Copies the selected objects of the current document to the clipboard as duplicates and reports
 * the outcome on the status line.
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

/**
 * Copies the selection to the clipboard.
 */
public class Copy extends DocumentAction {

  static final private long serialVersionUID = 1L;

  static ResourceBundle res;

  static {
    res = Context.getResources(Copy.class);
  }

  public Copy(DocumentManager dm) {
    super(dm, res.getString("Copy"));
  }

  public void actionPerformed(ActionEvent e) {
      // Casts context to SimpleDocumentManager, so the action needs that manager type.
      SimpleDocumentManager cc = (SimpleDocumentManager) context;
      Selection s = cc.getSelection();
      // No selection set at all and an empty selection yield different messages.
      if ((s != null) && (s.getSelectionSetCount() != 0)) {
          Collection objects = s.selection();
          if (objects.size() == 0)
              cc.setStatusInfo(2,res.getString("Select the objects to copy."));
          else {
              List objects2 = new ArrayList();
              // Each object is passed through Bean.duplicate, so the clipboard receives duplicates
              // rather than the selected objects themselves.
              for (Iterator i=objects.iterator(); i.hasNext(); )
                  objects2.add(Bean.duplicate(i.next()));
              cc.setClipboard(s.makeClipboard(objects2));
              cc.setStatusInfo(1,MessageFormat.format(res.getString("{0} objects copied"),new Object[] {Integer.valueOf(objects.size())}));
          }
      }
      else
          cc.setStatusInfo(2,res.getString("No objects to select."));
  }

  public Object getValue(String n) {
      // Compares by reference, so it matches when callers pass the Action.ACCELERATOR_KEY
      // constant; the shortcut is C with the menu modifier.
      if (n == Action.ACCELERATOR_KEY)
          return KeyStroke.getKeyStroke(KeyEvent.VK_C, getAcceleratorMask());
      else
          return super.getValue(n);
  }

}
