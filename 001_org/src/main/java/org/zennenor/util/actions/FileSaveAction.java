package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.RecentFiles;

/**
 * Saves into a file chosen in a dialog, or into currentFile when it is set. Subclasses give the
 * extensions and write the content.
 */
@SuppressWarnings ("serial")
public abstract class FileSaveAction extends DocumentAction
{
    /** The file written to; when set, no dialog is shown. */
    protected File currentFile;

    public FileSaveAction (DocumentWindow context, String name)
    {
	super (context, name);
    }

    public abstract String[] getExtensions ();

    public abstract String getFileDescription ();

    public abstract String getDefaultExtension ();

    public abstract void writeContent (Writer writer);

    /** Writes the content through a writer, compressed when isCompressed says so. */
    public void writeToStream (OutputStream os, File f) throws IOException
    {
	OutputStream out = os;
	try {
	    if (isCompressed (f))
		os = new GZIPOutputStream (os);
	    Writer writer = new OutputStreamWriter (os, "UTF-8");
	    writeContent (writer);
	    writer.close ();
	} finally {
	    out.close ();
	}
    }

    protected boolean isCompressed (File f)
    {
	return f != null && (f.getName ().endsWith (".gz") || f.getName ().endsWith (".gzip"));
    }

    /** Appends the default extension to a file name that has none of the extensions. */
    protected File ensureExtension (File f)
    {
	String[] extensions = getExtensions ();
	if (f == null || extensions == null)
	    return f;
	for (int i = 0; i < extensions.length; i++)
	    if (f.getName ().toLowerCase ().endsWith (extensions[i].toLowerCase ()))
		return f;
	return getDefaultExtension () == null ? f : new File (f.getPath () + getDefaultExtension ());
    }

    /** The file, or null when it exists and cannot be written. */
    protected File ensureWritableFile (File f)
    {
	if (f != null && f.exists () && !f.canWrite ()) {
	    setStatusInfo (2, "file " + f.getAbsolutePath () + " cannot be written.");
	    return null;
	}
	return f;
    }

    /** currentFile when set, else the file the user picks in a save dialog (null if cancelled). */
    protected File chooseSaveFile (String dialogTitle, String[] extensions, String extensionDescription)
    {
	if (currentFile != null)
	    return currentFile;
	String dir = RecentFiles.lastDirectory ();
	JFileChooser chooser = new JFileChooser (dir == null || dir.equals ("") ? "." : dir);
	chooser.setDialogTitle (dialogTitle);
	chooser.setDialogType (JFileChooser.SAVE_DIALOG);
	if (extensions != null)
	    chooser.setFileFilter (HighCContext.createFileFilter (extensions, extensionDescription));
	if (chooser.showSaveDialog (getMainWindow ()) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile () == null)
	    return null;
	RecentFiles.lastDirectory (chooser.getSelectedFile ().getParent ());
	return ensureWritableFile (ensureExtension (chooser.getSelectedFile ()));
    }

    public void actionPerformed (ActionEvent e)
    {
	File f = chooseSaveFile (getBaseName (), getExtensions (), getFileDescription ());
	if (f == null)
	    return;
	currentFile = f;
	try {
	    writeToStream (new FileOutputStream (f), f);
	} catch (IOException ex) {
	    setStatusInfo (2, "file " + f.getAbsolutePath () + " cannot be written.");
	}
    }
}
