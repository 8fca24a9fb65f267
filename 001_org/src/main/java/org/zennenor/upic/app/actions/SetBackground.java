/*
 * Lets the user pick a PNG, GIF or TIFF file and stores its path as the background image of the
 * active piece visualization, then repaints the view. While it runs, the action reports itself
 * disabled through enabled property-change events and reports enabled again when it finishes.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.util.EditorFactory;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.AbstractOpenFile;

/**
 * An action to set the background image of a piece view.
 */

public class SetBackground extends AbstractOpenFile {
	private static ResourceBundle bundle = HighCContext.getBundle(SetBackground.class);
	    protected final void processFile(File file) {
    }

    protected final boolean readFile(InputStream is, File file) {
    	return false;
    }
	

	static {
		// the function below looks for available ImageIO plugins.
		ImageIO.scanForPlugins();
	}

	private static String[] extensions = null;
	
	/**
	 * Built lazily once and cached in the static field; each name gains a leading dot, so "png"
	 * becomes ".png".
	 */
	public String[] getExtensions() {
		if (extensions == null) {
			extensions = new String[]{"png", "gif", "tif", "tiff"};
			for (int i = 0; i < extensions.length; i++) {
				extensions[i] = "." + extensions[i];
			}
		}
		return extensions;
	}
	
	public String getExtensionsDescription() {
		return bundle.getString("Image Files");
	}
	public SetBackground(Workspace context) {
		super(context, bundle.getString("Set Background..."));
	}
	public void actionPerformed(ActionEvent ae) {
		// The finally block reports enabled again on every exit, including the early return for a
		// view that is not a piece view.
		firePropertyChange("enabled", Boolean.TRUE, Boolean.FALSE);
		try {
			// Only a PieceVisualization has a background to set; with any other view, or no view,
			// nothing changes.
			if (((Workspace)context).getActiveView() == null || !(((Workspace)context).getActiveView().getVisualization()  instanceof PieceVisualization)) {
				return;
			}
			File file = chooseFile(getDirectory(), getExtensions(), getExtensionsDescription());
			PieceVisualization viz = (PieceVisualization)((Workspace)context).getActiveView().getVisualization();
			if (file != null) {
				try {
					// When the document has a base URL the path is stored relative to it,
					// otherwise as the file's canonical absolute path.
					URL base = ((Workspace)context).getDocument().baseURL();
					String  path;
					// use a path relative to the document if possible
					if (base != null) {
						path = EditorFactory.relativize(base, file.toURL());
					} else {
						path = file.getCanonicalPath();
					}
					viz.setBackgroundImage(path);
				}
				catch (Exception e) {
					// Any failure while resolving or setting the path is printed and shown in an
					// error dialog, and the view is still repainted.
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.toString(), bundle.getString("Set Background..."), JOptionPane.ERROR_MESSAGE);
				}
			} else {
				// When no file is returned, the background is cleared by setting an empty path.
				viz.setBackgroundImage("");
			}
			((Workspace)context).getActiveView().repaint();
		} finally {
			firePropertyChange("enabled", Boolean.FALSE, Boolean.TRUE);
		}
	}
}
