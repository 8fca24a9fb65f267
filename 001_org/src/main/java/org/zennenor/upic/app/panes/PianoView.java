/*
 * Shows a piano keyboard for the active view's pitch axis, with a label under it giving that
 * view's scroll position as group:bar:beat. The outer panel and the inner Keyboard each register
 * with the workspace for active-view events, and on every change they detach from the old view and
 * subscribe to the new one. The keyboard paints in a unit square with y pointing up, follows the
 * active view's vertical zoom and scroll, and draws nine key groups plus beats-per-minute marks.
 * Text goes through the outer drawString, which reads the graphics and scaleX/scaleY that
 * Keyboard.paintComponent stores on the outer panel, so it only works while a paint is in
 * progress.
 */
package org.zennenor.upic.app.panes;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.text.StringCharacterIterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.view.ScoreGrid;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Introspectable;
import org.zennenor.util.event.ActiveViewListener;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.ViewChangeListener;

/**
    Piano view.
    
    <p>This component consists of a piano keyboard and a position label.
    The keyboard displays pitch information. The position label displays
    the current position, in customary musical units (bar groups, bars, beats).
 */
public class PianoView extends JPanel implements Introspectable, ActiveViewListener, ViewChangeListener {

    static ResourceBundle bundle = HighCContext.getBundle (PianoView.class);

    /**
     * Repaints when the active view changes or that view reports change kind 0 or 3, so the keys
     * stay lined up with the view's vertical zoom and scroll.
     */
    public class Keyboard extends JComponent implements MouseListener, Introspectable, ActiveViewListener, ViewChangeListener {

        private BaseView activeView;

        public Keyboard () {
            // Uses the outer context field, so the PianoView constructor must assign context
            // before it creates a Keyboard. Passing null picks up whatever view is already active
            // before the listener is registered.
            activeViewChanged (null);
            context.addListener (org.zennenor.util.event.ActiveViewEvent.class, this);
            addMouseListener (this);
        }

        /**
         * Draws seven white keys that evenly fill the span from..to, starting a quarter key below
         * from, then five dark half-width keys. Slot 2 is skipped, which leaves the gap between
         * the two dark-key groups.
         */
        private void drawPianoKeys (double from, double to, Graphics2D g) {
            // Example: a span of 0.055 gives white keys 0.055 / 7 ≈ 0.00786 tall. Each dark key is
            // half that height and starts half a key above from.
            double incr = Math.abs (to - from) / 7.0;
            Rectangle2D.Double rect = new Rectangle2D.Double (
                0, from - incr / 4.0, 1, incr
            );
            int i;
            for (i=0; i<7; i++) {
                g.setColor (Color.WHITE);
                g.fill (rect);
                g.setColor (Color.LIGHT_GRAY);
                g.draw (rect);
                rect.y += incr;
            }
            g.setColor (Color.DARK_GRAY);
            rect.y = from + incr / 2.0;
            rect.width = 0.5;
            rect.height = incr / 2.0;
            for (i=0; i<6; i++) {
                if (i != 2)
                    g.fill (rect);
                rect.y += incr;
            }
        }

