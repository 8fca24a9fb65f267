/*
 * Closes the current document, offering to save it first when it is modified, and ends the program
 * once no document contexts remain. Yes runs SaveDocument and stops the close if the document is
 * still modified afterwards; No closes without saving; any other answer, such as Cancel or closing
 * the dialog, keeps the document open.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;

/** The action indicated by the name. */
public class Close extends DocumentAction {

  static final private long serialVersionUID = 1L;

  static ResourceBundle res;

  static {
    res = Context.getResources(Close.class);
  }

  public Close(DocumentManager dm) {
    super(dm, res.getString("Close"));
  }

  public void actionPerformed(ActionEvent e) {
    DocumentManager dm = (DocumentManager) context;
    if ((dm.getDocument() != null) && dm.getDocument().modified()) {
        String n = (String) dm.getDocument().getProp("name");
        if (n == null)
            n = res.getString("Untitled");
        Action a = new SaveDocument(dm);
        if (a != null) {
            switch (JOptionPane.showConfirmDialog(dm.getMainWindow(),
                                                  MessageFormat.format(res.getString("Do you want to save {0}?"),n))) {
                case JOptionPane.YES_OPTION:
                    a.actionPerformed(e);
                    // A still-modified document means the save did not complete, so it is not
                    // discarded.
                    if (dm.getDocument().modified())
                        return;
                    break;
                case JOptionPane.NO_OPTION:
                    break;
                default:
                    return;
            }
        }
    }
    dm.dispose();

    // Preferences are stored only when Context.licenceOK() holds; then the JVM exits with status
    // 0.
    if ((Context.get().getDocumentContexts() == null) || (Context.get().getDocumentContexts().size() == 0)) {
        if ((Context.get().getPreferences() != null) && Context.licenceOK()) {
            Context.get().getPreferences().store();
        }
        System.exit(0); /* quit! */
    }
  }

}
