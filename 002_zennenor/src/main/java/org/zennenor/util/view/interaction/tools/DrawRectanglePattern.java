/*
 * Tracks a rubber-band rectangle in viewing space. Enter records the press point and a zero-size
 * rectangle, and each drag reshapes the rectangle to span the press point and the pointer. Visit
 * outlines the rectangle, and leave hands it to the subclass when the exit came from a release.
 * The rectangle is null outside the state, and both the drag action and visit check for that.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.Release;

/**
 * Abstract class which generalizes the creation of a rectangle pattern on the
 * screen, while dragging the mouse from the virtual space (e.g. to select
 * objects in the map).
 */

public abstract class DrawRectanglePattern extends GraphicState {

    protected float[] dashes = new float[] { 4, 4 };
    protected BasicStroke stroke = new BasicStroke(1);
    protected Paint selectionColor = Color.BLACK;
    /**
     * Null whenever the state is not active. A new object is made on each enter, so a subclass may
     * keep the one it is given.
     */
    protected transient Rectangle2D rectangle;
    protected transient Point2D startPos;

    public DrawRectanglePattern() {
        this("DrawRectanglePattern");
    }

    public DrawRectanglePattern(String name) {
        super(name);
        // ready to accept drag
        add(new Drag() {
            public void action(EventObject evt) {
                if (rectangle != null) {
                    Point2D current = toViewingSpace(getPoint(evt));
                    // Using the minimum corner plus the absolute size keeps width and height
                    // non-negative whichever way the mouse moves: start (10,20) and pointer (4,25)
                    // give x 4, y 20, width 6, height 5.
                    rectangle.setFrame(Math.min(current.getX(), startPos.getX()), Math.min(current.getY(),
                      startPos.getY()), Math.abs(current.getX() - startPos.getX()),
                        Math.abs(current.getY() - startPos.getY()));
                    getView().repaint();
                }
            }
        });
    }

    public void enter(Transition trigger, EventObject in) {
        super.enter(trigger, in);
        // get start pos
        startPos = toViewingSpace(((MouseTransition) trigger).getPoint(in));
        rectangle = new Rectangle2D.Double(startPos.getX(), startPos.getY(), 0.0, 0.0);
    }

    public void leave(Transition trigger, EventObject in) {
        // Any other exit discards the rectangle without calling the subclass, and the modifiers
        // passed are those of the release event.
        if (trigger instanceof Release && rectangle != null)
            rectangleDrawn(rectangle, ((Release) trigger).getMouseEvent(in).getModifiersEx());
        getView().repaint();
        rectangle = null;
        super.leave(trigger, in);
    }

    public void visit(GraphicVisitor visitor) {
        if (rectangle != null) {
            GraphicContext ctx = GraphicContext.get();
            // The line width is the reciprocal of maxPointSize, matching the polyline tool's
            // outline.
            ctx.setLineWidth(1 / ctx.maxPointSize(1, 1));
            ctx.setStroke(stroke);
            ctx.setPaint(selectionColor);
            ctx.draw(rectangle);
        }
    }

    protected abstract void rectangleDrawn(Rectangle2D rectangle, int modifiers);

    public Paint getColor() {
        return selectionColor;
    }

    public void setColor(Paint color) {
        this.selectionColor = color;
    }

    public BasicStroke getStroke() {
        return stroke;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

}