        protected void paintComponent (Graphics g) {
            super.paintComponent (g);
            try {
                Graphics2D gx = (Graphics2D) g;
                // Stored on the outer panel so that drawString, called below, can draw into this
                // paint's graphics.
                graphics = gx;
                gx.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                gx.setRenderingHint (RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                gx.setRenderingHint (RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                gx.setRenderingHint (RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                AffineTransform at = gx.getTransform();
                AffineTransform itransform;
                if (at == null)
                    itransform = new AffineTransform();
                else
                    itransform = (AffineTransform) at.clone();
                float w = getWidth();
                float h = getHeight();
                // A zero size would make the transform non-invertible and would divide by zero in
                // the stroke width and in the inverse font scale.
                if (w == 0.0f)
                    w = 1.0f;
                if (h == 0.0f)
                    h = 1.0f;
                // Maps the unit square, with y up, onto the component. With h = 400, y = 0 lands
                // on pixel row 400 at the bottom and y = 1 lands on row 0 at the top.
                AffineTransform at2 = new AffineTransform();
                at2.translate (0.0, h);
                at2.scale (w, -h);
                itransform.concatenate (at2);
                if (activeView != null && activeView.getTransform () != null) {
                    AffineTransform vtransform = activeView.getTransform ();
                    // Translate and then scale, so a value u is drawn at u * scaleY + translateY
                    // in unit space. toNote inverts exactly this.
                    itransform.translate (0.0, vtransform.getTranslateY ());
                    itransform.scale (1.0, vtransform.getScaleY ());
                }
                // Pixels per unit for drawString. scaleY is negative because of the flipped axis,
                // and that sign turns the inverse-scaled font upright again.
                scaleX = w;
                scaleY = -h * (activeView != null && activeView.getTransform () != null ? activeView.getTransform ().getScaleY () : 1.0);
                gx.setTransform (itransform);
                // The stroke width is in unit coordinates. With h = 400 it is 1 / 400 / 2 =
                // 0.00125, about half a pixel before any view zoom.
                stroke = new BasicStroke (1.0f / h / 2.0f);
                gx.setStroke (stroke);
                double referenceFrequency = 261.63; // C, aka middle C
                // Halves down to the first value at or below 20: 261.63 → 130.815 → 65.4075 →
                // 32.70375 → 16.351875. Doubling once then gives about 32.7 as the lowest C drawn.
                while (referenceFrequency > 20.0)
                    referenceFrequency /= 2.0;
                referenceFrequency *= 2.0;

                double cLinearPitch = TimePoint.fToLinear (referenceFrequency);
                // Nine consecutive groups, each 0.055 linear-pitch units tall, stacked upward from
                // that C.
                for (double i=0.0; i<9.0; i++) {
                    drawPianoKeys (0.055 * i + cLinearPitch, 0.055 * (i + 1.0) + cLinearPitch, gx);
                }

                gx.setColor (Color.BLACK);
                // This resolves to the setFont that Keyboard inherits from JComponent, not the
                // outer override. The text itself is drawn by the outer drawString with the shared
                // labelFont.
                setFont (labelFont);
                // The caption sits at the height that fToLinear gives for 16.0.
                drawString (bundle.getString ("bpm"), 0.1f, (float) TimePoint.fToLinear (16.0));
                Line2D.Double line = new Line2D.Double (0.0, 0.0, 1.0, 0.0);
                int i;
                for (i=0; i<bpmMarks.length; i++) {
                    // bpm / 60 gives beats per second, placed where that frequency would sit on
                    // the pitch axis. For example, 60 bpm is placed at 1.0 and 600 bpm at 10.0.
                    double mark = TimePoint.fToLinear ((double) bpmMarks [i] / 60.0);
                    gx.setColor (Color.DARK_GRAY);
                    line.y1 = mark;
                    line.y2 = mark;
                    gx.draw (line);
                    gx.setColor (Color.BLACK);
                    drawString (String.valueOf (bpmMarks [i]), 0.1f, (float) mark);
                }
                // Puts back the transform as it was on entry, so the rest of Swing's painting is
                // not drawn in unit coordinates.
                gx.setTransform (at);
            } catch (Exception e) {
                e.printStackTrace ();
            }
        }

        public void viewChanged (int kind, Object details) {
            if (kind == 3 || kind == 0)
                repaint ();
        }

        public void activeViewChanged (org.zennenor.util.event.ActiveViewEvent ev) {

            if (activeView != null)
                activeView.removeViewChangeListener (this);

            // The old view is detached first so that it stops sending change events here once it
            // is no longer active.
            activeView = context.getActiveView ();

            if (activeView != null)
                activeView.addViewChangeListener (this);

            repaint ();
        }

        /**
         * Takes y as a fraction of the height, 0 at the bottom, undoes the view's vertical zoom and
         * scroll, and passes the result to linearToF.
         */
        public double toNote (MouseEvent ev) {
            Point pt = ev.getPoint ();
            double u = 1.0 - (double) pt.y / (double) getHeight ();
            if (activeView != null && activeView.getTransform () != null)
                u = (u - activeView.getTransform ().getTranslateY ()) / activeView.getTransform ().getScaleY ();
            double rel = TimePoint.linearToF (u);
            return rel;
        }

        public void mouseClicked (MouseEvent ev) {}
        public void mousePressed (MouseEvent ev) {}
        public void mouseReleased (MouseEvent ev) {}
        public void mouseEntered (MouseEvent ev) {}
        public void mouseExited (MouseEvent ev) {}
    }

    /**
     * The owning window, cast in the constructor. Both the panel and the Keyboard read it for the
     * active view.
     */
    PieceWorkspace context;
    private JLabel positionLabel = new JLabel ("1:1:1");
    private BaseView activeView;

    private static MessageFormat positionFormat = new MessageFormat ("{0}:{1}:{2}");

    private boolean isMac = false;

    /**
     * Tempos to mark on the keyboard, in beats per minute, from fastest to slowest.
     */
    static int [] bpmMarks = new int [] {600, 400, 300, 250, 200, 160, 130, 100, 80, 60, 50, 40, 30, 25, 20, 15, 12, 10, 8, 6, 5, 4};

    /**
     * Reciprocals of scaleX/scaleY that scaledFont was last built from. They are compared on every
     * drawString to decide whether to rebuild it.
     */
    private double inverseScaleX = 1.0;
    private double inverseScaleY = 1.0;
    double scaleX = 1.0;
    double scaleY = 1.0;

    /**
     * Static, so a setFont on any PianoView replaces the label font for every instance.
     */
    static Font labelFont = Font.decode ("Dialog-PLAIN-9");

    static BasicStroke stroke = new BasicStroke (1.0f);

    private Font scaledFont = null;

    Graphics2D graphics;

    /**
     * No transform, no antialiasing, fractional metrics on. It is used only to lay out glyph
     * vectors for multi-line text in drawGlyphText.
     */
    private FontRenderContext fontRenderContext = new FontRenderContext (null, false, true);

    /**
     * scale2 is the pixel height given to the position label. isMac selects the drawGlyphText path
     * in drawString.
     */
    public PianoView (DocumentWindow frame, int scale2) {
        if (HighCContext.osType == 2)
            isMac = true;
        else
            isMac = false;
        // Must come before the Keyboard is created, because the Keyboard constructor reads
        // context.
        context = (PieceWorkspace) frame;
        setPreferredSize (new Dimension (45, 400));
        setLayout (new BorderLayout ());
        Box box = Box.createVerticalBox ();
        box.add (new Keyboard ());
        positionLabel.setPreferredSize (new Dimension (45, scale2));
        positionLabel.setMaximumSize (new Dimension (45, scale2));
        box.add (positionLabel);
        add (box);
        activeViewChanged (null);
        context.addListener (org.zennenor.util.event.ActiveViewEvent.class, this);
    }

    /**
     * Converts the view's horizontal scroll into musical position. Example: translateX -0.5,
     * scaleX 2 and duration 60 give 15 s. At 120 bpm that is 30 beats. With 4 beats per bar that
     * makes bar 7 and beat 2, and with 4 bars per group that makes group 1 and bar 3. Without
     * isStartAt0 the label shows 2:4:3.
     */
    private void updateTimeLabel (BaseView view) {
        ContextProvider prov;
        prov = (ContextProvider) view.getModel ();
        if (prov == null)
            return;
        double duration = prov.getDuration ();
        double xscale = view.getTransform ().getScaleX ();
        double xdelta = -view.getTransform ().getTranslateX ();
        // The offset is a fraction of the full width, hence the multiply by the piece duration.
        // abs keeps the result non-negative whichever sign the translation has.
        double seconds = xdelta / xscale * duration;
        seconds = Math.abs (seconds);

        // Expects the view's visualization to be a MainVisualization whose background is a
        // ScoreGrid. Any other type throws ClassCastException here.
        ScoreGrid grid = ((ScoreGrid) ((MainVisualization) view.getVisualization ()).getBackground ());

        TimeScale ts = grid.timeScale ();
        if (ts == null)
            return;
        double beats = seconds * (ts.getBeatsPerMinute () / 60.0);
        int l = (int) Math.floor (beats);
        int k = l / ts.getBeatsPerBar ();
        int j = l % ts.getBeatsPerBar ();
        int i = k / ts.getGroupBars ();
        k = k % ts.getGroupBars ();

        // Counting starts at 1 unless the time scale starts at 0, so all three fields shift
        // together.
        if (!ts.isStartAt0 ()) {
            i ++;
            k ++;
            j ++;
        }

        positionLabel.setText (positionFormat.format (new Object [] {new Integer (i), new Integer (k), new Integer (j)}));
    }

    public void viewChanged (int kind, Object details) {
        // Only change kinds 0 and 3 move the label. Other kinds are ignored.
        if ((kind == 3 || kind == 0) && activeView != null) {
            updateTimeLabel (activeView);
        }
    }

    public void activeViewChanged (org.zennenor.util.event.ActiveViewEvent ev) {
        if (activeView != null)
            activeView.removeViewChangeListener (this);
        activeView = context.getActiveView ();
        if (activeView != null) {
            activeView.addViewChangeListener (this);
            updateTimeLabel (activeView);
        }
    }

    /**
     * Overrides JComponent.setFont without calling it, so only the shared labelFont is replaced.
     * Clearing scaledFont forces drawString to rebuild its cached derived font.
     */
    public void setFont (Font f) {
        if (labelFont == f || f == null)
            return;
        labelFont = f;
        scaledFont = null;
    }

    /**
     * x and y are in the keyboard's unit coordinates. Requires graphics, scaleX and scaleY from
     * the current paint.
     */
    public void drawString (final String str, final float x, float y) {
        if (!isMac) {
            float _y = y;
            float _x = x;
            final String _str = str;
            // The font is scaled by the inverse of the current transform, so glyphs come out at
            // the font's point size and upright. It is rebuilt only when the cache is empty or
            // either scale has changed.
            if (scaledFont == null || inverseScaleX != 1.0 / scaleX || inverseScaleY != 1.0 / scaleY) {
                inverseScaleX = 1.0 / scaleX;
                inverseScaleY = 1.0 / scaleY;
                AffineTransform at = new AffineTransform ();
                at.scale (inverseScaleX, inverseScaleY);
                scaledFont = labelFont.deriveFont (at);
            }
            try {
                if (graphics.getFont () != scaledFont)
                    graphics.setFont (scaledFont);
                int p = 0;
                if (_str.indexOf ('\n') >= 0) {
                    // Splits at each '\n'. A trailing newline ends the loop without drawing an
                    // empty line.
                    while (p < _str.length ()) {
                        int p2 = _str.indexOf ('\n', p);
                        if (p2 < 0)
                            p2 = _str.length ();
                        graphics.drawString (_str.substring (p, p2), _x, _y);
                        p = p2 + 1;
                        // The step is in unit coordinates and is negative because inverseScaleY is
                        // negative, so each line is drawn lower. Example: size 9 with h = 400
                        // gives 9 × -0.0025 × 1.05 ≈ -0.0236 units, about 9.5 pixels.
                        _y += scaledFont.getSize2D () * inverseScaleY * 1.05;
                    }
                } else {
                    graphics.drawString (_str, _x, _y);
                }
            } catch (RuntimeException e) {
                e.printStackTrace ();
            }
            return;
        }

        drawGlyphText (str, x, y);
    }

    private void drawGlyphText (final String str, final float x, float y) {

        if (graphics.getFont () != labelFont)
            graphics.setFont (labelFont);

        // font to page conversion
        AffineTransform oldAt = null;
        // Temporarily divides the transform by the scales so that drawing happens in page units.
        // The original transform is restored at the end.
        if (scaleX != 1.0 || scaleY != 1.0) {
            oldAt = graphics.getTransform ();
            AffineTransform ut = (AffineTransform) oldAt.clone ();
            ut.scale (1.0 / scaleX, 1.0 / scaleY);
            graphics.setTransform (ut);
        }

        // Positions are scaled up to match. For example, x = 0.1 with scaleX = 45 gives 4.5.
        float _x = (float) (x * scaleX);
        float _y = (float) (y * scaleY);

        try {
            if (str.indexOf ('\n') < 0) {
                graphics.drawString (str, _x, _y);
            } else {
                int p = 0;
                while (p < str.length ()) {
                    int p2 = str.indexOf ('\n', p);
                    if (p2 < 0)
                        p2 = str.length ();
                    // Iterates only the characters from p up to p2, so each line becomes its own
                    // glyph vector.
                    StringCharacterIterator aci = new StringCharacterIterator (str, p, p2, p);
                    GlyphVector glyphVector = labelFont.createGlyphVector (fontRenderContext, aci);
                    graphics.drawGlyphVector (glyphVector, _x, _y);
                    p = p2 + 1;
                    // Page units grow downward here, so a positive step moves to the next line.
                    _y += labelFont.getSize2D () * 1.05;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace ();
        }

        if (oldAt != null)
            graphics.setTransform (oldAt);
    }
}
