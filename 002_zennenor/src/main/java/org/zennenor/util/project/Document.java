package org.zennenor.util.project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.zip.GZIPInputStream;

import javax.swing.ProgressMonitorInputStream;

import org.zennenor.util.Context;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.beans.io.BeanReader;
import org.zennenor.util.beans.io.BeanWriter;

/** Toplevel data object for application.
 * This class specifies the interface for an application's document.
 * It provides access to the data objects and stores an optional name.
 * This class should be extended by client application.
 */
public abstract class Document extends DefaultInspectable implements ParentItem {

	static ResourceBundle res = Context.getResources(Document.class);
	
	boolean modified = false;

	/** 
	 * The location of the document that is set at input.
	 */
    protected URL base = null;

	/** @return true if this appears to be a new, empty document.
	 * 
	 */
    public abstract boolean isEmpty();

	/**
	 * Documents of the same class are equal. Subclasses add their own content checks.
	 */
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) return false;
		return true;
	}

	public String getName() {
		// Reads the "name" property and falls back to the localized "unnamed" text.
		Object s = getProp("name");
		if (s == null)
			return res.getString("unnamed");
		return s.toString();
	}

	public boolean isNamed() {
		return getProp("name") != null;
	}

	public void setModified(boolean b) {
        modified = b;
	}

	public boolean modified() {
		return modified;
	}

	public URL baseURL() {
		return base;
	}

	public void setBaseURL(URL u) {
		base = u;
	}

	public String getBasePath() {
		if (base == null)
			return "";
		return base.toString();
	}

	public void fireDeepPropertyChange(DeepPropertyChangeEvent e) {
		// The document is marked modified before listeners run, so they already see modified() as
		// true.
		setModified(true);
		super.fireDeepPropertyChange(e);
	}

	/** Load a document from a URL, using the default platform encoding.
	 * @param dir If not null, end result of path will be dir+filename.
	 * @param filename If not null, the filename portion of the URL.
	 * If null, the filename is taken from the last part of dir.
	 * @param filterSuffix if null, or if the filename ends with it,
	 * 		the stream is read as gzip data.
	 * @return The document that was successfully read, or null if
	 * 		it failed.
	 * @exception java.io.IOException (to enable system error reporting)
	 * @exception MalformedURLException when the URL cannot be built
	 * @exception AccessControlException when the java Security Manager denied read access
	 */
	public static Document load(URL dir, String filename, String filterSuffix)
			throws IOException, MalformedURLException,
			AccessControlException {
		Document neu = null;
		// A null dir returns null rather than throwing.
		if (dir == null)
			return neu;

		URL newpath = dir;
		if (filename != null) {
			// determine new path name
			if (!dir.toExternalForm().endsWith("/")) {
				dir = new URL(dir.toExternalForm() + "/");
			}
			newpath = new URL(dir, filename);
		} else {
			// Without a filename, the full URL is opened and split into a directory and a name.
			// For example, file:/home/u/x.gz gives dir file:/home/u/ and filename x.gz. For file
			// URLs the platform separator is tried first, then "/".
			String fn = dir.toExternalForm();
			int i = -1;
			if (dir.getProtocol().equals("file"))
			    i = fn.lastIndexOf(File.separator);
			// fall back to the URL separator
			if(i < 0) 
			    i = fn.lastIndexOf("/");
			if (i >= 0) {
				dir = new URL(fn.substring(0, i + 1));
				filename = fn.substring(i + 1);
			} else {
				filename = dir.getPath();
			}
		}

		InputStream s = newpath.openStream();
		if (s == null) {
			Context.get().setStatusInfo(3,
							res.getString("Could not open stream ") + newpath);
			return neu;
		}

		// The progress dialog is only attached when a main window exists.
		if (Context.getMainWindow() != null) {		    
			s = new ProgressMonitorInputStream(
					Context.getMainWindow(),
					MessageFormat.format(res
									.getString("Reading {0}"), filename),
					s);
		}
			
		try {
		// The stream is unzipped when filterSuffix is null or the name ends with it, .gz or .gzip.
		// GZIPInputStream throws on data without a gzip header.
		if(filterSuffix == null || (filename.endsWith(filterSuffix) || filename.endsWith(".gz")  || filename.endsWith(".gzip")))
		    s = new GZIPInputStream(s);
		    
		// Uses the platform default encoding.
		Reader reader = new InputStreamReader(s);

		Object obj = new BeanReader(reader, filename).readObject();

		if (obj instanceof Document)
			neu = (Document) obj;
		else if (Context.get() != null) Context.get()
						.setStatusInfo(
								3,
								res.getString("The file does not contain a valid document."));
		reader.close();
		} finally {
			s.close();
		}

		if (neu != null) {
			// The base becomes the directory, not the file URL. The modified flag is cleared last,
			// so the loaded document starts unmodified.
			neu.setBaseURL(dir);
			neu.setModified(false);
		}
		return neu;
	}

	/** Write the document, with header, to the writer.
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void write(Writer out) throws IOException {
		new BeanWriter(out).writeWithHeader(this);
	}

} // End Document
