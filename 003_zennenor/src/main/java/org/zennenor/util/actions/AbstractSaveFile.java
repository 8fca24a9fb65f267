/*
 * Shows a save dialog filtered to the subclass's extensions and makes sure the chosen name ends
 * with one of them. It then opens the file and passes the stream and the final file to exportTo.
 * If the file cannot be opened, the error text is shown to the user. writeText is declared for
 * subclasses but is not called by this class.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;

/**
 * Saves or exports to a file chosen by the user.
 */
public abstract class AbstractSaveFile extends AbstractAction {
	protected EditorContext context;

	public AbstractSaveFile(EditorContext context, String name) {
		super(name);
		this.context = context;
	}

	public abstract String[] getExportExtensions();

	public abstract String getExtensionsDescription();

	/** Writes the document as text. */
	public abstract void writeText(Writer writer);

	/** Writes the document to the stream of the chosen file. */
	public abstract void exportTo(OutputStream stream, File file);

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(ObfuscatedContext.createFileFilter(getExportExtensions(), getExtensionsDescription()));
		// With no editor context the dialog has a null parent, so Swing places it by itself and
		// not over an editor window.
		if (chooser.showSaveDialog(context == null ? null : context.getContainer()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		// For extensions {".xml"}, the name "plan" becomes "plan.xml" and "plan.xml" stays as it
		// is; an empty array leaves every name unchanged.
		String[] extensions = getExportExtensions();
		boolean hasExtension = false;
		for (int i = 0; i < extensions.length; i++) {
			hasExtension |= file.getName().endsWith(extensions[i]);
		}
		if (!hasExtension && extensions.length > 0) {
			file = new File(file.getPath() + extensions[0]);
		}
		try {
			exportTo(new FileOutputStream(file), file);
		} catch (IOException ex) {
			if (context != null) {
				// At level 2, showMessage both sets the status and opens a dialog, because levels
				// above 1 also go to a dialog.
				context.showMessage(2, ex.getLocalizedMessage());
			} else {
				JOptionPane.showMessageDialog(null, ex.getLocalizedMessage());
			}
		}
	}
}
