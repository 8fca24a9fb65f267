/*
 * Abstract base for documents read from possibly gzip-compressed property files, carrying a name,
 * a base URL and a modified flag. Any deep property change marks the document modified before the
 * change is forwarded. The static load method resolves a URL and can wrap the stream in a Swing
 * progress monitor. It then parses the stream with PropertiesParser and, on success, sets the
 * result's base URL and clears its modified flag. write serializes the document through
 * BeanWriter.
 */
package org.zennenor.util.project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.zip.GZIPInputStream;

import javax.swing.ProgressMonitorInputStream;

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.io.BeanWriter;
import org.zennenor.util.beans.io.PropertiesParser;

public abstract class Document extends DefaultInspectable implements BaseLocated {
    private static ResourceBundle bundle;
    protected URL baseUrl;
    private boolean modifiedFlag = false;

    public Document() {
        this.baseUrl = null;
    }

    public abstract boolean isEmpty();

    /**
     * Any two documents of the same runtime class are equal at this level; subclasses add their
     * own content checks.
     */
    public boolean equals(Object object) {
        if (object == null || object.getClass() != this.getClass()) {
            return false;
        }
        return true;
    }

    public String getName() {
        Object name;
        // When the name prop is absent, the localized "unnamed" string from the class bundle,
        // loaded in the static initializer, is used instead.
        if ((name = this.getProp("name")) != null) {
            return name.toString();
        }
        return bundle.getString("unnamed");
    }

    /** The name of the document, as shown in lists. */
    public String toString() {
        return getName();
    }

    public boolean isNamed() {
        if (this.getProp("name") != null) {
            return true;
        }
        return false;
    }

    public void setModified(boolean setModified) {
        this.modifiedFlag = setModified;
    }

    public boolean modified() {
        return this.modifiedFlag;
    }

    public URL baseURL() {
        return this.baseUrl;
    }

    public void setBaseURL(URL url) {
        this.baseUrl = url;
    }

    public String getBasePath() {
        if (this.baseUrl == null) {
            return "";
        }
        return this.baseUrl.toString();
    }

    public void fireDeepPropertyChange(DeepPropertyChangeEvent deepPropertyChangeEvent) {
        // The flag is set before listeners run, so a listener that calls modified() already sees
        // true.
        this.setModified(true);
        super.fireDeepPropertyChange(deepPropertyChangeEvent);
    }

    public static Document load(URL baseUrl, String externalForm, String suffix) throws IOException {
        Document document;
        // With no base URL, load returns null without reading anything.
        if (baseUrl == null) {
            return null;
        }
        URL url = baseUrl;
        if (externalForm != null) {
            // A trailing slash is added first so that URL resolution treats the base as a
            // directory. For example, base file:/a/b with name c.upic resolves to file:/a/b/c.upic
            // instead of file:/a/c.upic.
            if (!baseUrl.toExternalForm().endsWith("/")) {
                url = new URL(baseUrl.toExternalForm() + "/");
            }
            url = new URL(url, externalForm);
        } else {
            // Split the URL into its directory (new base) and the file name
            externalForm = baseUrl.toExternalForm();
            int n = -1;
            // For file URLs the platform separator is tried first, then '/'. For example,
            // file:/lib/base.upiz gives the base file:/lib/ and the name base.upiz. Only this
            // branch replaces baseUrl, so the loaded document's base becomes the directory.
            if (baseUrl.getProtocol().equals("file")) {
                n = externalForm.lastIndexOf(File.separator);
            }
            if (n < 0) {
                n = externalForm.lastIndexOf("/");
            }
            if (n >= 0) {
                baseUrl = new URL(externalForm.substring(0, n + 1));
                externalForm = externalForm.substring(n + 1);
            } else {
                externalForm = baseUrl.getPath();
            }
        }
        InputStream inputStream;
        if ((inputStream = url.openStream()) == null) {
            externalForm = Document.bundle.getString("Could not open stream ");
            ObfuscatedContext.getInstance().setStatus(3, externalForm + url);
            return null;
        }
        if (ObfuscatedContext.getMainContainer() != null) {
            inputStream = new ProgressMonitorInputStream(ObfuscatedContext.getMainContainer(), MessageFormat.format(Document.bundle.getString("Reading {0}"), externalForm), inputStream);
        }
        try {
        // The stream is unzipped when no suffix is given or when the name ends with the suffix,
        // .gz or .gzip; any other name is read as plain text.
        if (suffix == null || externalForm.endsWith(suffix) || externalForm.endsWith(".gz") || externalForm.endsWith(".gzip")) {
            inputStream = new GZIPInputStream(inputStream);
        }
        Reader reader = new InputStreamReader(inputStream);
        final PropertiesParser parser = new PropertiesParser(reader, externalForm);
        Object result;
        if ((result = parser.parse()) instanceof Document) {
            document = (Document)result;
        } else {
            if (ObfuscatedContext.getInstance() != null) {
                ObfuscatedContext.getInstance().setStatus(3, Document.bundle.getString("The file does not contain a valid document."));
            }
            document = null;
        }
        reader.close();
        } finally {
            inputStream.close();
        }
        // Loading clears the modified flag, so a freshly read document starts unmodified.
        if (document != null) {
            document.setBaseURL(baseUrl);
            document.setModified(false);
        }
        return document;
    }

    public void write(Writer writer) {
        final BeanWriter beanWriter = new BeanWriter(writer);
        beanWriter.writeVersioned(this);
    }

    static {
        Document.bundle = ObfuscatedContext.getBundleFor(Document.class);
    }
}
