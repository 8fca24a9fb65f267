/*
 * Opens a document file and shows it in a window. readFile parses the stream with BeanReader and
 * keeps the result only if it is a Document. It then strips a known extension to form the
 * document's name, sets the base URL to the file's canonical folder and clears the modified flag.
 * processFile consumes the document stored by that earlier readFile. It places the document in the
 * first window that has no document or an empty one, or else in a newly created window with its
 * own MainFrame. The file extensions and the compressed extension come from the context's params.
 */
package org.zennenor.util.actions;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.MainFrame;
import org.zennenor.util.beans.io.BeanReader;
import org.zennenor.util.project.Document;

/**
* Opens a document from a file
*/
public class OpenDocument extends AbstractOpenFile
{
	private static java.util.ResourceBundle messages = org.zennenor.util.HighCContext.getBundle(OpenDocument.class);
	/**
	 * Carries the parsed document from readFile to processFile; null means the last read failed,
	 * and processFile then does nothing.
	 */
	protected Document document=null;
	/**
	* <p>Creates a new OpenDocument</p>
	*/
	public OpenDocument(DocumentWindow context)
	{
		this(context,"");
	}
	/**
	* <p>Creates a new OpenDocument</p>
	*/
	public OpenDocument(DocumentWindow context, String name)
	{
		// A null or empty name produces a formatted title, e.g. with a default document name
		// "Drawing" the title becomes "Open Drawing...".
		this(context,name,( name == null || name.length() == 0 ?
		java.text.MessageFormat.format(messages.getString("Open {0}..."), new Object[] {org.zennenor.util.HighCContext.getInstance().getParams().defaultDocumentName()} ) :
		name));
	}
	/**
	* <p>Creates a new OpenDocument</p>
	*/
	public OpenDocument(DocumentWindow context, String name, String title)
	{
		// The super constructor takes the title before the name, the reverse of this constructor's
		// parameter order.
		super(context, title,name);
	}
	public String[] getExtensions()
	{
		return org.zennenor.util.HighCContext.getInstance().getParams().getExtensions();
	}
	public String getExtensionsDescription()
	{
		return org.zennenor.util.HighCContext.getInstance().getParams().getExtensionsDescription();
	}
	protected boolean isGzipped(java.io.File file)
	{
		// A file ending in the configured compressed extension counts as gzipped; otherwise the
		// base class's own test decides.
		if (file.getName().endsWith(org.zennenor.util.HighCContext.getInstance().getParams().getCompressedExtension()) || super.isGzipped(file))
			return true;
		return false;
	}
	protected Object readDocument(java.io.InputStream in, java.io.File file)
	{
		Object document=null;
		try
		{
			java.io.InputStreamReader input=new java.io.InputStreamReader(in);
			BeanReader reader=new BeanReader(input,(file!=null?file.getName():null));
			// An IOException is printed and null returned, which readFile treats as an unreadable
			// file and reports in a dialog.
			document=reader.readDocument();
		}
		catch(java.io.IOException e) {e.printStackTrace();}
		return document;
	}
	protected final boolean readFile(java.io.InputStream in, java.io.File file)
	{
		String name=file.getName();
		Object document=readDocument(in,file);
		// Reset before checking, so a result that is not a Document, including null, leaves the
		// field null and leads to the error dialog and false.
		this.document=null;
		if (document instanceof Document)
			this.document=(Document)document;
		if (this.document==null)
		{
			javax.swing.JOptionPane.showMessageDialog(getMainWindow(),
			java.text.MessageFormat.format(messages.getString("Could not read input file \"{0}\".\n"), new Object[] {file.getName()} ) + messages.getString("Either the file is not a Document file\n or it is not readable."),
			messages.getString("Read File Error"),
			javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}
		//remove known extension from name
		String[] extensions=getExtensions();
		if (name!=null)
		for(int i=0;i<extensions.length;i++)
		{
			// Only the first matching extension is removed, e.g. with extensions {".xml"} the file
			// "plan.xml" is named "plan".
			if (name.endsWith(extensions[i]))
			{
				name=name.substring(0,name.length()-extensions[i].length());
				break;
			}
		}
		this.document.setProp("name",name);
		//get the base url
		try
		{
			java.io.File dir=file.getParentFile();
			// A bare file name has no parent, so the current directory is used before it is made
			// canonical and turned into a URL.
			if (dir==null) {dir=new java.io.File(".");}
			java.net.URI uri=dir.getCanonicalFile().toURI();
			this.document.setBaseURL(uri.toURL());
		}
		catch(java.io.IOException e) {e.printStackTrace();}
		this.document.setModified(false);
		return true;
	}
	protected synchronized  void processFile(java.io.File file)
	{
		if (document!=null)
		{
			DocumentWindow window=null;
			if (org.zennenor.util.HighCContext.getInstance()!=null)
			{
				java.util.List windows=org.zennenor.util.HighCContext.getInstance().getWindows();
				for(int i=0;i<windows.size();i++)
				{
					DocumentWindow wnd=(DocumentWindow)windows.get(i);
					if (wnd!=null)
					{

						// Reuses the first window that has no document or only an empty one,
						// instead of opening a new frame.
						if (wnd.getDocument()==null || wnd.getDocument().isEmpty())
						{
							window=wnd;
							break;
						}
					}
				}
				if (window!=null)
				{
					window.setDocument(document);
					window.reportStatus(1,
					java.text.MessageFormat.format(messages.getString("{0} opened."), new Object[] {document.getName()} ));
					if (window.getFrame() != null) {window.getFrame().toFront();}
					return;
				}
			}
			Object instance;
			// Otherwise a window is created from the configured default document manager; a result
			// that is not a DocumentWindow is dropped without any message.
			if ((instance=org.zennenor.util.HighCContext.getInstance().createInstance(
			org.zennenor.util.HighCContext.getInstance().getParams().defaultDocumentManager(),
			(DocumentWindow)null))!=null)
			if (instance instanceof DocumentWindow)
			{
				((DocumentWindow)instance).setDocument(document);
				MainFrame frame=new MainFrame((DocumentWindow)instance);
				((DocumentWindow)instance).reportStatus(1,
				java.text.MessageFormat.format(messages.getString("{0} opened."), new Object[] {document.getName()} ));
				frame.setVisible(true);
			}
		}
		// readFile also resets the field before each read, so every new file starts from null.
		document=null;
	}
}
