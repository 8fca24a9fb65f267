/*
 * Keeps the drawing state for one view. It maps a unit square (0 to 1 on both axes, y pointing up)
 * onto the component or a print area, and draws shapes, text and images through a Graphics2D.
 * install or installForPrint must come first: they make this the current context of the calling
 * thread, choose the Graphics2D, build the display-to-view transform and read the starting font.
 * pushTransform and popTransform then stack transforms and keep onet and origint in step. From
 * those two points sizeX and sizeY give device units per view unit, which text, images and the
 * huge-shape check all rely on.
 */
package org.zennenor.util.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.StringCharacterIterator;

import org.zennenor.util.Context;

public class GraphicContext {

  /**
   * Counts warning calls across all contexts; set resets it to 0, and warning stops printing after
   * the tenth.
   */
  protected static int warnings;

  /**
   * Context of the AWT event dispatch thread, kept in a plain static because get compares the
   * current thread with AWTThread directly.
   */
  protected static GraphicContext MainContext = null;

  /**
   * Holds the context for every thread other than the recorded dispatch thread.
   */
  protected static ThreadLocal OtherContexts = new ThreadLocal();

  /**
   * The dispatch thread recorded by the last set made on it; until then, get on that thread reads
   * the ThreadLocal instead.
   */
  protected static Thread AWTThread = null;

  /**
   * Callers that install a context for a while read get() first and pass that value back here
   * afterwards.
   */
  public static final synchronized void set(GraphicContext ctx) {
    if (EventQueue.isDispatchThread()) {
      AWTThread = Thread.currentThread();
      MainContext = ctx;
    } else {
      OtherContexts.set(ctx);
    }
    warnings = 0;
  }

  /**
   * Returns the context last set on this thread, or null if none was set.
   */
  public static final GraphicContext get() {
    if (Thread.currentThread() == AWTThread)
      return MainContext;
    else
      return (GraphicContext) OtherContexts.get();
  }

  View view;
  double width;
  double height;
  GraphicVisitor visitor;
  Graphics2D graphics;
  private boolean ownsGraphics = false;
  AffineTransform transform = new AffineTransform();
  /**
   * The caller's transform when install got a Graphics2D, or identity when the view's own was
   * fetched; each installed transform starts from a clone of it.
   */
  private AffineTransform initialTransform = null;
  /**
   * Maps the unit view square onto the component or print area; rebuilt at each install.
   */
  protected AffineTransform displayToViewT = null;
  // The transform set by install or installForPrint
  private AffineTransform installedTransform = null;

  public GraphicContext(View view) {
    this.view = view;
  }

  /**
   * When true, drawString goes through drawStringMacOSX instead of a font derived with a scale
   * transform.
   */
  boolean derivedFontBroken = false;

  /**
   * Passing null makes the context fetch and own the view's Graphics2D, and the next install
   * disposes it; a Graphics2D handed in stays the caller's and is never disposed here.
   */
  public void install(Graphics2D g) {
    set(this);
    if (ownsGraphics && graphics != null) graphics.dispose();
    ownsGraphics = g == null;
    if (g == null) {
      graphics = (Graphics2D) view.getGraphics();
      initialTransform = new AffineTransform();
    } else {
      graphics = g;
      initialTransform = graphics.getTransform();
    }
    transform = (AffineTransform) initialTransform.clone();
    setNormalCoordinateSystem(view);
    transform.concatenate(getDisplayToView());
    installedTransform = transform;

    // derivedFontBroken is true when there is no Graphics2D, when its class is the named
    // SVGGraphics2D, or when Context.platform is 2.
    if (graphics != null && !"org.apache.batik.util.awt.svg.SVGGraphics2D".equals(graphics.getClass().getName())
            && Context.platform != 2)
      derivedFontBroken = false;
    else
      derivedFontBroken = true;
    if (graphics != null) {
      // The starting font is the Graphics2D's own, read before the view transform is set on it.
      font = graphics.getFont();
      graphics.setTransform(transform);
    }
  }

