package org.zennenor.util.view;

import java.awt.BasicStroke;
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

import org.zennenor.util.HighCContext;

/**
 * Utility class which wraps painting operations for a view.
 * This keeps track of current transformation, scaled fonts and
 * other information. The static method current() returns
 * the current ViewPainter.
 *
 * The painter is kept for the event dispatch thread and per thread
 * for other threads, and it is the responsibility of the drawing
 * code to keep the painter updated correctly.
 */
public final class ViewPainter {

    /**
     * Holds the painter of each thread other than the event dispatch thread; a thread sees only
     * what it set itself, and null before that.
     */
    private final static ThreadLocal threadPainter;

    private BaseView view;
    // Dimensions of view
    private double viewWidth;
    private double viewHeight;
    private Graphics2D graphics;
    /** True while graphics was obtained from the view here, so the next begin disposes it. */
    private boolean ownsGraphics = false;

    /**
     * The dispatch thread's painter lives in plain static fields, so current() needs only a thread
     * comparison there. Every call resets the warning count, so each painting pass can print up to
     * ten warnings again.
     */
    public final static void setCurrent(ViewPainter cur) {
        if (EventQueue.isDispatchThread()) {
            dispatchThread = Thread.currentThread();
            dispatchPainter = cur;
        } else {
            threadPainter.set(cur);
        }
        warningCount = 0;
    }

    /**
     * Until setCurrent has run on the dispatch thread, dispatchThread is null and every thread,
     * the dispatch thread included, reads the thread-local.
     */
    public final static ViewPainter current() {
        if (Thread.currentThread() == dispatchThread)
            return dispatchPainter;
        else
            return (ViewPainter)threadPainter.get();
    }

    /**
     * Shared by all painters and threads; warn prints only while it is below ten.
     */
    private static int warningCount;

    private static ViewPainter dispatchPainter = null;
    private static Thread dispatchThread = null;

    static {
        dispatchPainter = null;
        threadPainter = new ThreadLocal();
    }

    public ViewPainter(BaseView view) {
        this.view = view;
    }

    // Preserved static unity point
    private static Point2D.Double unitPoint = new Point2D.Double(1, 1);
    private static Point2D.Double zeroPoint = new Point2D.Double(0, 0);

    private AffineTransform viewTransform = null;

    // Transform currently set on the graphics context
    private AffineTransform currentTransform = new AffineTransform();

    // Font used for measuring and for glyph drawing
    private Font baseFont;

    /**
     * Kept per painter: decided by the last begin or beginAt of this painter.
     */
    private boolean glyphMode = false;

    /**
     * Start view painting.
     *
     * @param g2 the Graphics2D context
     */
    public final void begin(Graphics2D g2) {
        // This becomes the current painter before the graphics are chosen. With no g2 the view's
        // own graphics are used and the preserved transform is the identity.
        setCurrent(this);
        if (ownsGraphics && graphics != null) graphics.dispose();
        ownsGraphics = g2 == null;
        if (g2 == null) {
            graphics = (Graphics2D)view.getGraphics();
            preserveTransform = new AffineTransform();
        } else {
            graphics = g2;
            preserveTransform = graphics.getTransform();
        }
        // A copy, so concatenating the view transform leaves preserveTransform as it was.
        currentTransform = (AffineTransform)preserveTransform.clone();

        viewWidth  = view.getWidth();
        viewHeight = view.getHeight();

        // Avoid 0 dimensions
        if (viewWidth == 0) viewWidth = 1;
        // A zero size would make the transform singular and the scale zero, so the 1/scale terms
        // in text and image code would become infinite.
        if (viewHeight == 0) viewHeight = 1;

        // Origin at left, bottom: scale to view size and
        // transform upside down.
        viewTransform = new AffineTransform();
        // Maps the unit square onto the view with y growing upward: for a 200x100 view (0,0) goes
        // to (0,100) and (1,1) to (200,0).
        viewTransform.translate(0, viewHeight);
        viewTransform.scale(viewWidth, 0 - viewHeight);

        // Calculate points defining origins
        viewTransform.transform(unitPoint, viewOrigin);
        // The scale is the difference of these two points, taken from viewTransform alone; in the
        // 200x100 example getScaleX is 200 and getScaleY is -100.
        viewTransform.transform(zeroPoint, viewEnd);

        // Concatenated after the points are taken, so the current scale excludes whatever
        // transform the graphics context held before.
        currentTransform.concatenate(viewTransform);
        beginTransform = currentTransform;

        // Check if font operations should result in glyph shapes rather
        // than strings
        if (graphics == null ||
            "org.apache.batik.util.awt.svg.SVGGraphics2D".equals(graphics.getClass().getName())
            || HighCContext.osType == 2) {
            // Reached with no graphics, with a context whose class name is the Batik SVG graphics,
            // or when osType is 2.
            glyphMode = true;
        } else {
            glyphMode = false;
        }

        if (graphics != null) {
            baseFont = graphics.getFont();
            graphics.setTransform(currentTransform);
        }
    }

