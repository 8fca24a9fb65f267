/*
 * Asks about unsaved changes before closing. Saving goes through SaveAction, and the window closes
 * only if that save left the document unmodified.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;

/**
 * Closes the document window, after offering to save a modified document.
 */
public class CloseDocumentAction extends ActionBase {
    private static ResourceBundle bundle = AppContext.getBundle(CloseDocumentAction.class);

    public CloseDocumentAction(DocumentWindow window) {
        super(window, bundle.getString("Close"));
    }

    public void actionPerformed(ActionEvent e) {
        // A window with no document, or with an unmodified one, closes at once without a dialog.
        if (getDocument() != null && Boolean.TRUE.equals(Boolean.valueOf(getDocument().modified()))) {
            Object name = getDocument().getProp("name");
            int answer = JOptionPane.showConfirmDialog(getMainWindow(),
                    MessageFormat.format(bundle.getString("Do you want to save {0}?"),
                            new Object[] {name != null ? name : bundle.getString("Untitled")}),
                    getTitle(), JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel, or closing the dialog, keeps the window open. No falls through to closing
            // without saving.
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
                return;
            if (answer == JOptionPane.YES_OPTION) {
                new SaveAction(window).actionPerformed(e);
                // SaveAction.save clears the modified flag only after writing the file. If the
                // flag is still set, nothing was saved and the window stays open, so the unsaved
                // work is kept.
                if (getDocument() != null && Boolean.TRUE.equals(Boolean.valueOf(getDocument().modified())))
                    return;
            }
        }
        window.closeDocument();
    }
}
