package org.zennenor.util.project;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.zennenor.util.HighCContext;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.ResourceLocator;

/**
 *
 * <p>Title: ProjectLoader</p>
 * <p>Description: helpers to resolve and load project resources</p>
 */
public final class ProjectLoader {
  static private ResourceBundle messages = HighCContext.getBundle(ProjectResource.class);

  /**
   * Determines the correct URL for the resource. If the resource is not absolute,
   * a default resource is first looked up with ResourceLocator and otherwise
   * resolved against HighCContext.getBaseUrl(); a non-default resource is resolved
   * against its parent's base URL. If no URL results, the localPath itself is used.
   * @param resource the resource for which the URL is to be calculated.
   * @return an URL located according to the resource's parent/localPath, or null
   * if the creation fails.
   */
  static public URL resolveURL(ProjectResource resource) {
    URL url = null;

    try {
      // Absolute resources skip this block and go straight to new URL(localPath).
      if (!resource.isAbsolute()) {
        String root = null;

        if (resource.isDefault()) {
          // Default resources first try ResourceLocator and fall back to the application base URL
          // only when it finds nothing.
          if ((url = ResourceLocator.getResource(resource.localPath())) != null) {
            // if successful, return the located URL
            return url;
          }
          root = HighCContext.getBaseUrl().toString();
        } else {
          if (resource.parent() != null &&
              resource.parent().baseURL() != null) {
            root = resource.parent().baseURL().toString();
          }
        }
        if (root != null) {
          if (!root.endsWith("/")) {
            root = root + '/';
          }
          url = new URL(root + resource.localPath());
        }
      }
      // Reached for absolute resources, or for a non-default resource with no parent or no base
      // URL. In both cases localPath must be a full URL.
      if (url == null) {
        url = new URL(resource.localPath());
      }
    } catch (MalformedURLException badurl) {
      // A malformed URL is only reported in the status bar, and null is returned, so callers must
      // expect null.
      HighCContext.getInstance().showStatus(3,
                            messages.getString("Could not load: ") +
                            resource.localPath() + ":"+badurl.getLocalizedMessage());
    }
    return url;
  }

  /**
   * Loops until the resource is loaded, asking the user after each failed load. Returns false only
   * when the user answers No or does not choose a file.
   */
  static public boolean ensureLoaded(ProjectResource resource) {

    while (!resource.isLoaded()) {
      // calculate the url for the resource download
      URL url = ProjectLoader.resolveURL(resource);

      if (!resource.load(url)) {
        JFileChooser fc;
        // if it cannot be loaded, ask whether to locate it...
        int option = JOptionPane.showConfirmDialog(HighCContext.getMainContainer(),
            messages.getString("The file ") + url + messages.getString(" could not be found.\nWould you like to indicate where to find it?"),
            messages.getString("File not found"),
            JOptionPane.YES_NO_OPTION
            );

        if (option == JOptionPane.YES_OPTION) {
          fc = new JFileChooser(RecentFiles.lastDirectory());

          fc.setDialogTitle(messages.getString("Please indicate an alternate file to open."));
          fc.setDialogType(JFileChooser.OPEN_DIALOG);
          fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
          switch (option = fc.showOpenDialog(HighCContext.getMainContainer())) {
            case JFileChooser.CANCEL_OPTION:
            case JFileChooser.ERROR_OPTION:
              fc.setVisible( false);
              return false;
          }

          File f = fc.getSelectedFile();

          fc.setVisible(false);

          // The chosen file replaces the local path, so the next pass resolves the URL from it.
          resource.setLocalPath(f);
        } else {
          return false;
        }
      }
    }
    return resource.isLoaded();
  }
}