    /**
     * Like begin, but maps the unit square onto the given rectangle of g2, which must not be null;
     * text is then always drawn as glyphs.
     */
    public final void beginAt(Graphics2D g2,
                              double x, double y, double width,
                              double height) {
        setCurrent(this);
        if (ownsGraphics && graphics != null) graphics.dispose();
        ownsGraphics = false;
        graphics = g2;
        preserveTransform = graphics.getTransform();
        currentTransform = (AffineTransform)preserveTransform.clone();

        viewWidth  = width;
        viewHeight = height;

        // Avoid 0 dimensions
        if (viewWidth == 0) viewWidth = 1;
        if (viewHeight == 0) viewHeight = 1;

        // Origin at left, bottom: scale to view size and
        // transform upside down.
        viewTransform = new AffineTransform();
        // For x 10, y 20 and size 200x100, (0,0) maps to (10,120) and (1,1) to (210,20).
        viewTransform.translate(x, y + viewHeight);
        viewTransform.scale(viewWidth, 0 - viewHeight);

        // Calculate points defining origins
        viewTransform.transform(unitPoint, viewOrigin);
        viewTransform.transform(zeroPoint, viewEnd);

        currentTransform.concatenate(viewTransform);
        beginTransform = currentTransform;

        glyphMode = true;

        if (graphics != null) {
            baseFont = graphics.getFont();
            graphics.setTransform(currentTransform);
        }
    }

    /**
     * Return associated visualization view.
     */
    public final BaseView getView() {
        return view;
    }


    /****************************************
     *
     *  Font stuff
     *
     ***************************************/

    // Base font scaled to the current user space
    private Font scaledFont = null;

    // Text context used when not using glyphs
    private FontRenderContext fontContext =
    new FontRenderContext(null, false, true);

    /**
     * A null or identical font is ignored; a new font drops the scaled copy so drawString derives
     * it again.
     */
    public final void setBaseFont(Font f) {
        if (baseFont != f && f != null) {
            baseFont = f;
            scaledFont = null;
        }
    }

    private AffineTransform imageTransform = null;

    /**
     * Returns bounds in user space, or null for an empty string. A trailing newline adds no line,
     * while an empty line between two newlines is still measured.
     */
    public final Rectangle2D measureString(String str) {
        Rectangle2D bounds = null;
        int end;

        // Measure string line by line
        for (int pos = 0; pos < str.length(); pos = end + 1) {
            end = str.indexOf('\n', pos);
            if (end < 0)
                end = str.length();

            Rectangle2D b =
            baseFont.getStringBounds(str, pos, end, fontContext);
            // b0 is the same rectangle as b, so the setFrame below also changes b0 and the
            // converted frame is what gets merged.
            Rectangle2D b0 = b;

            // Convert the bounds to user space. When the offset
            // exceeds the height, the height is extended to cover it.
            // The width gets a small extra margin.
            double scaleX = 1.0 / getScaleX();
            double scaleY = 1.0 / getScaleY();

            double b2 = (b.getY() + b.getHeight()) * scaleY;
            double b3 = b.getHeight() * Math.abs(scaleY);
            double b4;

            // When the ascent reaches the height, the height grows to cover it: y -12 and height
            // 10 give a height of 22 and a bottom of 10, both times the scale.
            if (Math.abs(b.getY()) >= b.getHeight()) {
                b2 = ((b4 = Math.abs(b.getY()) + b.getHeight()) +
                      b.getY()) * scaleY;
                b3 = b4 * Math.abs(scaleY);
            }

            // The width gets 8% extra: 50 pixels at unit scale measure as 54.
            b.setFrame(b.getX() * scaleX, b2,
                       b.getWidth() * Math.abs(scaleX) * 1.08, b3);

            // Each later line is moved by the height of the lines merged so far, so the lines
            // stack.
            if (bounds == null) bounds = b0;
            else {
                b0.setFrame(b0.getX(),
                            b0.getY() - bounds.getHeight(),
                            b0.getWidth(), b0.getHeight());
                bounds = bounds.createUnion(b0);
            }
        }
        return bounds;
    }

