/*
 * Displays a piece and draws a vertical time line cursor at the playback or computing position.
 * While the cursor is shown the view renders into an off-screen image, preferring a
 * hardware-accelerated VolatileImage, so moving the cursor only redraws that image plus a line.
 * setTimeLinePosition updates the shared position, color and buffer flag under the view's lock and
 * paintComponent reads a snapshot of them. Clones made by makeClone form a chain that receives the
 * position when this view does not show it. Tooltips map the mouse to seconds and hertz, snapped
 * to the score grid.
 */
package org.zennenor.upic.app;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.ImageCapabilities;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.VolatileImage;
import java.text.MessageFormat;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.MainDocumentView;
import org.zennenor.util.view.ManagedEditor;
import org.zennenor.util.view.View;
import org.zennenor.util.view.Visualization;

/**
 * A view of a piece that can draw a buffered time line cursor.
 */
public class PieceView extends MainDocumentView {

    private static final long serialVersionUID = 1L;
    public static final Color background = java.awt.Color.WHITE;
    public static final Color foreground = java.awt.Color.BLACK;
    public static final Color computingForeground = java.awt.Color.LIGHT_GRAY;
    
    /**
     * Cursor color, used unless the visualization is a PieceVisualization, whose foreground color
     * takes precedence.
     */
    Color color = foreground;
    /**
     * True while the cursor position is non-negative; only then is the off-screen image used.
     */
    boolean useBuffer = false;
    boolean bufferValid = false;
    Image imageBuffer = null;
    /**
     * Cursor time in seconds; a negative value means no cursor.
     */
    double timeLinePosition = -1;
    /**
     * Head of a chain of views made by makeClone, each linking to the next through this field.
     */
    PieceView clone = null;
    
    static BasicStroke stroke = new BasicStroke(1.5f);

    public PieceView(SimpleDocumentManager m) {
        super(m);
        setBackground(background);
    }
    
    public PieceView(SimpleDocumentManager m, Visualization vis) {
        super(m, vis);
        setBackground(background);
    }

    public View makeClone() {
        PieceView v = new PieceView(manager);
        // The new view is put at the front of the chain, so views are linked from newest to
        // oldest.
        v.clone = clone;
        clone = v;
        return v;
    }

    public void clearClones() {
        if (clone != null)
            clone.clearClones();
        clone = null;
    }

    public void repaint() {
        // Marks the image stale so the next paint redraws the piece; setTimeLinePosition calls
        // super.repaint instead, which keeps the image and only moves the line.
        bufferValid = false;
        super.repaint();
    }

    
    void updateBuffer(boolean forceUpdate) {
        boolean redraw = !bufferValid || forceUpdate;

        Dimension size = getSize();
        // Size changes force a new image; an accelerated one is tried first and a plain image is
        // used when that fails.
        if (imageBuffer == null ||
            imageBuffer.getWidth(this) != size.width ||
            imageBuffer.getHeight(this) != size.height) {
            redraw = true;
            try {
                imageBuffer = createVolatileImage
                    (size.width, size.height, new ImageCapabilities(true));
            } catch (AWTException ae) { // hardware accelerated version not available
                imageBuffer = createImage(size.width, size.height);
            }                    
        }

        // Creating an image can yield null, for example for a zero size, and painting then falls
        // back to drawing directly.
        if (imageBuffer == null) {
            return;
        }

        Graphics g = imageBuffer.getGraphics();
            
        if (redraw && g instanceof Graphics2D) {
            Graphics2D g2 = ((Graphics2D) g);
            super.paintComponent(g2);
            bufferValid = true;
        }
        g.dispose();
    }

    protected void paintComponent (Graphics g) {
        boolean buffer;
        double timeLinePosition = -1;
        Color color = foreground;
            
        int loops = 0;            

        // The fields are copied under the lock because setTimeLinePosition can change them from
        // another thread during painting.
        synchronized (this) {
            buffer = useBuffer;
            timeLinePosition = this.timeLinePosition;
            if (getVisualization() instanceof PieceVisualization)
                color = ((PieceVisualization) getVisualization()).
                    getForeground();
            else
                color = this.color;
        }

        if (buffer) {
            do {
                int v = 0;

                // A plain image is treated as incompatible, so it is dropped and rebuilt; a
                // restored VolatileImage keeps its surface but must be redrawn.
                if (imageBuffer != null && imageBuffer instanceof VolatileImage)
                    v = ((VolatileImage) imageBuffer).
                        validate(getGraphicsConfiguration()); 
                else
                    v = VolatileImage.IMAGE_INCOMPATIBLE;

                boolean redraw = false;
                if (imageBuffer == null || v == VolatileImage.IMAGE_RESTORED) {
                    redraw = true;
                }
                else if (v == VolatileImage.IMAGE_INCOMPATIBLE) {
                    imageBuffer = null; 
                    redraw = true;
                }
                    
                updateBuffer(redraw);
                if (imageBuffer != null)
                    g.drawImage(imageBuffer, 0, 0, this); 
                else {
                    System.err.println("oups");
                    super.paintComponent(g); 
                }
            } while (imageBuffer != null && 
                     imageBuffer instanceof VolatileImage &&
                     ((VolatileImage) imageBuffer).contentsLost());
        } else {
            imageBuffer = null;
            super.paintComponent(g); 
        }

        if (timeLinePosition >= 0 && g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            
            AffineTransform vtransform = getViewTransform();
            if (vtransform == null) return;
            double x = 0;
            
            // translateX is in view widths and scaleX stretches the whole piece over the width:
            // with width 800, a 10 s piece, translateX -0.25 and scaleX 2, a cursor at 5 s lands
            // at -200 + 5*80*2 = 600 pixels.
            x = vtransform.getTranslateX()*getWidth() +
                timeLinePosition*getWidth()/getPiece().getDuration()*vtransform.getScaleX();

            // A cursor that falls outside the visible width is not drawn.
            if (x < 0 || x > getWidth()) 
                return;
                
            g2.setStroke(stroke);
            g2.setColor(color);
            g2.draw(new Line2D.Double(x,0,x,getHeight()));
        }
    }


