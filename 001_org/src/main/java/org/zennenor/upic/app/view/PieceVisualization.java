/*
 * Draws a piece, with an optional background image painted under what the parent
 * ContextProviderVisualization draws. The image name is resolved to a URL against the owning
 * workspace document's base URL, loaded once and cached in image. The cache is cleared when the
 * name changes, so the next visit loads it again. Resolving may rewrite the stored name to forward
 * slashes and, for absolute URLs, to a form relative to the document.
 */
package org.zennenor.upic.app.view;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.EditorFactory;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.OwnedBeanView;
import org.zennenor.util.view.Renderer;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;

/**
 * Visualizes pieces.
 */
public class PieceVisualization extends ContextProviderVisualization {
  private static ResourceBundle resources =
    HighCContext.getBundle(PieceVisualization.class);
  /**
   * Loaded image, or null if it is not loaded yet or the name changed.
   */
  private        Image    image = null;
  private        String  backgroundImage = "";

  /**
   * @see Object#equals(Object)
   */
  public boolean equals(Object v) {
    if (!super.equals(v)) {
      return false;
    }
    // Equality also requires the same background image name.
    return backgroundImage.equals(((PieceVisualization)v).backgroundImage);
  }
  
  /**
   * Normalizes the stored name in place, then builds a URL from it; a malformed name yields null
   * or the URL built before the failure.
   */
  private URL resolveUrl(Workspace workspace) {
    URL result = null;
    try {
      PieceVisualization p = this;
      p.backgroundImage = EditorFactory.toForwardSlashes(p.backgroundImage);

      // handle absolute URLs and local absolute filenames (/C:/...).
      boolean isOK = (p.backgroundImage.length() != 0 &&
                      (p.backgroundImage.indexOf(':') >= 0 ||
                       p.backgroundImage.charAt(0) == '/')); 

      if (!isOK) {
        // relative URLs
        String base = null;
        if (workspace != null &&
            workspace.getDocument() != null &&
            workspace.getDocument().baseURL() != null) {
          base = workspace.getDocument().baseURL().toString();
        }
        if (base != null) {
          if (!base.endsWith("/")) {
            base += "/";
          }
          // Relative names are joined to the document base with a slash: "img/bg.png" with base
          // "file:/doc" gives "file:/doc/img/bg.png".
          result = new URL(base + p.backgroundImage);
        }
        if (result == null) {
          // Without a base, a name without a protocol makes the URL constructor throw, so result
          // stays null and the caller loads the name as a file path.
          result = new URL(p.backgroundImage);
        }
      } else {
        // Absolute URLs
        result = new URL(p.backgroundImage);
        // The URL is built first; the stored name is then replaced by its form relative to the
        // document base, and that form is what gets saved and compared.
        if (workspace != null &&
            workspace.getDocument() != null &&
            workspace.getDocument().baseURL() != null) {
          p.backgroundImage = EditorFactory.
                               relativize(workspace.getDocument().baseURL(),
                                          new URL(p.backgroundImage));
        }
      }
    } catch (MalformedURLException ex) {
    }
    return result;
  }
  
  public void visit(ViewVisitor v, Object glyph) {
    if (glyph == null) {
      return;
    }
    PieceVisualization p = this;
    ViewPainter s;
    // check whether image is ready
    BaseView container;
    // The image is loaded only when none is cached, a name is set and the current view is an
    // OwnedBeanView that supplies the workspace.
    if (image == null && !"".equals(p.backgroundImage) &&
        (container = (s = ViewPainter.current()).getView()) instanceof OwnedBeanView) {

      URL url;
      p.image = ((url = p.resolveUrl(((OwnedBeanView)container).getOwner())) == null)?
        new ImageIcon(p.backgroundImage).getImage():
        new ImageIcon(url).getImage();
    }
    // Visitors that are not Renderers, and pieces with no loaded image, get only the parent's
    // drawing.
    if (image == null || !(v instanceof Renderer)) {
      super.visit(v, glyph);
      return;
    }
    s = ViewPainter.current();
    ((ContextProvider)glyph).getDuration();
    // The image height sets the top frequency, 20*2^(h/100): a 300-pixel-high image spans from 20
    // up to 160.
    double y = TimePoint.fToLinear(20.0*Math.pow(2.0, image.getHeight(null)/100.0));
    double y1= TimePoint.fToLinear(20.0);
    AffineTransform af = new AffineTransform();
    // The image is stretched to one unit wide and fitted vertically between the frequencies 20 and
    // y, in linear units.
    af.translate(0, y);
    af.scale(1.0/image.getWidth(null), (y1-y)/image.getHeight(null));

    s.drawImageTransformed(image, af);
    
    // Called after the image so the piece's contents are drawn on top of the background.
    super.visit(v, glyph);
  }
  
  /**
   * @return the background image. 
   */
  public String getBackgroundImage() {
    return backgroundImage;
  }

  /**
   * @param string the background image
   */
  public void setBackgroundImage(String string) {
    backgroundImage = string;
    // Clearing the cache makes the next visit load the new image.
    image = null;
  }

}