    // Matrix entries used when adjusting font size during
    // drawString operations
    private double fontScaleX = 1.0;
    private double fontScaleY = 1.0;

    /**
     * Outside glyph mode the base font is derived with the inverse scale so text keeps its pixel
     * size; in a 200x100 view that is scale(0.005, -0.01), which also turns the flipped glyphs
     * upright. The derived font is cached until the scale changes.
     */
    public final void drawString(String str, float x, float y) {
        if (!glyphMode) {
            if (scaledFont == null ||
                fontScaleX != 1.0 / getScaleX() ||
                fontScaleY != 1.0 / getScaleY()) {
                fontScaleX = 1.0 / getScaleX();
                fontScaleY = 1.0 / getScaleY();

                AffineTransform t = new AffineTransform();
                t.scale(fontScaleX, fontScaleY);
                scaledFont = baseFont.deriveFont(t);
            }
            // Runtime exceptions from drawing are reported through warn and not passed on.
            try {
                if (graphics.getFont() != scaledFont) {
                    graphics.setFont(scaledFont);
                }

                // Paint string line by line
                if (str.indexOf('\n') >= 0) {
                    int end;
                    float x0 = x;
                    for (int pos = 0; pos < str.length(); pos = end + 1) {
                        end = str.indexOf('\n', pos);
                        if (end < 0)
                            end = str.length();

                        // Each line starts at x; y then advances by 5% more than the font size
                        // times fontScaleY, which is negative under the flipped view transform, so
                        // the next line lands below.
                        graphics.drawString(str.substring(pos, end),
                                            x0, y);

                        // Advance one line, scaled by fontScaleY
                        y += scaledFont.getSize2D() * fontScaleY * 1.05;
                    }
                } else {
                    graphics.drawString(str, x, y);
                }
            } catch (RuntimeException _e) {
                warn(
                    "runtime exception "
                        + "when drawing string: "
                        + _e.getMessage());
            }
            return;
        }
        drawStringGlyphs(str, x, y);
    }

    /**
     * Draws with the unscaled base font by scaling the transform down by the inverse scale and
     * scaling x and y up, so the device position is unchanged: at scale 200,-100 the point
     * (0.5,0.5) becomes (100,-50).
     */
    private void drawStringGlyphs(String str, float x, float y) {
        if (graphics.getFont() != baseFont) {
            graphics.setFont(baseFont);
        }
        // Stays null when the scale is already 1, so the transform is only restored when it was
        // replaced.
        AffineTransform oldT = null;
        if (getScaleX() != 1.0 || getScaleY() != 1.0) {
            oldT = currentTransform;
            currentTransform = (AffineTransform)currentTransform.clone();
            currentTransform.scale(1.0 / getScaleX(),
                                   1.0 / getScaleY());
            graphics.setTransform(currentTransform);
        }

        x *= getScaleX();
        y *= getScaleY();

        try {
            if (str.indexOf('\n') < 0) {
                graphics.drawString(str, x, y);
            } else {
                int end;
                for (int pos = 0; pos < str.length(); pos = end + 1) {
                    end = str.indexOf('\n', pos);
                    if (end < 0) {
                        end = str.length();
                    }
                    // The iterator covers only pos to end, so each glyph vector holds one line.
                    StringCharacterIterator ci =
                    new StringCharacterIterator(str, pos, end, pos);
                    GlyphVector v = baseFont.createGlyphVector(fontContext, ci);

                    graphics.drawGlyphVector(v, x, y);
                    y += baseFont.getSize2D() * 1.05;
                }
            }
        } catch (RuntimeException _e) {
            warn("runtime exception "
                     + "when drawing string: "
                     + _e.getMessage());
        }
        // Runs after a caught RuntimeException too; any other throwable leaves the scaled
        // transform installed.
        if (oldT != null) {
            currentTransform = oldT;
            graphics.setTransform(currentTransform);
        }
    }

