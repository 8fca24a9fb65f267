package org.zennenor.util.view;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.zennenor.util.view.interaction.State;

/**
 * Base visitor for view traversal. All visiting methods have
 * empty default implementations.
 */
public class ViewVisitor {

    /****************************************
     *
     *  "public" methods for visualization
     *  traversal
     *
     ***************************************/

    /**
     * Paint structure using this visitor.
     * Begins painting with the view's painter, visits the
     * visualization under the view transform, then the interactor,
     * and finally restores the previous painter.
     */
    public final void paint(BaseView view, Graphics2D g2) {
        // The previous painter is saved so a paint nested inside another hands the outer painter
        // back afterwards.
        ViewPainter oldPainter = ViewPainter.current();

        ViewPainter painter = view.getDispatcher();
        // g2 may be null, in which case begin uses the view's own graphics.
        painter.begin(g2);

        // The visualization is visited under the view transform; the interactor is visited after
        // the pop, under the transform set by begin only.
        Object oldT = pushTransform(view.getTransform());
        if (view.getVisualization() != null) {
            view.getVisualization().visit(this, view.getModel());
        }
        popTransform(oldT);

        if (view.getInteractor() != null) {
            view.getInteractor().visit(this);
        }

        // Only reached on normal return; an exception leaves the view's painter current.
        ViewPainter.setCurrent(oldPainter);
    }


    /****************************************
     *
     *  methods used by visualizations
     *
     ***************************************/

    /**
     * Enter node.
     * @return true to continue visit, false if subnodes should be skipped
     */
    public boolean enterNode(Object object, boolean enableScaling) {
        // The defaults visit everything: every enter method and shouldVisit return true.
        return true;
    }

    /**
     * Leave node
     */
    public void leaveNode(Object object) {
    }

    /**
     * @return true to continue visit, false if subnodes should be skipped
     */
    public boolean enterChild(Object node, int index,
                              boolean enableScaling) {
        return true;
    }

    /**
     * Enter a node stored at the given index.
     *
     * @return true to continue visit, false if subnodes should be skipped
     */
    public boolean enterIndexed(Object node, int index,
                                boolean enableScaling) {
        return true;
    }

    /**
     * See enterIndexed
     */
    public void leaveIndexed(Object node, int index) {
    }

    public void finishObject(Object node) {
    }

    /**
     * Test if the given object should be visited.
     *
     * @param obj The individual object to test
     * @return true to visit given child, false to skip subtree
     */
    public boolean shouldVisit(Object obj) {
        return true;
    }

    /**
     * Add data for object.
     */
    public void addData(Object object) {
    }

    public void setNodeState(State state, Shape elemState) {
    }

    /**
     * Push transform.
     *
     * @param t The new transform
     * @return The old transform; null in this implementation.
     */
    public Object pushTransform(AffineTransform t) {
        // The base visitor keeps no transform; a subclass that overrides this must also override
        // popTransform to take back its own token.
        return null;
    }

    public void popTransform(Object oldTransform) {
    }

    /**
     * Scale point so that it gets user coordinates. A no-op
     * in this implementation.
     *
     * @param p The point to scale
     */
    public void toUserPoint(Point2D p) {
    }

    /**
     * Set active paint.
     */
    public void setPaint(Paint paint) {
    }

    public void applyStroke(Stroke stroke) {
    }

    /**
     * Set font.
     */
    public void setFont(Font f) {
    }

    /**
     * Not recursive! Only draw the supplied shape.
     *
     * @param s  The shape to draw.
     * @param fill Fill interior area with current paint prior to painting, if true
     */
    public void visitShape(Shape s, boolean fill) {
    }

    /**
     * The supplied Image is drawn at given coordinates.
     *
     * @param img  The image to draw
     * @param x Image position X coordinate
     * @param y Image position Y coordinate
     */
    public void drawImage(Image img, float x, float y) {
    }

    /**
     * Draw the string at the given offsets.
     */
    public void drawString(String str, float xOffset, float yOffset) {
    }
}
