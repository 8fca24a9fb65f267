/*
 * Draws the piece's background image stretched over the unit square, then lets the superclass draw
 * the rest. The image is read once per path and cached; setBackgroundImage clears the cache, and a
 * failed read is cached as null, so that path is not read again on each visit.
 */
package org.zennenor.upic.app.view;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;

/**
 * The visualization of a piece: its sounds over a background image, if one is set. The image
 * path is relative to the piece's folder, or absolute.
 */
public class PieceVisualization extends ContextProviderVisualization {
	private String backgroundImage = "";
	private transient Image image;
	private transient String loadedPath;

	public boolean equals(Object o) {
		return super.equals(o) && backgroundImage.equals(((PieceVisualization) o).backgroundImage);
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String path) {
		backgroundImage = path == null ? "" : path;
		image = null;
		loadedPath = null;
	}

	private Image image(Object piece) {
		if (backgroundImage.length() == 0) {
			return null;
		}
		// loadedPath is set before reading, so a path that fails is not retried until
		// setBackgroundImage is called again.
		if (!backgroundImage.equals(loadedPath)) {
			loadedPath = backgroundImage;
			try {
				URL base = piece instanceof Piece ? ((Piece) piece).baseURL() : null;
				File file = new File(backgroundImage);
				// A relative path resolves against the piece's base URL, otherwise against the
				// working directory.
				URL url = file.isAbsolute() || base == null ? file.toURI().toURL() : new URL(base, backgroundImage);
				image = ImageIO.read(url);
			} catch (Exception e) {
				image = null;
			}
		}
		return image;
	}

	public void visit(Painter p, Object obj) {
		Image img = image(obj);
		if (img != null && p.acceptNode("background") && RenderContext.current() != null) {
			AffineTransform t = new AffineTransform();
			t.translate(0, 1);
			// For a 200 by 100 image, pixel (100, 50) lands at (0.5, 0.5) and the top row of
			// pixels at y 1.
			t.scale(1.0 / img.getWidth(null), -1.0 / img.getHeight(null));
			RenderContext.current().drawImageTransformed(img, t);
		}
		super.visit(p, obj);
	}
}