    public final void setPaint(Paint p) {
        graphics.setPaint(p);
    }


    /****************************************
     *
     *     Stroke handling in stroke painter.
     *
     ***************************************/

    // Line width in pixels.
    private float lineWidth = 1.f;

    // Lines are stroked using a persistent stroke object,
    // only re-created when we need a new width
    private BasicStroke stroke = null;

    /**
     * A negative width is reported and clamped to 0. When osType is 2 the width is halved, so 3
     * becomes 1.5. The stroke object is only replaced when the width changes, but is installed on
     * every call.
     */
    public final void setLineWidth(float width) {
        if (width < 0) {
            warn(
                "Error: setting negative "
                    + "line width " + width);
            width = 0;
        }
        // The width is halved when osType is 2
        if (HighCContext.osType == 2) {
            this.lineWidth = width / 2.0f;
        } else {
            this.lineWidth = width;
        }
        if (stroke == null) {
            stroke = new BasicStroke(this.lineWidth);
        } else if (stroke.getLineWidth() != this.lineWidth) {
            stroke = new BasicStroke(this.lineWidth);
        }
        graphics.setStroke(stroke);
    }

    /**
     * Keeps the current line width and takes only cap, join, miter limit and dash pattern from
     * style.
     */
    public final void setStrokeStyle(BasicStroke style) {
        stroke = new BasicStroke(lineWidth,
                                 style.getEndCap(), style.getLineJoin(),
                                 style.getMiterLimit(), style.getDashArray(), style.getDashPhase());
        graphics.setStroke(stroke);
    }

    /**
     * Adopts the stroke's own width as is, without the halving done by setLineWidth.
     */
    public final void setStroke(BasicStroke s) {
        this.lineWidth = s.getLineWidth();
        this.stroke = s;
        graphics.setStroke(stroke);
    }

    /**
     * Reports the frame size in device pixels; deltaTransform ignores translation, so only scale
     * and shear of the current transform count.
     */
    private final void skipOperation(Rectangle2D frame, String oper) {
        Point2D sz = currentTransform.deltaTransform
        (new Point2D.Double(frame.getWidth(), frame.getHeight()),
         new Point2D.Double());
        warn("Skipping graphic operation ("
                 + oper
                 + ") of size "
                 + Math.ceil(Math.abs(sz.getX()))
                 + "x"
                 + Math.ceil(Math.abs(sz.getY()))
                 + " pixels");
    }

    public final void fill(Shape s) {
        Rectangle2D r = s instanceof Rectangle2D ?
        (Rectangle2D)s : s.getBounds2D();

        // Shapes with empty or negative bounds are skipped silently, and shapes wider or taller
        // than 20000 device pixels are skipped with a warning.
        if (r.getWidth() <= 0 || r.getHeight() <= 0) {
            return;
        } else if (toDeviceLength(r.getWidth(), r.getHeight()) > 20000) {
            skipOperation(r, "fill");
            return;
        }
        try {
            graphics.fill(s);
        } catch (RuntimeException _e) {
            warn(
                "runtime exception "
                    + "when drawing string: "
                    + _e.getMessage());
        }
    }

    public final void draw(Shape s) {
        Rectangle2D r = s instanceof Rectangle2D ?
        (Rectangle2D)s : s.getBounds2D();

        // There is no empty-size check here, so a horizontal or vertical line with zero-height or
        // zero-width bounds is still drawn.
        if (toDeviceLength(r.getWidth(), r.getHeight()) > 20000) {
            skipOperation(r, "draw");
            return;
        }
        try {
            graphics.draw(s);
        } catch (RuntimeException _e) {
            warn(
                "runtime exception "
                    + "when drawing shape: "
                    + _e.getMessage());
        }
    }