  /**
   * Maps the unit view square onto the w by h rectangle at x, y of the caller's Graphics2D; text
   * always goes through drawStringMacOSX in this mode. A zero w or h becomes 1, so sizeX and sizeY
   * never become 0.
   */
  public void installForPrint(Graphics2D g, double x, double y, double w, double h) {
    set(this);
    if (ownsGraphics && graphics != null) graphics.dispose();
    ownsGraphics = false;
    graphics = g;
    initialTransform = graphics.getTransform();
    transform = (AffineTransform) initialTransform.clone();

    width = w;
    height = h;

    if (width == 0) width = 1;
    if (height == 0) height = 1;

    displayToViewT = new AffineTransform();
    // Translating by y + height and then scaling y negatively puts view y = 0 at the rectangle's
    // bottom edge and y = 1 at its top.
    displayToViewT.translate(x, y + height);
    displayToViewT.scale(width, -height);
    displayToViewT.transform(one, onet);
    displayToViewT.transform(origin, origint);
    transform.concatenate(getDisplayToView());
    installedTransform = transform;

    derivedFontBroken = true;

    if (graphics != null) {
      font = graphics.getFont();
      graphics.setTransform(transform);
    }
  }

  public View getView() {
    return view;
  }

  private Font font = null;

  /**
   * Only a different non-null font is taken; dropping derivedFont makes the next drawStringRegular
   * derive it again.
   */
  public void setFont(Font f) {
    if (font != f && f != null) {
      font = f;
      derivedFont = null;
    }
  }

  public Font getFont() {
    return graphics.getFont();
  }

  /**
   * Measures text in view units, one line per '\n'-separated part. Each part is measured with
   * font, converted by fixRect, and shifted down by the union's height so far before joining it.
   * Returns null for an empty string, and needs font set by install or setFont.
   */
  public Rectangle2D getStringBounds(String s) {
    Rectangle2D rect = null;
    for (int k = 0; k < s.length(); k++) {
      int end = s.indexOf('\n', k);
      if (end < 0) end = s.length();
      Rectangle2D r = font.getStringBounds(s, k, end, frc);
      fixRect(r);
      if (rect == null) {
        rect = r;
      } else {
        r.setFrame(r.getX(), r.getY() - rect.getHeight(), r.getWidth(), r.getHeight());
        rect = rect.createUnion(r);
      }
      // k lands on the '\n' and the loop's k++ steps past it, so a trailing newline adds no empty
      // line.
      k = end;
    }
    return rect;
  }

  /**
   * Turns pixel font bounds into view units: x and width divide by sizeX, y and height by sizeY,
   * whose sign flips the box, and the width gets 8 percent extra. Example: with sizeX 200 and
   * sizeY -100, a box at x 0, y -10 that is 50 wide and 13 high becomes x 0, y -0.03, width 0.27,
   * height 0.13.
   */
  private void fixRect(Rectangle2D r) {
    double sx = 1 / sizeX();
    double sy = 1 / sizeY();
    double y = (r.getHeight() + r.getY()) * sy;
    double h = r.getHeight() * Math.abs(sy);
    // When |y| is at least the height, the height becomes |y| plus the height and y is recomputed
    // from that.
    if (Math.abs(r.getY()) >= r.getHeight()) {
      h = Math.abs(r.getY()) + r.getHeight();
      y = (h + r.getY()) * sy;
      h *= Math.abs(sy);
    }
    r.setFrame(
            r.getX() * sx,
            y,
            r.getWidth() * Math.abs(sx) * 1.08,
            h);
  }

  /**
   * Picks the drawing path from derivedFontBroken, which install or installForPrint set.
   */
  public void drawString(String s, float x, float y) {
    if (!derivedFontBroken)
      drawStringRegular(s, x, y);
    else
      drawStringMacOSX(s, x, y);
  }

  /**
   * Scale factors derivedFont was built with; a change in sizeX or sizeY makes them differ and
   * rebuilds the font.
   */
  double fontScaleX = 1;
  double fontScaleY = 1;

