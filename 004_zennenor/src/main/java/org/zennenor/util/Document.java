package org.zennenor.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.beans.compat.BeanReader;

/**
 * Base of the documents: a bean with properties (name, visualization, ...) that knows the URL it
 * was read from and whether it was changed since.
 */
public abstract class Document extends DefaultInspectable {
	/** The URL relative paths of the document are resolved against. */
	protected URL m_xmlBaseURL;
	private boolean modified = false;
	/** the file the document was read from or saved to last, or null */
	private File file;

	public abstract boolean isEmpty();

	/** Documents of the same class are equal here; subclasses compare their content. */
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass();
	}

	public int hashCode() {
		return getClass().hashCode();
	}

	public String getName() {
		Object name = getProp("name");
		return name == null ? "" : name.toString();
	}

	public boolean modified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public File file() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public URL baseURL() {
		return m_xmlBaseURL;
	}

	public void setBaseURL(URL url) {
		m_xmlBaseURL = url;
	}

	public void fireDeepPropertyChange(DeepPropertyChangeEvent event) {
		modified = true;
		super.fireDeepPropertyChange(event);
	}

	/**
	 * Reads a document.
	 *
	 * @param base the URL of the document, or of its folder when name is given
	 * @param name the file name relative to base, or null
	 * @param compressedExtension a name ending with it (or .gz, .gzip) is read through gunzip
	 * @return the document, or null if the file holds none
	 */
	public static Document load(URL base, String name, String compressedExtension) throws IOException {
		if (base == null) {
			return null;
		}
		URL url = name == null ? base : new URL(base, name);
		String file = url.getPath();
		InputStream in = url.openStream();
		if (compressedExtension != null && file.endsWith(compressedExtension) || file.endsWith(".gz")
				|| file.endsWith(".gzip")) {
			try {
				in = new GZIPInputStream(in);
			} catch (IOException e) {
				// not gzip data: the file is closed before the error goes on
				in.close();
				throw e;
			}
		}
		Reader reader = new InputStreamReader(in, "UTF-8");
		try {
			Object o = new BeanReader(reader, file).read();
			if (!(o instanceof Document)) {
				return null;
			}
			Document d = (Document) o;
			d.setBaseURL(new URL(url, "."));
			d.modified = false;
			return d;
		} finally {
			reader.close();
		}
	}
}
