package org.zennenor.util;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * Class to filter files (in fileChoosers) based on their extensions.
 *
 * @var extensions may be set to an array of strings, which are the filename
 * extensions to match
 * @var description contains the single line description that is displayed by
 * file choosers
 */
final class ExtensionFilter extends FileFilter implements FilenameFilter {

    // matching extensions:
    private String[] extensions;

    // description of this filter:
    private String description;

    /**
     * Creates an object to filter files according to their extension.
     * 
     * @param extensions an array of supported file extensions
     * @param description a description of the file choice
     */
    ExtensionFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    /**
     * Tests whether the name of a file matches the filter.
     *
     * @param dir the directory of the file
     * @param name the name of the file.
     */
    public final boolean accept(File dir, String name) {
        // This path always passes wouldBeFile as true, so directories are matched by name like any
        // other file.
        File file = new File(dir, name);
        return matchesExtension(file, true);
    }

    /**
     * Tests whether the name of a file matches the filter.
     * Directories are always accepted.
     *
     * @param file the file to test.
     */
    public final boolean accept(File file) {
        return matchesExtension(file, false);
    }

    /**
     * Extensions are compared with their leading dot and are case-sensitive, so the array must
     * hold entries like ".txt". Names without a dot are rejected.
     */
    private boolean matchesExtension(File file, boolean wouldBeFile) {
        if (!wouldBeFile && file.isDirectory()) {
            return true;
        }

        String name = file.getName();
        int extensionPos = name.lastIndexOf('.');
        if (extensionPos >= 0) {
            String extension = name.substring(extensionPos);

            // For compressed files, match the extension before the ".gz":
            if (extension.equals(".gz") || extension.equals(".gzip")) {
                String shortName = name.substring(0, extensionPos);
                extensionPos = shortName.lastIndexOf('.');
                if (extensionPos < 0) {
                    return true;
                }

                extension = shortName.substring(extensionPos);
            }
            // extensions must be non-null once a dotted name reaches this loop.
            for (int i = 0; i < extensions.length; i++) {
                if (extensions[i].equals(extension)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the description of this filter.
     *
     * @return the description of this filter
     */
    public final String getDescription() {
        return description;
    }
}