  /**
   * Draws with a font derived through a 1/sizeX by 1/sizeY scale, so glyphs keep their pixel size
   * under the view transform and a negative sizeY turns them upright. Each further line moves y by
   * font size times fontScaleY times 1.05: a size 12 font with sizeY -100 moves it by -0.126, one
   * line down.
   */
  private void drawStringRegular(String s, float x, float y) {
    if (derivedFont == null || fontScaleX != 1.0 / sizeX() || fontScaleY != 1.0 / sizeY()) {
      fontScaleX = 1.0 / sizeX();
      fontScaleY = 1.0 / sizeY();
      AffineTransform T = new AffineTransform();
      T.scale(fontScaleX, fontScaleY);
      derivedFont = font.deriveFont(T);
    }
    try {
      if (graphics.getFont() != derivedFont) graphics.setFont(derivedFont);
      if (s.indexOf('\n') < 0) {
        graphics.drawString(s, x, y);
      } else {
        for (int k = 0; k < s.length(); k++) {
          int end = s.indexOf('\n', k);
          if (end < 0) end = s.length();
          graphics.drawString(s.substring(k, end), x, y);
          y += derivedFont.getSize2D() * fontScaleY * 1.05;
          k = end;
        }
      }
    } catch (RuntimeException e) {
      warning("runtime exception when drawing string: " + e.getMessage());
    }
  }

  /**
   * Identity transform, no antialiasing, fractional metrics; used for measuring and for glyph
   * vectors.
   */
  private FontRenderContext frc = new FontRenderContext(null, false, true);
  private Font derivedFont = null;

  /**
   * A version of drawString that draws with the plain font
   * under a scaled transform instead of a derived font.
   */
  private void drawStringMacOSX(String s, float x, float y) {
    // Scales the transform by 1/sizeX and 1/sizeY for this call, so one user unit is about one
    // device pixel with y pointing down. x and y are multiplied by the sizes to keep the same
    // anchor, and the transform is restored only when it was changed.
    if (graphics.getFont() != font) graphics.setFont(font);
    AffineTransform old = null;
    if (sizeX() != 1 || sizeY() != 1) {
      old = transform;
      transform = (AffineTransform) transform.clone();
      transform.scale(1.0 / sizeX(), 1.0 / sizeY());
      graphics.setTransform(transform);
    }
    float xx = (float) (x * sizeX());
    float yy = (float) (y * sizeY());
    try {
      if (s.indexOf('\n') < 0) {
        graphics.drawString(s, xx, yy);
      } else {
        for (int k = 0; k < s.length(); k++) {
          int end = s.indexOf('\n', k);
          if (end < 0) end = s.length();
          // Each line is a glyph vector from the plain font, and yy then moves down by 1.05 times
          // the font size in pixels.
          StringCharacterIterator aci = new StringCharacterIterator(s, k, end, k);
          GlyphVector gv = font.createGlyphVector(frc, aci);
          graphics.drawGlyphVector(gv, xx, yy);
          yy += font.getSize2D() * 1.05;
          k = end;
        }
      }
    } catch (RuntimeException e) {
      warning("runtime exception when drawing string: " + e.getMessage());
    }
    if (old != null) {
      transform = old;
      graphics.setTransform(transform);
    }
  }

  /**
   * Draws text turned by angle around the pivot ox, oy, in view units. The transform moves to the
   * pivot, switches to pixel scale, rotates and moves back by the pivot, so x and y are rescaled
   * around it: with sizeX 200, ox 0.5 and x 0.6, xx is 0.1 * 200 + 0.5 = 20.5.
   */
  public void drawString(String s, float x, float y, float angle, float ox, float oy) {
    if (graphics.getFont() != font) graphics.setFont(font);
    AffineTransform old = transform;
    transform = (AffineTransform) transform.clone();
    transform.translate(ox, oy);
    if (sizeX() != 1 || sizeY() != 1) transform.scale(1.0 / sizeX(), 1.0 / sizeY());
    // A negative sizeY makes the pixel scale reverse the y axis and with it the sense of rotation,
    // so the angle is negated.
    if (sizeY() < 0) angle = -angle;
    transform.rotate(angle);
    transform.translate(-ox, -oy);

    float xx = (float) ((x - ox) * sizeX() + ox);
    float yy = (float) ((y - oy) * sizeY() + oy);

    graphics.setTransform(transform);
    try {
      if (s.indexOf('\n') < 0) {
        graphics.drawString(s, xx, yy);
      } else {
        for (int k = 0; k < s.length(); k++) {
          int end = s.indexOf('\n', k);
          if (end < 0) end = s.length();
          StringCharacterIterator aci = new StringCharacterIterator(s, k, end, k);
          GlyphVector gv = font.createGlyphVector(frc, aci);
          graphics.drawGlyphVector(gv, xx, yy);
          yy += font.getSize2D() * 1.05;
          k = end;
        }
      }
    } catch (RuntimeException e) {
      warning("runtime exception when drawing string: " + e.getMessage());
    }
    // The caller's transform is put back even after a caught exception.
    transform = old;
    graphics.setTransform(transform);
  }

