/*
 * Resolves an external reference to a URL and drives its loading, falling back to asking the user
 * for a file. loadLibrary repeats resolveUrl and load until the reference reports it is loaded.
 * After each failure it shows a yes/no dialog and then a file chooser. The chosen file becomes the
 * reference's new local path for the next try.
 */
package org.zennenor.util.project;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.RecentFiles;

public final class LibraryLoader {
    private static ResourceBundle bundle;

    /**
     * Default references first try a class resource and then the context base URL; other
     * references use the parent's base URL. References that are absolute, or relative ones with no
     * base, are taken as full URLs. A malformed URL is reported and gives null.
     */
    public static URL resolveUrl(final ExternalReference externalReference) {
        URL url = null;
        try {
            if (!externalReference.isAbsolute()) {
                String string = null;
                if (externalReference.isDefault()) {
                    if ((url = ClassHelper.getResource(externalReference.localPath())) != null) {
                        return url;
                    }
                    string = ObfuscatedContext.getBaseUrl().toString();
                }
                else if (externalReference.parent() != null && externalReference.parent().baseURL() != null) {
                    string = externalReference.parent().baseURL().toString();
                }
                if (string != null) {
                    // For example, base file:/proj and local path lib/base.upic give
                    // file:/proj/lib/base.upic.
                    if (!string.endsWith("/")) {
                        string += "/";
                    }
                    url = new URL(string + externalReference.localPath());
                }
            }
            if (url == null) {
                url = new URL(externalReference.localPath());
            }
        }
        catch (MalformedURLException ex) {
            ObfuscatedContext.getInstance().setStatus(3, LibraryLoader.bundle.getString("Could not load: ") + externalReference.localPath() + ":" + ex.getLocalizedMessage());
        }
        return url;
    }

    public static boolean loadLibrary(final ExternalReference externalReference) {
        // Keep asking the user for an alternate location until the reference loads or the user gives up
        while (!externalReference.isLoaded()) {
            final URL url;
            // A successful load ends the loop because isLoaded then returns true. A null URL from
            // resolveUrl is still passed to load, which fails for Library and leads to the prompt.
            if (externalReference.load(url = resolveUrl(externalReference))) {
                continue;
            }
            // Any answer but YES_OPTION, including closing the dialog, gives up.
            if (JOptionPane.showConfirmDialog(ObfuscatedContext.getMainContainer(), LibraryLoader.bundle.getString("The file ") + url + LibraryLoader.bundle.getString(" could not be found.\nWould you like to indicate where to find it?"), LibraryLoader.bundle.getString("File not found"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return false;
            }
            final JFileChooser jFileChooser;
            (jFileChooser = new JFileChooser(RecentFiles.lastDirectory())).setDialogTitle(LibraryLoader.bundle.getString("Please indicate an alternate file to open."));
            jFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Only the approve result goes on to read the selection; cancel or error gives up.
            switch (jFileChooser.showOpenDialog(ObfuscatedContext.getMainContainer())) {
                case JFileChooser.CANCEL_OPTION:
                case JFileChooser.ERROR_OPTION: {
                    jFileChooser.setVisible(false);
                    return false;
                }
            }
            final File selectedFile = jFileChooser.getSelectedFile();
            jFileChooser.setVisible(false);
            // The chosen file replaces the reference's path and name, and the next pass resolves
            // from it.
            externalReference.setLocalPath(selectedFile);
        }
        return externalReference.isLoaded();
    }

    static {
        LibraryLoader.bundle = ObfuscatedContext.getBundleFor(ExternalReference.class);
    }
}
