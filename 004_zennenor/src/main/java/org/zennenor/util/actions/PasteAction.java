package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;

public class PasteAction extends ActionBase
{
  private static ResourceBundle bundle = AppContext.getBundle(PasteAction.class);

  public PasteAction(DocumentWindow theView)
  {
    super(theView, bundle.getString("Paste"));
  }

  public void actionPerformed(ActionEvent e)
  {
    DocumentController doc = (DocumentController)window;
    List selection = doc.paste();
    // A null result from paste means nothing to paste. Only a status is reported and no undo entry
    // is made.
    if (selection == null)
    {
      doc.reportStatus(1, bundle.getString("no objects to paste."));
      return;
    }
    // Grouped into one compound edit, so a single undo removes the whole paste.
    doc.getUndoManager().beginEdit(bundle.getString("Paste"));
    doc.getSelection().pasteItems(selection);
    doc.getUndoManager().endEdit();
    // Fresh copies go back on the clipboard, so the next paste does not reuse objects already
    // inserted.
    List copySelection = new ArrayList();
    for (Object it : selection)
    {
      copySelection.add(Bean.beanClone(it));
    }
    doc.copy(copySelection);
    doc.reportStatus(1, 
            MessageFormat.format(bundle.getString("{0} objects pasted."), new Object[]{new Integer(selection.size())}));
    // Editing starts only after the status message has been reported.
    doc.beginEdit();
  }

  public Object getValue(String theName)
  {
    if (theName == "AcceleratorKey")
    {
      return KeyStroke.getKeyStroke(KeyEvent.VK_V, getAcceleratorMask());
    }
    return super.getValue(theName);
  }
}
