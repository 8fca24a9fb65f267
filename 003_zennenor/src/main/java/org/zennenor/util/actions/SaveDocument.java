/*
 * Implements Save and Save As for the editor's document. Save rebuilds the document's file from
 * its base URL and name and writes straight to it. When there is no such file, or for Save As, it
 * falls back to the inherited file-choosing action. exportTo does the writing: gzip when the file
 * name ends with the compressed extension, UTF-8 text, and then the document is named after the
 * file, rebased on the file's folder, marked unmodified and retitled.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.zip.GZIPOutputStream;

import org.zennenor.util.ApplicationParams;
import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.project.Document;

/**
 * Save and Save As for the context's document: writes it in the text format that OpenDocument
 * reads, gzipped for the compressed extension. Save asks for a file only for a document that was
 * never saved or opened.
 */
public class SaveDocument extends AbstractSaveFile {
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(SaveDocument.class);
	/**
	 * Fixed at construction; when true, actionPerformed always defers to the inherited chooser,
	 * even for a document that already has a file.
	 */
	private final boolean saveAs;

	public SaveDocument(EditorContext context, boolean saveAs) {
		super(context, bundle.getString(saveAs ? "Save As..." : "Save"));
		this.saveAs = saveAs;
	}

	private static ApplicationParams type() {
		return ObfuscatedContext.getInstance().getParams();
	}

	public String[] getExportExtensions() {
		return new String[] { type().getDefaultExtension(), type().getCompressedExtension() };
	}

	public String getExtensionsDescription() {
		return type().getExtensionsDescription();
	}

	public void writeText(Writer writer) {
		context.getDocument().write(writer);
	}

	/**
	 * Writes the document and names it after the file, whose folder becomes its base.
	 */
	public void exportTo(OutputStream stream, File file) {
		Document document = context.getDocument();
		try {
			// The gzip wrapper replaces stream, so both closing the writer and the close in
			// finally finish the compressed data.
			if (file.getName().endsWith(type().getCompressedExtension())) {
				stream = new GZIPOutputStream(stream);
			}
			Writer writer = new OutputStreamWriter(stream, "UTF-8");
			writeText(writer);
			// Closing the writer flushes the buffered text before the document's state changes; if
			// writing fails, control jumps to the catch and the document stays marked modified.
			writer.close();
			String name = file.getName();
			// The document name is the file name up to its last dot, e.g. report.txt gives report.
			document.setProp("name", name.substring(0, name.lastIndexOf('.')));
			// The parent folder becomes the base URL, which currentFile later turns back into a
			// folder to rebuild the path.
			document.setBaseURL(file.getAbsoluteFile().getParentFile().toURI().toURL());
			document.setModified(false);
			context.updateTitle();
			context.setStatus(1, MessageFormat.format(bundle.getString("{0} saved."), new Object[] { file.getName() }));
		} catch (IOException ex) {
			context.showMessage(2, ex.getLocalizedMessage());
		} finally {
			try {
				// The stream is closed again here to cover the error path; a failure while closing
				// is ignored so it does not replace the message already shown.
				stream.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * The file the document was opened from or saved to, or null.
	 */
	File currentFile() throws MalformedURLException {
		Document document = context.getDocument();
		// A document with no name or no base URL has no known file, and Save then goes to the
		// chooser.
		if (document == null || !document.isNamed() || document.baseURL() == null) {
			return null;
		}
		File folder;
		try {
			// toURI fails on URLs that are not valid URIs, and the File constructor rejects URIs
			// that are not files; both cases fall back to the URL's raw path.
			folder = new File(document.baseURL().toURI());
		} catch (URISyntaxException ex) {
			folder = new File(document.baseURL().getFile());
		} catch (IllegalArgumentException ex) {
			folder = new File(document.baseURL().getFile());
		}
		// The compressed file wins if it exists on disk; otherwise the default-extension path is
		// returned even when it does not exist, so Save creates it.
		File file = new File(folder, document.getName() + type().getCompressedExtension());
		return file.exists() ? file : new File(folder, document.getName() + type().getDefaultExtension());
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// Save As skips the lookup entirely and always asks for a file.
			File file = saveAs ? null : currentFile();
			if (file == null) {
				super.actionPerformed(e);
			} else {
				exportTo(new java.io.FileOutputStream(file), file);
			}
		} catch (IOException ex) {
			context.showMessage(2, ex.getLocalizedMessage());
		}
	}
}