    ContextProvider getPiece() { return (ContextProvider) getModel(); }
    
    public void setTimeLinePosition(double position, 
                                    Color color) {
        boolean repaint = false;
        boolean wasShown = false;
        double oldPosition = -1;
        synchronized (this) {
            useBuffer = position >= 0;
            oldPosition = this.timeLinePosition;
            this.timeLinePosition = position;
            this.color = color;
                
            AffineTransform vtransform = getViewTransform();

            // The visible time span, the inverse of the mapping used in paintComponent: translateX
            // -0.25, scaleX 2 and a 10 s piece give start 1.25 s and end 6.25 s.
            double start = -1*vtransform.getTranslateX()/vtransform.getScaleX()*getPiece().getDuration();
            double end = (1 - vtransform.getTranslateX())/vtransform.getScaleX()*getPiece().getDuration();
            wasShown = oldPosition >= 0 && oldPosition >= start && oldPosition <= end;
                
	       // A repaint is needed only when the cursor is on and inside the visible span.
	       repaint = (useBuffer && 
                       (position >= start &&
                        position <= end));
            

        }
        if (repaint)
            super.repaint();
        else {
            // When the new position is hidden, the view is still repainted if the old cursor was
            // visible, so that it gets erased; the position then goes down the clone chain.
            if (wasShown)
                super.repaint();
            if (clone != null)
                clone.setTimeLinePosition(position, color);
        }
    }

    public String getToolTipText(MouseEvent e) {
        return toolTipText(this, e);
    }

    public static String toolTipText(Editor editor, MouseEvent e) {
        if (editor.isUseToolTip() &&
            editor.getInteractor() != null) {
            
            Container parent = editor.getTopLevelAncestor();
            // No tooltip is shown while the containing window is not the active one.
            if (parent != null &&
                parent instanceof Window &&
                !((Window) parent).isActive()) 
                return null;
                        
            Point2D p = editor.getInteractor().toViewingSpace(e.getPoint());
            try {
                // A transform that cannot be inverted leaves the point in viewing space, so the
                // values are approximate rather than failing.
                p = editor.getViewTransform()
                    .inverseTransform(p, null);                
            } catch (NoninvertibleTransformException nte) {}
			
            ContextProvider piece = (ContextProvider) editor.getModel();
            // x is a fraction of the piece's duration, so 0.5 on a 10 s piece is 5 s; y goes
            // through TimePoint.linearToF to give hertz.
            TimePoint tp = new TimePoint(p.getX()*piece.getDuration(),
                                         TimePoint.linearToF(p.getY()));
            snap(editor, tp);

            // Gives text such as "5 s, 440 Hz", with at most two decimals.
            return MessageFormat.format("{0,number,#0.##} s, {1,number,#0.##} Hz", 
                                        new Object[]{ Double.valueOf(tp.getT()),
                                                      Double.valueOf(tp.getF())});

        }
        return null;
    }


    protected static TimePoint snap(View view, TimePoint point) {
        // The view must have a ContextProviderVisualization and be a ManagedEditor whose manager
        // is a PieceManager; other types make the casts throw.
        ContextProviderVisualization cpVis = 
            (ContextProviderVisualization) view.getVisualization();
        GraphicContext CONTEXT = GraphicContext.get();
        // The global graphic context is swapped to this view's context while snapping and restored
        // afterwards, so the grid uses this view's settings.
        GraphicContext.set(view.getContext());
        point.setF(cpVis.getScoreGrid().
                   snapY((PieceManager) ((ManagedEditor) view).getManager(), point.getF()));
        point.setT(cpVis.getScoreGrid().
                   snapX((PieceManager) ((ManagedEditor) view).getManager(), point.getT()));
        GraphicContext.set(CONTEXT);
        return point;
    }
}
