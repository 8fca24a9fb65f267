/*
 * Open-file action for Document files. loadDocument keeps the parsed result only if it is a
 * Document, names it after the file without its extension, sets its base URL to the file's folder
 * and clears its modified flag, or shows an error dialog. openFile attaches the held document to
 * the first window without a file name, or to a new default document manager in a DocumentFrame.
 */
package org.zennenor.util.actions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.DocumentFrame;
import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.beans.io.PropertiesParser;
import org.zennenor.util.project.Document;

public class OpenDocument
	extends AbstractOpenFile
{
 
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(OpenDocument.class);
	protected Document document;
	
	public OpenDocument(final EditorContext application)
	{
		this(application, "");
	}

	public OpenDocument(final EditorContext application, final String currentFile) 
	{
		// With a null or empty file, the label comes from the "Open {0}..." bundle text and the
		// default document name; otherwise the file string itself is the label.
		this(application, currentFile, currentFile == null || currentFile.length() == 0 ? MessageFormat.format(bundle.getString("Open {0}..."), new Object[] { ObfuscatedContext.getInstance().getParams().defaultDocumentName() }) : currentFile);
	}
	
	public OpenDocument(final EditorContext application, final String currentFile, final String name) 
	{
		super(application, name, currentFile);
		this.document = null;
	}
	
	public String[] getExtensions() 
	{
		return ObfuscatedContext.getInstance().getParams().getExtensions();
	}
	
	public String getExtensionsDescription() 
	{
		return ObfuscatedContext.getInstance().getParams().getExtensionsDescription();
	}
	
	protected boolean acceptsFile(final File file) 
	{
		// Files ending in the compressed extension are accepted in addition to what the superclass
		// accepts; FileLoaderThread uses this answer to decide on GZIP decompression.
		return file.getName().endsWith(ObfuscatedContext.getInstance().getParams().getCompressedExtension()) || super.acceptsFile(file);
	}
	
	protected Object readDocument(final InputStream inStream, final File file)
	{
		Object result = null;
		try 
		{
			final InputStreamReader reader = new InputStreamReader(inStream);
			final PropertiesParser propertiesParser = new PropertiesParser(reader, file != null ? file.getName() : null);
			result = propertiesParser.parse();
		}
		catch (java.io.IOException exception)
		{
			exception.printStackTrace();
		}
		// A parse IOException is printed and null is returned, which loadDocument treats as an
		// unreadable file.
		return result;
	}
	
	protected final boolean loadDocument(final InputStream inStream, final File file)
	{
		String s = file.getName();
		final Object loaded = readDocument(inStream, file);
		// Cleared first so a failed load never leaves a previously loaded document in place.
		document = null;
		if (loaded instanceof Document)
		{
			document = (Document)loaded;
		}

		if (document == null)
		{
			JOptionPane.showMessageDialog(getMainWindow(), MessageFormat.format(bundle.getString("Could not read input file \"{0}\".\n"), new Object[] { file.getName() }) + bundle.getString("Either the file is not a Document file\n or it is not readable."), bundle.getString("Read File Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		final String as[] = getExtensions();
		if (s != null)
		{
			// Only the first matching extension is stripped, in getExtensions order; e.g. with
			// ".doc" listed, "plan.doc" gives the name "plan".
			for (int i = 0; i < as.length; i++)
			{
				if (s.endsWith(as[i]))
				{
					s = s.substring(0, s.length() - as[i].length());
					break;
				}
			}

		}
		document.setProp("name", s);
		try
		{
			// A file without a parent path resolves against the working directory, so the base URL
			// is its canonical folder.
			File folder = file.getParentFile();
			if (folder == null)
			{
				folder = new File(".");
			}
			final URI uri = folder.getCanonicalFile().toURI();
			document.setBaseURL(uri.toURL());
		}
		catch(java.io.IOException ex)
		{
			// A failure here is only printed; the document is still accepted, with no base URL set
			// by this call.
			ex.printStackTrace();
		}
		document.setModified(false);
		return true;
	}
	
	protected synchronized void openFile(final File file)
	{
		if (document != null)
		{
			EditorContext frameManager = null;
			if (ObfuscatedContext.getInstance() != null)
			{
				final List list = ObfuscatedContext.getInstance().getWindows();
				for (int i = 0; i < list.size(); i++)
				{
					final EditorContext candidate = (EditorContext) list.get(i);
					// Reuses the first window whose file name is null or empty, bringing it to the
					// front instead of opening a new one.
					if (candidate != null && (candidate.getFileName() == null || candidate.getFileName().isEmpty()))
					{
						frameManager = candidate;
						break;
					}
				}

				if (frameManager != null)
				{
					frameManager.attachDocument(document);
					frameManager.setStatus(1, MessageFormat.format(bundle.getString("{0} opened."), new Object[] { document.getName() }));
					if (frameManager.getWindow() != null)
					{
						frameManager.getWindow().toFront();
					}
					return;
				}
			}
			// Otherwise creates the configured default document manager with no context and shows
			// it in a new DocumentFrame; a result that is not an EditorContext is ignored.
			final Object obj = ObfuscatedContext.getInstance().createComponent(ObfuscatedContext.getInstance().getParams().defaultDocumentManager(), (EditorContext) null);
			if (obj != null && (obj instanceof EditorContext))
			{
				((EditorContext) obj).attachDocument(document);
				final DocumentFrame documentframe = new DocumentFrame((EditorContext) obj);
				((EditorContext) obj).setStatus(1, MessageFormat.format(bundle.getString("{0} opened."), new Object[] { document.getName() }));
				documentframe.setVisible(true);
			}
		}
		// The document is handed off once, so a later openFile without a new load opens nothing.
		document = null;
	}
}
