package org.zennenor.util.misc;

import java.io.File;
import java.net.URL;

/**
 * A utility class for applying some common operations to
 * URLs.
 *
 */
public final class UrlUtils {
    /**
     * Computes the file reference of the second argument as a
     * relative reference from the directory of the first argument.
     *
     * @param targetUrl the url whose directory the relative path starts from
     * @param baseUrl the url to be expressed in relative syntax
     *
     * @return a String with a relative url syntax which points from the
     * directory of targetUrl to baseUrl, or null if the urls do not share
     * protocol, host and port
     */
    public static String relativePath(URL targetUrl, URL baseUrl) {
	// Protocol, host and port must all match, or null is returned. getPort gives -1 when no port
	// is written, so an explicit default port counts as different.
	String pr = targetUrl.getProtocol();
	String pp = baseUrl.getProtocol();
	String host = targetUrl.getHost();
	String phost = baseUrl.getHost();
	if (pr == null ? pp != null : !pr.equals(pp)) {
	    return null;
	}
	if (host == null ? phost != null : !host.equals(phost)) {
	    return null;
	}
	if (targetUrl.getPort() != baseUrl.getPort()) {
	    return null;
	}
	String p1 = targetUrl.getFile();
	String p2 = baseUrl.getFile();
	int i = 0;
	int j = 0;
	int count = 0;
	// start of the path segment being compared
	int pos = 0;
	// Compares path segments from the left; pos ends at the start of the first segment that
	// differs.
	while (pos <= p1.length() && pos <= p2.length()) {
	    if ((i = p1.indexOf('/', pos)) < 0) {
		i = p1.length();
	    }
	    if ((j = p2.indexOf('/', pos)) < 0) {
		j = p2.length();
	    }
	    count++;
	    if (count == 1) {
		// One absolute and one relative path give null; when both are absolute, the leading slash
		// is skipped.
		if (i == 0 != (j == 0)) {
		    return null;
		} else if (i == 0 && j == 0) {
		    pos = 1;
		    continue;
		}
	    }
	    // A segment matches only if it ends at the same index and has the same characters.
	    if (i != j || !p1.regionMatches(pos, p2, pos, j - pos)) {
		// For file URLs, a difference in the first segment after the root gives null.
		if (count == 2 && "file".equals(baseUrl.getProtocol())) {
		    // Files must have the same base path for URL resolution to work
		    return null;
		}
		break;
	    }
	    pos = i + 1;	// start after slash
	}
	if (pos < 0) {
	    return null;
	}
	String rel = p2.substring(pos);
	// Adds one "../" per slash left in the target path. For example, target "/a/b/c.html" and base
	// "/a/d/e.html" give "../d/e.html".
	for ( i = pos; i <= p1.length() && (j = p1.indexOf('/', i)) >= 0; i = j + 1) {
	    rel = "../" + rel;
	}
	return rel;
    }
    
    /**
     * Substitutes forward slashes for file separators
     * of a path to convert a Java path to an HTTP path.
     *
     * @param file the filesystem path to be converted to an HTTP address
     */
    public static String toForwardSlashes(String file) {
	String fwslash = file;
	// The path is returned unchanged where the separator is already '/'.
	if (File.separatorChar == '\\') {
	    fwslash = file.replace('\\', '/');
	}
	return fwslash;
    }
}
