package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.SelectedSoundVisualization;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.SelectionVisualization;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

/** interaction state on a piece; draws the current selection. */
public class PieceState extends GraphicState
{
    /**
     * Size in units of pointSize, so the handle keeps its screen size whatever the zoom.
     */
    static int HANDLE_SIZE = 8;

    /**
     * Shared by all instances; drawHandle overwrites it on every call.
     */
    static Rectangle2D rectangle = new Rectangle2D.Double();
    static BasicStroke stroke = new BasicStroke(1);
    protected static SelectedSoundVisualization selsoundviz = new SelectedSoundVisualization();
    protected static SelectionVisualization selviz = new SelectionVisualization(selsoundviz); /* visualization of all selections */

    /** visualization: frame selection */
    public final static int OUTLINE_SELECTION = 1;

    /** visualization: start and end points */
    public final static int BEGIN_END_SELECTION = 2;

    /** visualization: all points */
    public final static int ALL_POINTS_SELECTION = 4;


    /** mouse position point (in a graphic orientation to the piece). */
    protected TimePoint point(MouseTransition t, EventObject o)
    {   Point2D mousePos = toViewingSpace(t.getPoint(o));

        // back from view coordinates to normalized piece coordinates
        try { mousePos = getView().getViewTransform().inverseTransform(mousePos, null); } catch (NoninvertibleTransformException e) {}

        // x is normalized to 0..1 over the piece, so x 0.25 with duration 8 gives t 2. y is linear
        // and converted back to f.
        return new TimePoint(mousePos.getX() * piece().getDuration(), TimePoint.linearToF(mousePos.getY()));
    }
    
    /** snapped point. */
    protected TimePoint snap(TimePoint point)
    {   // try: special handling from piece visualization
        // Without a score grid provider, the point is returned unsnapped.
        if ( !(visualization() instanceof ContextProviderVisualization)) return point;

        ContextProviderVisualization viz = (ContextProviderVisualization) visualization();
        if (viz != null && viz.getScoreGrid() != null)
        {   GraphicContext context = GraphicContext.get();
            // Snapping reads the current GraphicContext, so the view's context is set here and
            // restored afterwards.
            GraphicContext.set(getView().getContext()); // use the context of the view
            // Mutates the given point in place and returns that same object.
            point.setF( viz.getScoreGrid().snapY((PieceManager) manager(), point.getF()) );
            point.setT( viz.getScoreGrid().snapX((PieceManager) manager(), point.getT()) );

            GraphicContext.set(context);
            return point;
        }
        else return point;
    }

    /** draw a point in graphic coordinates */
    protected void drawPoint(GraphicVisitor visitor, TimePoint point)
    {   Point2D ps = new Point2D.Double(3,3);
        visitor.pointSize( ps );
        Point2D point2 = new Point2D.Double(point.getT(), TimePoint.fToLinear(point.getF()));
        // ps is used after pointSize as the size per graphic unit. abs handles a flipped y axis.
        visitor.doShape( new Rectangle2D.Double(point2.getX() - ps.getX(), point2.getY() + ps.getY(),2 * ps.getX(), 2 * Math.abs(ps.getY())),  false);
    }

    /** draw a "handle": a dragable point to help user moving an object, like a sound point. 
     * the point defaults to a size of x=1 y=1 but all coordinates are given in graphic coordinates,
     * so if changing visualization scale, the size will also change. */
    public void drawHandle(GraphicVisitor v, TimePoint pos)
    {   Point2D ps = new Point2D.Double(1,1);
        v.pointSize( ps );
        double sizex = ps.getX();
        // y scale can be negative when the axis is flipped, so only its magnitude sizes the
        // handle.
        double sizey = Math.abs(ps.getY());
        // Centered on pos: sizex 0.5 gives width 4, from t-2 to t+2.
        rectangle.setFrame(pos.getT() - sizex * HANDLE_SIZE / 2, pos.getLinearF() - sizey * HANDLE_SIZE / 2,
            sizex * HANDLE_SIZE, sizey * HANDLE_SIZE);

        // Only the fill is inside the active zone. The outline is drawn after it is closed.
        v.beginActiveZone(this, rectangle);

        StyleSheet style = StyleSheet.get();
        int lineStyle = isEntered() ? Widget.ARMED : Widget.ACTIVE;
        // fill interior of rectangle
        if (isEntered())
            style.drawBackground(v, rectangle, Widget.ARMED);
        else style.drawSelectedBackground(v, rectangle, Widget.ACTIVE);

        v.endActiveZone(this, rectangle);
        style.drawForeground(v, rectangle, lineStyle);
    }

    public void visit(GraphicVisitor v)
    {   if (selection() == null || selection().getSelectionCount() == 0)
            return;

        Object s1 = v.pushTransform(getView().getViewTransform());

        // scale time by the piece duration, so the selection layer is drawn in t,f (score) dimensions.
        AffineTransform at = new AffineTransform();
        // Time is divided by the duration, so t 5 in a 10 long piece maps to 0.5 and selections
        // draw in t,f units.
        at.scale(1.0 / piece().getDuration(), 1);
        Object s2 = v.pushTransform(at);

        if (getView().getVisualization() instanceof ContextProviderVisualization)
        {   ContextProviderVisualization viz = (ContextProviderVisualization) getView().getVisualization();
            selsoundviz.setShowAttributes(viz.isShowSoundAttributes());
        }
        else selsoundviz.setShowAttributes( false);

        selsoundviz.setFeedbackType( getSelectionFeedbackType());

        selviz.visit(v, selection()); // draw selection

        // Popped in reverse order of the pushes.
        v.popTransform(s2);
        v.popTransform(s1);
    }

    /** returns the feedback to use for selections. default: outline */
    public int getSelectionFeedbackType()
    {   return PieceState.OUTLINE_SELECTION; // rectangle around the selected sounds' bounds
    }
    protected ObjectSelection selection()
    {   return (ObjectSelection) ((Editor)getView()).getSelection();
    }

    protected ContextProvider piece()
    {   return (ContextProvider) getView().getModel();
    }

    protected MainVisualization visualization()
    {   return (MainVisualization) getView().getVisualization();
    }

    /**
     * null when the view has no selection.
     */
    protected SimpleDocumentManager manager()
    {   if (selection() == null)
            return null;
        else return selection().getContext();
    }

    public void enter(Transition t, EventObject e)
    {   super.enter(t, e);

        repaint();
    }

    public PieceState(String name)
    {   super(name);
    }
}
