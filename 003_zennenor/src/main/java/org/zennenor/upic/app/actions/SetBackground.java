/*
 * Action that sets or clears the background image of the active piece view. It shows its own file
 * chooser in actionPerformed instead of the inherited open flow, and disables itself through
 * property-change events while the chooser is up.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.upic.model.TimePointCursor;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.AbstractOpenFile;

public class SetBackground extends AbstractOpenFile {

	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(org.zennenor.upic.app.actions.SetBackground.class);
	
	static {
		// Registers ImageIO plugins found on the class path once, when the class loads.
		ImageIO.scanForPlugins();
	}

	private static String[] imageExtensions = null;
	
	public String[] getExtensions() {
		// Built once and shared by all instances; the dot is prefixed only on this first pass,
		// giving ".png", ".gif" and so on.
		if (imageExtensions == null) {
 			imageExtensions = new String[] {
			"png",
			"gif",
			"tif",
			"tiff"
			};
			for (int i=0; i<imageExtensions.length; i++) {
			
				imageExtensions[i] = "."+imageExtensions[i];
			}
		}
		return imageExtensions;
	}

	public String getExtensionsDescription() {
		return bundle.getString("Image Files");
	}
	
	public SetBackground(WorkspaceController context) {
		super(context, bundle.getString("Set Background..."));
	}

	protected final void openFile(File source) {
	}
	
	protected final boolean accept(InputStream stream, File file) {
		return false;
	}
		
	public void actionPerformed(ActionEvent e) {
		firePropertyChange("enabled", Boolean.TRUE, Boolean.FALSE);
		try {
			if (((WorkspaceController)context).getActiveView() != null && ((WorkspaceController)context).getActiveView().getVisualization() instanceof PieceVisualization) {

				File file = chooseFile(getDirectory(), getExtensions(), getExtensionsDescription());
				PieceVisualization pv = (PieceVisualization)((WorkspaceController)context).getActiveView().getVisualization();
				if (file != null) {
				
					try {
						URL baseURL = ((WorkspaceController)context).getDocument().baseURL();
						// With a document base URL the stored path is relative to it; otherwise
						// the absolute canonical path is stored.
						String path = baseURL != null ? TimePointCursor.relativePath(baseURL, file.toURL()) : file.getCanonicalPath();
						pv.setBackgroundImage(path);
					} catch (Exception ex) { ex.printStackTrace();}
				} else {
					// Cancelling the chooser passes an empty path to the view instead of a file.
					pv.setBackgroundImage("");
				}
				((WorkspaceController)context).getActiveView().repaint();
			}
		} finally {
		
			// Re-enabled in finally, so an exception from the chooser or the view still restores
			// the action.
			firePropertyChange("enabled", Boolean.FALSE, Boolean.TRUE);
		}
	}
}
