package org.zennenor.util.view;

import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.zennenor.util.view.interaction.State;

/**
 * Simple visitor which delegates all operations to another
 * visitor. Only visitShape can be overridden.
 */
public class DelegatingVisitor extends ViewVisitor {

    /**
     * Receives every call; it is not checked for null.
     */
    private ViewVisitor delegate;

    /**
     * paint is inherited and final, so painting a DelegatingVisitor begins the view's painter
     * itself while transforms and nodes go through the delegate.
     */
    public DelegatingVisitor(ViewVisitor delegate) {
        this.delegate = delegate;
    }

    /**
     * Enter node.
     *
     * @return true to continue visit, false if subnodes should be skipped
     */
    public final boolean enterNode(Object object, boolean enableScaling) {
        // Whether the subtree is skipped is decided by the delegate.
        return delegate.enterNode(object, enableScaling);
    }

    /**
     * Leave node
     */
    public final void leaveNode(Object object) {
        delegate.leaveNode(object);
    }

    /**
     * @return true to continue visit, false if subnodes should be skipped
     */
    public final boolean enterChild(Object node, int index,
                              boolean enableScaling) {
        return delegate.enterChild(node, index, enableScaling);
    }

    /**
     * Enter a node stored at the given index.
     *
     * @return true to continue visit, false if subnodes should be skipped
     */
    public final boolean enterIndexed(Object node, int index,
                                boolean enableScaling) {
        return delegate.enterIndexed(node, index, enableScaling);
    }

    /**
     * See enterIndexed
     */
    public final void leaveIndexed(Object node, int index) {
        delegate.leaveIndexed(node, index);
    }

    public final void finishObject(Object node) {
        delegate.finishObject(node);
    }

    /**
     * Test if the given object should be visited.
     *
     * @param obj The individual object to test
     * @return true to visit given child, false to skip subtree
     */
    public final boolean shouldVisit(Object obj) {
        return delegate.shouldVisit(obj);
    }

    /**
     * Add data for object.
     */
    public final void addData(Object object) {
        delegate.addData(object);
    }

    public final void setNodeState(State state, Shape elemState) {
        delegate.setNodeState(state, elemState);
    }

    /**
     * Push transform.
     *
     * @return The old transform, as returned by the delegate.
     */
    public final Object pushTransform(AffineTransform t) {
        // The token comes from the delegate and must be handed back through popTransform
        // unchanged.
        return delegate.pushTransform(t);
    }

    public final void popTransform(Object oldTransform) {
        delegate.popTransform(oldTransform);
    }

    /**
     * Scale point so that it gets user coordinates.
     *
     * @param p The point to scale
     */
    public final void toUserPoint(Point2D p) {
        // The conversion uses the delegate's transform state, not this visitor's.
        delegate.toUserPoint(p);
    }

    /**
     * Set active paint.
     *
     * @param paint
     */
    public final void setPaint(Paint paint) {
        delegate.setPaint(paint);
    }

    public final void applyStroke(Stroke stroke) {
        delegate.applyStroke(stroke);
    }

    /**
     * Set font.
     *
     * @param f
     */
    public final void setFont(Font f) {
        delegate.setFont(f);
    }

    /**
     * Not recursive! Only draw this particular shape.
     *
     * @param s
     * @param fill Fill interior area with current paint prior to painting, if true
     */
    public void visitShape(Shape s, boolean fill) {
        // The only non-final method: a subclass can drop or replace shapes here and call super to
        // pass them on.
        delegate.visitShape(s, fill);
    }

    /**
     * Draw image at supplied coordinates (in user space).
     *
     * @param img
     * @param x Image position X coordinate
     * @param y Image position Y coordinate
     */
    public final void drawImage(Image img, float x, float y) {
        delegate.drawImage(img, x, y);
    }

    /**
     * Draw string at given offsets.
     *
     * @param str The string to draw
     * @param xOffset Offset, X direction
     * @param yOffset Offset, Y direction
     */
    public final void drawString(String str, float xOffset, float yOffset) {
        delegate.drawString(str, xOffset, yOffset);
    }
}
