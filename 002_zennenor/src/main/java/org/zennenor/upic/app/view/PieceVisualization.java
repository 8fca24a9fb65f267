/*
 * Draws a background image behind a piece, stretched to one unit wide and vertically between 20 Hz
 * and a frequency set by the image height, then lets the superclass draw the piece on top. The
 * image path is kept as a string and resolved lazily against the document's base URL. The loaded
 * image is cached until setBackgroundImage clears it. A failed load reports a status message and
 * empties the path, so it is not retried.
 */
package org.zennenor.upic.app.view;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.zennenor.upic.app.PieceView;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.misc.URLHandlingHelper;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.ManagedEditor;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.View;

public class PieceVisualization extends ContextProviderVisualization {
  Image background = null;
  String backgroundImage = "";
  Color foreground = PieceView.foreground;

  static ResourceBundle res = Context.getResources(PieceVisualization.class);

  /**
   * Compares the path strings and colors, not the loaded images.
   */
  public boolean equals(Object o) {
    if (!super.equals(o))
      return false;
    return backgroundImage.equals(((PieceVisualization) o).backgroundImage)
        && foreground.equals(((PieceVisualization) o).foreground);
  }

  /**
   * Normalizes the stored path as a side effect. A path counts as absolute when it holds a ':' or
   * starts with '/'; an empty path is never absolute.
   */
  boolean isAbsolute() {
    backgroundImage = URLHandlingHelper.normalize(backgroundImage);
    return backgroundImage.length() != 0 && (backgroundImage.indexOf(':') >= 0 || backgroundImage.charAt(0) == '/');
  }

  /**
   * A relative "img/bg.png" with base "file:/doc" becomes "file:/doc/img/bg.png". With no base,
   * the path itself is tried as a URL. An absolute path is rewritten relative to the base, so the
   * stored value stays portable. A malformed URL leaves null.
   */
  URL getURL(SimpleDocumentManager manager) {
    URL url = null;
    try {
      if (!isAbsolute()) { // relative to the document base, if any
        String baseURL = null;
        if (manager != null && manager.getDocument() != null && manager.getDocument().baseURL() != null)
          baseURL = manager.getDocument().baseURL().toString();
        if (baseURL != null) {
          if (!baseURL.endsWith("/"))
            baseURL += "/";
          url = new URL(baseURL + backgroundImage);
        }
        if (url == null)
          url = new URL(backgroundImage);
      } else {
        url = new URL(backgroundImage);
        URL base = null;
        if (manager != null && manager.getDocument() != null && manager.getDocument().baseURL() != null)
          backgroundImage = URLHandlingHelper.relativizePath(manager.getDocument().baseURL(),
              new URL(backgroundImage));
      }
    } catch (MalformedURLException e) {
    }
    return url;
  }

  void loadImage() {
    // Loads only when nothing is cached and a path is set. Outside a ManagedEditor it returns
    // early and tries again on the next visit.
    if (background == null && !"".equals(backgroundImage)) {
      View view = GraphicContext.get().getView();
      if (!(view instanceof ManagedEditor))
        return;
      SimpleDocumentManager manager = ((ManagedEditor) view).getManager();
      URL url = getURL(manager);
      // Without a URL, the path is handed to ImageIcon as a file name.
      ImageIcon ii = url == null ? new ImageIcon(backgroundImage) : new ImageIcon(url);

      // An image with no positive size is treated as missing: the user gets a status message and
      // the path is cleared.
      if (ii.getIconWidth() > 0 && ii.getIconHeight() > 0) {
        background = ii.getImage();
      } else {
        manager.setStatusInfo(3, res.getString("Could not find ") + backgroundImage);
        backgroundImage = "";
      }
    }
  }

  public void visit(GraphicVisitor visitor, Object model) {
    if (model == null)
      return;
    loadImage();
    if (background != null && visitor instanceof Painter) {

      GraphicContext context = GraphicContext.get();
      double sPerTP = ((ContextProvider) model).getDuration() > 0 ? 1.0 : 1.0;
      // Each 100 pixels of image height adds one octave above 20 Hz; a 300-pixel image reaches
      // 20*2^3 = 160 Hz. Row 0 lands at that frequency and the last row at 20 Hz.
      double low = TimePoint.fToLinear(20 * Math.pow(2, background.getHeight(null) / 100.0));
      double high = TimePoint.fToLinear(20);

      AffineTransform transform = new AffineTransform();
      transform.translate(0, low);
      transform.scale(1.0 / background.getWidth(null), (high - low) / background.getHeight(null));
      context.drawUnscaledImage(background, transform);
    }

    // Runs after the background so the piece is drawn over it; only Painter visitors get the
    // background.
    super.visit(visitor, model);
  }

  public String getBackgroundImage() {
    return backgroundImage;
  }

  public void setBackgroundImage(String i) {
    backgroundImage = i;
    // Clears the cached image so the next visit loads from the new path.
    background = null;
  }

  public Color getForeground() {
    return foreground;
  }

  public void setForeground(Color f) {
    foreground = f;
  }
}