    /**
     * Draw image at given position, unscaled in device space.
     */
    public final void drawImage(Image img, float x, float y) {
        if (imageTransform == null) {
            imageTransform = new AffineTransform();
        }
        // The inverse scale undoes the view scale so image pixels map one to one onto the view;
        // with the negative y scale of the flipped view the image also stays upright.
        imageTransform.setToTranslation(x, y);
        imageTransform.scale(1.0 / getScaleX(),
                             1.0 / getScaleY());

        if (img instanceof RenderedImage) {
            graphics.drawRenderedImage((RenderedImage)img,
                                       imageTransform);
        } else if (img instanceof RenderableImage) {
            graphics.drawRenderableImage((RenderableImage)img,
                                         imageTransform);
        } else {
            graphics.drawImage(img, imageTransform, view);
        }
    }

    /**
     * The transform is used as given, without the unscaling done by drawImage.
     */
    public final void drawImageTransformed(Image img,
                                           AffineTransform t) {
        if (img instanceof RenderedImage) {
            graphics.drawRenderedImage((RenderedImage)img, t);
        } else if (img instanceof RenderableImage) {
            graphics.drawRenderableImage((RenderableImage)img, t);
        } else {
            graphics.drawImage(img, t, view);
        }
    }


    public final double getViewWidth() {
        return viewWidth;
    }

    public final double getViewHeight() {
        return viewHeight;
    }

    /**
     * Return current view transform ( no view scrolling/scaling )
     */
    public final AffineTransform getViewTransform() {
        // Returns the painter's own object, not a copy; begin and beginAt replace it.
        return viewTransform;
    }

    private AffineTransform preserveTransform = null;

    // Transform installed by begin or beginAt
    private AffineTransform beginTransform = null;

    /**
     * The previous transform is returned as a token for popTransform and left unmodified. Unlike
     * begin, the reference points here come from the full transform, including whatever the
     * graphics context held at begin.
     */
    public final Object pushTransform(AffineTransform t) {
        Object oldT = currentTransform;
        currentTransform = (AffineTransform)currentTransform.clone();
        currentTransform.concatenate(t);

        // Recompute the reference points in device coordinates
        currentTransform.transform(unitPoint, viewOrigin);
        currentTransform.transform(zeroPoint, viewEnd);

        graphics.setTransform(currentTransform);
        return oldT;
    }

    /**
     * old must be a token from pushTransform on this painter, and pops must mirror pushes in
     * reverse order.
     */
    public final void popTransform(Object old) {
        currentTransform = (AffineTransform)old;
        // Back at the level set up by begin, the points come from the view transform alone
        AffineTransform ref = currentTransform == beginTransform ? viewTransform : currentTransform;

        // Recompute the reference points in device coordinates
        ref.transform(unitPoint, viewOrigin);
        ref.transform(zeroPoint, viewEnd);

        graphics.setTransform(currentTransform);
    }

    /**
     * Unit and zero points in device coordinates under the
     * current transform, used to compute the current scale.
     */
    private Point2D.Double viewOrigin = new Point2D.Double();
    private Point2D.Double viewEnd = new Point2D.Double();

    /**
     * Without rotation or shear this is the x scale factor of the current transform; with them it
     * is the sum of the first row's linear terms.
     */
    private final double getScaleX() {
        return viewOrigin.getX() - viewEnd.getX();
    }

    private final double getScaleY() {
        return viewOrigin.getY() - viewEnd.getY();
    }

    /**
     * Returns the larger of the two scaled lengths: 0.1 by 0.05 at scale 200,-100 gives 20.
     */
    public final float toDeviceLength(double x, double y) {
        x *= getScaleX();
        y *= getScaleY();

        return (float)Math.max(Math.abs(x), Math.abs(y));
    }

    /**
     * Convert length point to corresponding point in user
     * coordinates.
     */
    public final void toUserPoint(Point2D p) {
        p.setLocation(p.getX() / getScaleX(),
                      p.getY() / getScaleY());
    }

    /**
     * Prints the first ten warnings, a single notice on the eleventh, and nothing more until
     * setCurrent resets the count.
     */
    public static void warn(String msg) {
        if (warningCount < 10) {
            System.err.println("warning:" + msg);
        } else if (warningCount == 10) {
            System.err.println("Further drawing errors are kept silent");
        }
        warningCount++;
    }
}