  public void setColor(Color c) {
    graphics.setPaint(c);
  }

  public void setPaint(Paint p) {
    graphics.setPaint(p);
  }

  /**
   * Last stroke handed to the Graphics2D; setLineWidth rebuilds it only when the width changes.
   */
  private BasicStroke cachedStroke = null;
  private float lineWidth = 1.0F;

  /**
   * Negative widths are warned about and clamped to 0; when Context.platform is 2 the stored and
   * applied width is half the request.
   */
  public void setLineWidth(float newWidth) {
    if (newWidth < 0) {
      warning("Error: setting negative line width " + newWidth);
      newWidth = 0;
    }
    if (Context.platform == 2)
      lineWidth = newWidth / 2;
    else
      lineWidth = newWidth;
    if (cachedStroke == null)
      cachedStroke = new BasicStroke(lineWidth);
    else if (!(cachedStroke.getLineWidth() == lineWidth))
      cachedStroke = new BasicStroke(lineWidth);

    graphics.setStroke(cachedStroke);
  }

  /**
   * Keeps the current lineWidth and takes only cap, join, miter limit and dash pattern from
   * stroke.
   */
  public void setStroke(BasicStroke stroke) {
    cachedStroke = new BasicStroke(lineWidth, stroke.getEndCap(), stroke.getLineJoin(), stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase());
    graphics.setStroke(cachedStroke);
  }

  /**
   * Adopts stroke unchanged, including its width, so a later setLineWidth with that width reuses
   * it.
   */
  public void setRawStroke(BasicStroke stroke) {
    lineWidth = stroke.getLineWidth();
    cachedStroke = stroke;
    graphics.setStroke(cachedStroke);
  }

  /**
   * The size in pixels comes from deltaTransform, which ignores translation.
   */
  private void skipHugeOperation(Rectangle2D r, String name) {
    Point2D R = transform.deltaTransform(new Point2D.Double(r.getWidth(), r.getHeight()), new Point2D.Double());
    warning("Skipping graphic operation (" + name + ") of size " + Math.ceil(Math.abs(R.getX())) + "x" + Math.ceil(Math.abs(R.getY())) + " pixels");
  }

  /**
   * Empty bounds are dropped, and a shape over 20000 device units wide or tall is skipped with a
   * warning: a 250 by 1 unit rectangle at sizeX 100 measures 25000.
   */
  public void fill(Shape shape) {
    Rectangle2D r = shape instanceof Rectangle2D ? (Rectangle2D) shape : shape.getBounds2D();
    if (r.getWidth() <= 0d) return;
    if (r.getHeight() <= 0d) return;
    if (maxPointSize(r.getWidth(), r.getHeight()) > 20000.0F) {
      skipHugeOperation(r, "fill");
      return;
    }
    try {
      graphics.fill(shape);
    } catch (RuntimeException e) {
      warning("runtime exception when drawing string: " + e.getMessage());
    }
  }

  /**
   * Same 20000 limit as fill, but a shape with zero width or height is still drawn.
   */
  public void draw(Shape s) {
    Shape d = s;
    Rectangle2D r = s instanceof Rectangle2D ? (Rectangle2D) s : s.getBounds2D();
    if (maxPointSize(r.getWidth(), r.getHeight()) > 20000.0F) {
      skipHugeOperation(r, "draw");
      return;
    }
    try {
      graphics.draw(d);
    } catch (RuntimeException e) {
      warning("runtime exception when drawing shape: " + e.getMessage());
    }
  }

  private AffineTransform imgxform = null;

  /**
   * Places the image origin at x, y in view units and scales by 1/sizeX and 1/sizeY, so one image
   * pixel covers about one device pixel and a negative sizeY keeps it upright; plain images get
   * view as ImageObserver.
   */
  public void drawImage(Image img, float x, float y) {
    if (imgxform == null) imgxform = new AffineTransform();
    imgxform.setToTranslation(x, y);
    imgxform.scale(1 / sizeX(), 1 / sizeY());

    if (img instanceof RenderedImage) {
      graphics.drawRenderedImage((RenderedImage) img, imgxform);
    } else if (img instanceof RenderableImage) {
      graphics.drawRenderableImage((RenderableImage) img, imgxform);
    } else {
      graphics.drawImage(img, imgxform, view);
    }
  }

