/*
 * Loads a file on its own thread. It sets the action's loading flag, makes the file the action's
 * selected file for the duration, and reads it through an optional progress monitor and gzip
 * decoder into readFile. It then calls openInBackground and records the file in RecentFiles only
 * if both steps succeed. The outer finally restores the previous selected file, fires an "enabled"
 * change and clears the loading flag on every exit path.
 */
package org.zennenor.util.actions;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.zip.GZIPInputStream;

import javax.swing.ProgressMonitorInputStream;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.RecentFiles;

@SuppressWarnings ("serial")
public final
class FileLoadThread extends Thread
{
    private File file = null;

    private Class fileClass = null;

    private final AbstractOpenFile openFile;

    public
    FileLoadThread (AbstractOpenFile openFile, File file, Class fileClass)
    {
	super();

	this.openFile = openFile;
	this.file = file;
	this.fileClass = fileClass;
    }

    public final
    void run ()
    {
	// A load requested while another is running is refused with a message on standard error.
	if (AbstractOpenFile.isLoading(openFile)) {
            System.err.println ("Multithread problem when loading file");
	    return;
	}

	AbstractOpenFile.setLoading(openFile, true);

	boolean ok = true;
	// Saved so the finally block can put back whatever was selected before this load.
	File autoRestore = AbstractOpenFile.getSelectedFile(openFile);

	if (AbstractOpenFile.getSelectedFile(openFile) != file) {
	    AbstractOpenFile.setSelectedFile(openFile, file);
	}

	try {
	    try {
		InputStream in = new FileInputStream (file);
		try {
		Container container;

		if (openFile.context == null) {
		    container = HighCContext.getMainContainer();
		} else {
		    container = openFile.getMainWindow();
		}

		// Without a parent container no progress dialog is shown and the raw file stream is read.
		if (container != null) {
		    ProgressMonitorInputStream ms =
			new ProgressMonitorInputStream
			    (container, MessageFormat.format
				(AbstractOpenFile.bundle.getString ("Reading {0}"),
				 file.getName()), in);

		    in = ms;
		}

		// The gzip decoder wraps the progress stream, so progress is measured in compressed bytes
		// read from disk.
		if (openFile.isGzipped (file)) {// read gzipped document
		    GZIPInputStream istream = new GZIPInputStream (in);

		    in = istream;
		}

		// The &= chain means a false from readFile or openInBackground keeps the file out of
		// RecentFiles.
		ok &= openFile.readFile (in, file);

		} finally {
		    // Closing the outermost stream also closes the wrapped streams down to the
		    // FileInputStream.
		    in.close();
		}

	    } catch (IOException ex) {
		// An IOException is printed and the load stops here. The finally block still cleans up.
		ex.printStackTrace();
		return;
	    }

	    ok &= openFile.openInBackground (file);

	    if (ok) {
		RecentFiles.add (file.getAbsolutePath(),
				 fileClass, (DocumentWindow) openFile.context);
	    }
	} finally {
	    AbstractOpenFile.setSelectedFile(openFile, autoRestore);
	    // Firing false to true makes listeners re-read the action's enabled state once loading
	    // ends.
	    openFile.firePropertyChange("enabled", Boolean.FALSE,
					 Boolean.TRUE);

	    AbstractOpenFile.setLoading(openFile, false);
	}
    }
}
