/*
 * An entry that names an external library file by name and path; its document is loaded on first
 * use and linked into the owning document tree. The path is either absolute or relative to the
 * parent's base URL. setPath, setParent and setBasePath keep the absolute flag and the form of the
 * path in step. Default libraries resolve against the context base URL instead of a parent.
 * getDocument goes through LibraryLoader, which calls back into load with the resolved URL.
 */
package org.zennenor.util.project;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.zennenor.upic.model.TimePointCursor;
import org.zennenor.util.Introspectable;
import org.zennenor.util.ObfuscatedContext;

public abstract class Library implements Introspectable, ExternalReference {
    private static ResourceBundle bundle;
    private BaseLocated parent;
    private DocumentWithLibraries document;
    private String name;
    private String path;
    /**
     * When false, setBasePath and setParent leave the path untouched.
     */
    private boolean relative;
    /**
     * True when the path contains ':' or starts with '/'.
     */
    private boolean absolute;
    private boolean defaultLibrary;

    public Library() {
        this.relative = true;
        this.absolute = false;
        this.defaultLibrary = false;
        this.name = "";
        this.path = "";
    }

    public Library(final String name, final String path) {
        this(name, path, null);
    }

    public Library(final String name, final String baseUrl, final DocumentWithLibraries documentWithLibraries) {
        this(name, baseUrl, documentWithLibraries, false);
    }

