/*
 * Closes the document window, first offering to save a modified document, and exits the
 * application once no windows remain.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;

public class CloseAction extends DocumentAction {
	
	private static ResourceBundle bundle = HighCContext.getBundle(CloseAction.class);

	public CloseAction(DocumentWindow documentWindow) {
		super(documentWindow, bundle.getString("Close"));
	}
	
	public void actionPerformed(ActionEvent e) {
		
		String name;
		DocumentWindow documentWindow;
		documentWindow = (DocumentWindow) context;
		
		// A window with no document, or an unmodified one, is closed without asking.
		if (documentWindow.getDocument() != null && documentWindow.getDocument().modified()) {
			name = (String) documentWindow.getDocument().getProp("name");
			if (name == null) {
				name = bundle.getString("Untitled");
			}
			Action save = new SaveAction(documentWindow);
			// showConfirmDialog offers yes, no and cancel.
			switch (JOptionPane.showConfirmDialog(
				documentWindow.getWindow(),
				MessageFormat.format(bundle.getString("Do you want to save {0}?"), name)
				)
			) {
				case JOptionPane.YES_OPTION:
					save.actionPerformed(e);
					// If the document is still modified after saving, for example because the save
					// was cancelled or failed, the window stays open.
					if (documentWindow.getDocument().modified()) {
						return;
					}
				break;
				case JOptionPane.NO_OPTION:
				break;
				case JOptionPane.CANCEL_OPTION:
				// Cancel, or closing the dialog, keeps the window open.
				default:
					return;
			}
		}
		documentWindow.dispose();
		if ((HighCContext.getInstance().getWindows() == null) || (HighCContext.getInstance().getWindows().size() == 0)) {
			// Preferences are stored only when checkRegistration passes; the process then exits
			// with status 0 either way.
			if (HighCContext.getInstance().getPreferences() != null && HighCContext.checkRegistration()) {
				HighCContext.getInstance().getPreferences().store();
			}
			System.exit(0);
		}

	}
}
