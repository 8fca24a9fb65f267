/*
 * Describes a library of pieces by name and path and loads its Piece on demand. The path is kept
 * with forward slashes plus an absolute flag, and the default-library constructor, setParent and
 * setBasePath rewrite an absolute URL as a path relative to a base URL when UrlUtils can express
 * it that way. load resolves the path against the class path, the application base URL or the
 * parent piece's base URL, and getPiece falls back to an empty named Piece when loading yields
 * nothing.
 */
package org.zennenor.upic.model;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.zennenor.util.AppContext;
import org.zennenor.util.ClassCache;
import org.zennenor.util.Introspectable;
import org.zennenor.util.misc.UrlUtils;

public class Library implements Introspectable {

    /**
     * When false, setBasePath and setParent leave the path untouched; default libraries start with
     * it false.
     */
    private boolean relative;
    /**
     * True when the path holds a colon or starts with a slash; setPath and the default-library
     * constructor set it.
     */
    private boolean absolute;
    private boolean defaultLibrary;
    private String name;
    private String path;
    private Piece piece;
    private Piece parent;
    private static ResourceBundle messages = AppContext.getBundle(org.zennenor.upic.model.Library.class);

    public Library() {
        relative = true;
        absolute = true;
        defaultLibrary = false;
        name = "";
        path = "";
    }

    public Library(String name, String path) {
        this(name, path, null);
    }

    public Library(String name, String path, Piece piece) {
        this(name, path, piece, false);
    }

    public Library(String name, String path, Piece piece, boolean defaultLibrary) {
        relative = true;
        absolute = true;
        this.defaultLibrary = false;
        this.name = "";
        this.path = "";
        this.name = name;
        // A default library is pinned with relative false and, if its path is a URL that UrlUtils
        // can express relative to the application base URL, stored relative to that base.
        // getDefaultLibrary passes data/, which has no colon or leading slash and so stays a
        // relative path.
        if (defaultLibrary) {
            relative = false;
            this.defaultLibrary = true;
            this.path = UrlUtils.toForwardSlashes(path);
            absolute = path.indexOf(':') >= 0 || path.charAt(0) == '/';
            if (absolute)
                try {
                    URL url = new URL(path);
                    String p;
                    if ((p = UrlUtils.relativePath(AppContext.getBaseUrl(), 
                        url)) != null) {
                        this.path = p;
                        absolute = false;
                    }
                } catch (MalformedURLException e) {
                    // A path that starts with a slash but has no URL scheme ends up here, since
                    // new URL rejects it; the message is printed and the path stays as given.
                    System.err
                            .println(MessageFormat.format(messages.getString("Error while setting the base path for {0}: {1}"), new Object[] { getPath(),
                                    e.getMessage()}));
                }
        } else {
            setPath(path);
        }
        this.piece = piece;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares defaultLibrary, relative, name and path; the absolute flag and the loaded piece do
     * not count.
     */
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass())
            return false;
        org.zennenor.upic.model.Library lib = (org.zennenor.upic.model.Library) o;
        if (defaultLibrary != lib.defaultLibrary || lib.relative != relative
                || !lib.name.equals(name) || !lib.path.equals(path))
            return false;
        else
            return true;
    }

    public void load() {
        if (piece == null)
            try {
                String ext = ".upiz";
                String url = name;
                URL cp = null;
                // A name without a dot gets the .upic suffix; .upiz is passed to Piece.load
                // separately as ext.
                if (url.indexOf(".") < 0) {
                    url = url + ".upic";
                }
                if (!absolute) {
                    if (defaultLibrary) {
                        // For the default library the class path is tried first; a found resource
                        // URL already names the file, so url becomes null, otherwise the path is
                        // resolved under the application base URL.
                        if ((cp = ClassCache.findResource(path + url)) == null) {
                            cp = new URL((new StringBuffer()).append(
                                    (AppContext.getBaseUrl()).toString())
                                    .append("/").append(path)
                                    .toString());
                        } else {
                            url = null;
                        }
                    } else if (parent != null && parent.baseURL() != null) {
                        String purl;
                        // Adds a slash only when the base lacks one; file:/songs/ and lib/ give
                        // file:/songs/lib/.
                        if ((purl = parent.baseURL().toString()).endsWith("/"))
                            purl = purl + path;
                        else
                            purl = purl + "/" + path;
                        cp = new URL(purl);
                    }
                }
                // Absolute paths, and relative ones with no usable base, are used as URLs
                // directly.
                if (cp == null)
                    cp = new URL(path);
                // Any IOException, including a MalformedURLException from the URLs built above, is
                // swallowed and leaves piece null.
                piece = (Piece) Piece.load(cp, url, ext);
                if (piece != null)
                    piece.parent = parent;
            } catch (IOException e) {
            }
    }

    public boolean isLoaded() {
        return piece != null;
    }

    public Piece getPiece() {
        if (!isLoaded()) {
            load();
            if (piece == null) {
                AppContext.getInstance().notifyStatus(2, 
                        messages.getString("could not load ") + getName());
                // The placeholder is stored in piece, so isLoaded turns true and later calls do
                // not retry the load.
                piece = new Piece();
                piece.parent = parent;
                piece.setProp("name", name);
            }
        }
        return piece;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = UrlUtils.toForwardSlashes(path);
        absolute = path != null && (path.indexOf(':') >= 0 || path.startsWith("/"));
    }

    public void setBasePath(URL oldBase, URL newBase) {
        if (!relative)
            return;
        // Works in two steps: a relative path is first resolved against newBase and marked
        // absolute, then, if oldBase is given, turned into a path relative to oldBase when
        // UrlUtils can; a null base skips its step.
        if (newBase != null && !absolute)
            try {
                path = UrlUtils.toForwardSlashes((new URL(
                        newBase, path)).toString());
                absolute = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        if (oldBase != null && absolute)
            try {
                String p;
                if ((p = UrlUtils.relativePath(oldBase, new URL(
                        path))) != null) {
                    path = p;
                    absolute = false;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
    }

    public void setParent(Piece newParent) {
        // The parent is stored even when the path is left as it is.
        parent = newParent;
        if (!relative || newParent == null || newParent.baseURL() == null
                || !absolute)
            return;
        try {
            URL url = new URL(path);
            String p;
            if ((p = UrlUtils.relativePath(newParent.baseURL(), url)) != null) {
                path = p;
                absolute = false;
            }
        } catch (MalformedURLException e) {
            System.err
                    .println(MessageFormat.format(messages.getString("Error while setting the base path for {0}: {1}"), new Object[] { getPath(),
                            e.getMessage()}));
        }
    }

    public boolean isDefaultLibrary() {
        return defaultLibrary;
    }

    public void setDefaultLibrary(boolean defaultLibrary) {
        this.defaultLibrary = defaultLibrary;
    }

    public String toString() {
        return name;
    }

    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public static Library getDefaultLibrary() {
        return new Library(getDefaultLibraryName(), "data/", null, true);
    }

    public static String getDefaultLibraryName() {
        return "base";
    }
}