    /**
     * A default library is never relative, and its path is made relative to the context base URL
     * when possible, otherwise kept absolute. Other libraries go through setPath. The document is
     * attached without setting its parent.
     */
    public Library(final String name, String path, final DocumentWithLibraries document, final boolean asDefault) {
        this.relative = true;
        this.absolute = false;
        this.defaultLibrary = false;
        this.name = name;
        if (asDefault) {
            this.relative = false;
            this.defaultLibrary = true;
            this.path = TimePointCursor.normalizeSeparators(path);
            this.absolute = (path.length() != 0 && (path.indexOf(58) >= 0 || path.charAt(0) == '/'));
            if (this.absolute) {
                try {
                    final String relativePath;
                    if ((relativePath = TimePointCursor.relativePath(ObfuscatedContext.getBaseUrl(), new URL(path))) != null) {
                        this.path = relativePath;
                        this.absolute = false;
                    }
                }
                catch (MalformedURLException ex) {
                    System.err.println(MessageFormat.format(Library.bundle.getString("Error while setting the base path for {0}: {1}"), this.getPath(), ex.getMessage()));
                }
            }
        }
        else {
            this.setPath(path);
        }
        this.document = document;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Equal when the class, the default flag, the relative flag, the name and the path all match;
     * the loaded document, the parent and the absolute flag are not compared.
     */
    public boolean equals(final Object o) {
        if (o != null && o.getClass() == this.getClass()) {
            final Library library = (Library)o;
            return this.defaultLibrary == library.defaultLibrary && library.relative == this.relative && library.name.equals(this.name) && library.path.equals(this.path);
        }
        return false;
    }

    /**
     * Loads with the ".upiz" suffix, so such files are unzipped like .gz ones. The new document's
     * parent is set to this library's parent, which must then be a DocumentWithLibraries or the
     * cast fails. Returns whether a document was read; IO errors are reported and give false.
     */
    public boolean load(final URL baseURL) {
        try {
            this.document = (DocumentWithLibraries)Document.load(baseURL, null, ".upiz");
            if (this.document != null) {
                this.document.parent = (DocumentWithLibraries)this.parent;
            }
        }
        catch (IOException ex) {
            ObfuscatedContext.getInstance().setStatus(3, Library.bundle.getString("Could not find library: ") + baseURL + ": " + ex.getMessage());
            return false;
        }
        return this.document != null;
    }

    /**
     * Joins path and name directly and adds ".upic" when the name has no dot; for example, path
     * "libs/" and name "base" give "libs/base.upic".
     */
    public String localPath() {
        String string;
        if ((string = this.name) != null && string.indexOf(".") < 0) {
            string = string + ".upic";
        }
        return this.getPath() + string;
    }

    public void setLocalPath(final File file) {
        try {
            // Stores the file's directory as a URL string, which makes the path absolute until
            // setParent or setBasePath makes it relative again.
            this.setPath(file.getAbsoluteFile().getParentFile().toURL().toString());
            // Only ".upic" is dropped from the name: localPath adds it back, but would give a
            // ".upiz" file the wrong suffix.
            String name;
            if ((name = file.getName()).endsWith(".upic")) {
                name = name.substring(0, name.length() - 5);
            }
            this.setName(name);
        }
        catch (MalformedURLException ex) {
            System.err.println(MessageFormat.format(Library.bundle.getString("Error: invalid file name {0}"), file));
        }
    }

    public boolean isLoaded() {
        if (this.document != null) {
            return true;
        }
        return false;
    }

    public BaseLocated parent() {
        return this.parent;
    }

    public boolean isAbsolute() {
        return this.absolute;
    }

    protected abstract DocumentWithLibraries createDocument();

    /**
     * The first access loads through LibraryLoader, which may ask the user for the file. If that
     * still fails, the failure is reported and an empty createDocument() named after the library
     * is used, so callers get a document even when loading fails.
     */
    public DocumentWithLibraries getDocument() {
        if (!this.isLoaded()) {
            LibraryLoader.loadLibrary(this);
            if (this.document == null) {
                ObfuscatedContext.getInstance().setStatus(2, Library.bundle.getString("could not load ") + this.getName());
                (this.document = this.createDocument()).parent = (DocumentWithLibraries)this.parent;
                this.document.setProp("name", this.name);
            }
        }
        return this.document;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(final String path) {
        this.path = TimePointCursor.normalizeSeparators(path);
        // For example, "file:/x/" and "/x" are absolute, while "libs/" is not.
        this.absolute = (path.length() != 0 && (path.indexOf(58) >= 0 || path.charAt(0) == '/'));
    }

    /**
     * A relative path is first resolved against the old
     * base and then made relative to the new base where possible; if that is not possible it stays
     * absolute.
     */
    public void setBasePath(final URL newBase, final URL oldBase) {
        if (this.relative) {
            // First the relative path is made absolute against oldBase; for example, oldBase
            // file:/a/doc.upiz with path "libs/" gives file:/a/libs/.
            if (oldBase != null && !this.absolute) {
                try {
                    this.path = TimePointCursor.normalizeSeparators(new URL(oldBase, this.path).toString());
                    this.absolute = true;
                }
                catch (MalformedURLException ex) {
                    ex.printStackTrace();
                }
            }
            if (newBase != null && this.absolute) {
                try {
                    final String relativePath;
                    if ((relativePath = TimePointCursor.relativePath(newBase, new URL(this.path))) != null) {
                        this.path = relativePath;
                        this.absolute = false;
                    }
                }
                catch (MalformedURLException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
    }

    public void setParent(final BaseLocated parent) {
        this.parent = parent;
        // Only makes paths relative: an absolute path on a relative library is rewritten relative
        // to the new parent's base URL when relativePath returns a result. A path that is already
        // relative is left as it is, even when the parent changes.
        if (this.relative && parent != null && parent.baseURL() != null && this.absolute) {
            try {
                final String relativePath;
                if ((relativePath = TimePointCursor.relativePath(parent.baseURL(), new URL(this.path))) != null) {
                    this.path = relativePath;
                    this.absolute = false;
                }
            }
            catch (MalformedURLException ex) {
                System.err.println(MessageFormat.format(Library.bundle.getString("Error while setting the base path for {0}: {1}"), this.getPath(), ex.getMessage()));
            }
        }
    }

    public boolean isDefaultLibrary() {
        return this.defaultLibrary;
    }

    public boolean isDefault() {
        return this.defaultLibrary;
    }

    public void setDefaultLibrary(final boolean defaultLibrary) {
        this.defaultLibrary = defaultLibrary;
    }

    public String toString() {
        return this.name;
    }

    public boolean isRelative() {
        return this.relative;
    }

    public void setRelative(final boolean relative) {
        this.relative = relative;
    }

    public static String getDefaultLibraryName() {
        return "base";
    }

    static {
        Library.bundle = ObfuscatedContext.getBundleFor(Library.class);
    }
}
