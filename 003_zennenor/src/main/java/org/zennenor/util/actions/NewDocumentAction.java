/*
 * A menu action that creates an editor for the application's default document manager and opens it
 * in its own window. Its label fills the localized "New {0}" pattern with the default document
 * name from the application parameters.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.zennenor.util.DocumentFrame;
import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;

/**
 * Opens a new window with a new document of the application's type.
 */
public class NewDocumentAction extends AbstractAction {
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(NewDocumentAction.class);

	public NewDocumentAction() {
		// The label is fixed once, when the action is built; a default document name of Map, for
		// example, gives the label "New Map".
		super(MessageFormat.format(bundle.getString("New {0}"), new Object[] { ObfuscatedContext.getInstance().getParams().defaultDocumentName() }));
	}

	public void actionPerformed(ActionEvent e) {
		Object editor = ObfuscatedContext.getInstance().createComponent(ObfuscatedContext.getInstance().getParams().defaultDocumentManager(), null);
		// Only an EditorContext result gets a window; any other result, including null, is dropped
		// and nothing opens.
		if (editor instanceof EditorContext) {
			new DocumentFrame((EditorContext) editor).setVisible(true);
		}
	}
}
