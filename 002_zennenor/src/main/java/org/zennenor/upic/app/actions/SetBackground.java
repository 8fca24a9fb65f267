/*
 * Sets or clears the background image of the active piece view from a file chosen in a file
 * dialog. The dialog offers the extensions from getAllowedFormats. When the document has a base
 * URL, the chosen path is stored relative to it. The view is repainted afterwards.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.AbstractOpenFile;
import org.zennenor.util.misc.URLHandlingHelper;

public class SetBackground extends AbstractOpenFile {

    private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(SetBackground.class);
    static {
        // Runs once when the class loads and registers any ImageIO plugins found on the class
        // path, so readers beyond the built-in ones can be found.
        ImageIO.scanForPlugins();
    }

    @Override
    public String[] getExtensions() {
        return getAllowedFormats();
    }

    @Override
    public String getExtensionsDescription() {
        return res.getString("Image Files");
    }

    static String[] allowedFormats = null;
    /**
     * Built on the first call and cached; each bare format name gets a leading dot, so "png"
     * becomes ".png".
     */
    static String[] getAllowedFormats() {
        if (allowedFormats == null) {
            allowedFormats = new String[] { "png", "gif", "tif", "tiff" };
            for (int i = 0; i < allowedFormats.length; i++) {
                allowedFormats[i] = "." + allowedFormats[i];
            }
        }
        return allowedFormats;
    }

    public SetBackground(SimpleDocumentManager context) {
        super(context, res.getString("Set Background..."));
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Reports the action as disabled while the dialog is open. The finally block reports it
        // enabled again on every exit, including the early return below.
        firePropertyChange("enabled", Boolean.TRUE, Boolean.FALSE);
        try {
            // Nothing happens unless there is an active view and it shows a PieceVisualization.
            if (((SimpleDocumentManager)context).getActiveView() == null ||
                        !(((SimpleDocumentManager)context).getActiveView().getVisualization() instanceof PieceVisualization)) {
                return;
            }
            File f = getFile(getDirectory(), getExtensions(), getExtensionsDescription());
            PieceVisualization viz = (PieceVisualization)((SimpleDocumentManager)context).getActiveView().getVisualization();
            // A null file, as from a cancelled dialog, clears the background by setting an empty
            // path.
            if (f != null) {
                // Any exception in this block is printed and leaves the previous background in
                // place; the view is still repainted afterwards.
                try {
                    URL contextURL = ((SimpleDocumentManager)context).getDocument().baseURL();
                    String relPath;
                    // With a base URL, the stored path is relative to the document's location; a
                    // document without one gets the file's canonical absolute path.
                    if (contextURL != null) {
                        relPath = URLHandlingHelper.relativizePath(contextURL, f.toURL());
                    } else {
                        relPath = f.getCanonicalPath();
                    }
                    viz.setBackgroundImage(relPath);
                }
                catch (Exception se) {
                    // Security or IO exception.
                    se.printStackTrace();
                }
            } else {
                viz.setBackgroundImage("");
            }
            ((SimpleDocumentManager)context).getActiveView().repaint();
        } finally {
            firePropertyChange("enabled", Boolean.FALSE, Boolean.TRUE);
        }
    }

    @Override
    protected void finishInvokedLater(File f) {
        // not needed.
    }

    @Override
    protected boolean read(InputStream in, File f) {
        // not needed
        return false;
    }

}
