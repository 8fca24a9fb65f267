/*
 * A reference to an external file, located relative to a parent's base URL, that can be loaded
 * from a URL.
 */
package org.zennenor.util.project;

import java.io.File;
import java.net.URL;

public interface ExternalReference {
    void setParent(final BaseLocated parent);

    String localPath();

    void setLocalPath(final File file);

    BaseLocated parent();

    boolean isAbsolute();

    boolean isDefault();

    boolean load(final URL url);

    boolean isLoaded();
}