  /**
   * Draws through T as given, with no scaling for the view.
   */
  public void drawUnscaledImage(Image img, AffineTransform T) {
    if (img instanceof RenderedImage) {
      graphics.drawRenderedImage((RenderedImage) img, T);
    } else if (img instanceof RenderableImage) {
      graphics.drawRenderableImage((RenderableImage) img, T);
    } else {
      graphics.drawImage(img, T, view);
    }
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  /**
   * one and origin are the unit square's corners; onet and origint hold them after the current
   * transform and feed sizeX and sizeY.
   */
  protected static final Point2D.Double one = new Point2D.Double(1, 1);
  protected static final Point2D.Double origin = new Point2D.Double(0, 0);
  protected Point2D.Double onet = new Point2D.Double();
  protected Point2D.Double origint = new Point2D.Double();

  /**
   * Maps view (0,0) to the component's bottom-left corner and (1,1) to its top-right. For a 200 by
   * 100 component onet is (200,0) and origint (0,100), so sizeX is 200 and sizeY -100. A zero size
   * becomes 1, keeping later divisions by sizeX and sizeY away from zero.
   */
  private void setNormalCoordinateSystem(Component c) {
    width = c.getWidth();
    height = c.getHeight();

    if (width == 0) width = 1;
    if (height == 0) height = 1;

    displayToViewT = new AffineTransform();
    displayToViewT.translate(0, height);
    displayToViewT.scale(width, -height);
    displayToViewT.transform(one, onet);
    displayToViewT.transform(origin, origint);
  }

  public AffineTransform getDisplayToView() {
    return displayToViewT;
  }

  public AffineTransform getInitialTransform() {
    return initialTransform;
  }

  public AffineTransform getTransform() {
    return transform;
  }

  /**
   * Replaces the transform outright, as popTransform does; T itself is stored, not a copy.
   */
  public final void setTransform(AffineTransform T) {
    popTransform(T);
  }

  /**
   * Concatenates T onto a copy of the current transform, applies it and returns the previous one
   * as the token for popTransform, so pushes and pops must nest. Here onet and origint come from
   * the whole transform, including the caller's starting one.
   */
  public final Object pushTransform(AffineTransform T) {
    Object old = transform;
    transform = (AffineTransform) transform.clone();
    transform.concatenate(T);
    transform.transform(one, onet);
    transform.transform(origin, origint);
    graphics.setTransform(transform);
    return old;
  }

  public final void popTransform(Object O) {
    transform = (AffineTransform) O;
    // Back at the transform set by install, the points come from the display-to-view alone, as there.
    AffineTransform ref = transform == installedTransform ? displayToViewT : transform;
    ref.transform(one, onet);
    ref.transform(origin, origint);
    graphics.setTransform(transform);
  }

  /**
   * Device units per view unit along x; for a transform without rotation or shear this is the x
   * scale.
   */
  public final double sizeX() {
    return onet.getX() - origint.getX();
  }

  public final double sizeY() {
    return onet.getY() - origint.getY();
  }

  /**
   * Larger absolute side, in device units, of a pw by ph box in view units.
   */
  public final float maxPointSize(double pw, double ph) {
    pw *= sizeX();
    ph *= sizeY();
    return (float) Math.max(Math.abs(pw), Math.abs(ph));
  }

  protected static Point2D.Double onet2 = new Point2D.Double();
  protected static Point2D.Double origint2 = new Point2D.Double();

  /**
   * Converts a length in device units into view units in place: (10, 10) with sizes 200 and -100
   * becomes (0.05, -0.1).
   */
  final public void pointSize(Point2D p) {
    p.setLocation(p.getX() / sizeX(), p.getY() / sizeY());
  }

  /**
   * Prints the first ten warnings to standard error, a notice on the eleventh, and nothing more
   * until set resets the count.
   */
  public void warning(String msg) {
    if (warnings < 10) {
      System.err.println("warning:" + msg);
    } else if (warnings == 10) {
      System.err.println("Further drawing errors are kept silent");
    }
    warnings++;
  }

}
