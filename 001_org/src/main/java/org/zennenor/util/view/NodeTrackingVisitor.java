package org.zennenor.util.view;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.zennenor.util.view.interaction.State;

/**
 * Build list of view nodes corresponding to traversal.
 *
 * This can be used as a basis for implementing picking
 * on model nodes with shapes associated.
 */
public abstract class NodeTrackingVisitor extends ViewVisitor {

    // Root of view node structure
    private transient ViewNode firstNode;

    /**
     * Innermost node not yet finished; null outside a traversal.
     */
    protected transient ViewNode topNode;

    /**
     * Starts as the identity on each begin and is kept apart from the painter's transform.
     */
    protected transient AffineTransform transform;

    private transient double viewWidth = 1;
    private transient double viewHeight = 1;

    /**
     * Clears the node tree and runs the traversal at once through paint, with no graphics, so the
     * painter uses the view's own.
     */
    public final void begin(BaseView view) {
        this.transform = new AffineTransform();
        this.firstNode = null;
        this.topNode = null;
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();

        // Initiate traversal
        super.paint(view, null);
    }

    public final ViewNode getFirstNode() {
        return this.firstNode;
    }

    protected abstract boolean isValidNode(ViewNode n);

    /**
     * Check if a picking point lies within shape, and
     * update model node accordingly with pick information.
     *
     * @return true if pointer lies inside shape.
     */
    protected abstract boolean acceptShape(Shape s);

    /**
     * Unit and origin points under the current transform,
     * used to convert lengths to user coordinates.
     */
    private Point2D.Double scaledUnit = new Point2D.Double();
    private Point2D.Double scaledOrigin = new Point2D.Double();

    // Preserved static unity point
    private static Point2D.Double unitPoint = new Point2D.Double(1, 1);
    private static Point2D.Double originPoint = new Point2D.Double(0, 0);


    /**
     * pos is -1 for nodes not entered by index.
     */
    private void pushNode(Object object, int pos, boolean enableScaling) {
        ViewNode n = new ViewNode(object, pos, enableScaling);
        n.parent = topNode;
        topNode = n;
    }

    /**
     * Every finish must match an earlier enter: with no open node, topNode.parent throws. Invalid
     * nodes are dropped but still popped.
     */
    private void finishNode() {
        if (isValidNode(topNode)) {
            ViewNode n = topNode;

            // Link node as first child of its parent,
            // unless it is already linked there
            if (n.parent != null && n.parent.child != n) {
                n.next = n.parent.child;
                n.parent.child = n;
            }

            // Add the root of the node to the global list
            if (this.firstNode == null) {
                this.firstNode = n.getRoot();
            }else if (n.getRoot() != this.firstNode) {
                n = n.getRoot();
                n.next = this.firstNode;
                this.firstNode = n;
            }
        }
        topNode = topNode.parent;
    }

    /**
     * Enter node.
     * @return true to continue visit, false if subnodes should be skipped
     */
    public final boolean enterNode(Object object, boolean enableScaling) {
        pushNode(object, -1, enableScaling);
        return true;
    }

    /**
     * Leave node
     */
    public final void leaveNode(Object object) {
        finishNode();
    }

    /**
     * @return true to continue visit, false if subnodes should be skipped
     */
    public final boolean enterChild(Object node, int index,
                              boolean enableScaling) {
        pushNode(node, -1, enableScaling);
        return true;
    }

    /**
     * See enterChild
     */
    public final boolean enterIndexed(Object node, int index,
                                boolean enableScaling) {
        pushNode(node, index, enableScaling);
        return true;
    }

    /**
     * See enterIndexed
     */
    public final void leaveIndexed(Object node, int index) {
        finishNode();
    }

    public final void finishObject(Object node) {
        finishNode();
    }

    /**
     * Add node data
     */
    public final void addData(Object object) {
        // The data list is created on first use; data arriving with no open node is dropped.
        if (topNode != null) {
            ViewNode n = topNode;
            if (n.data == null) {
                n.data = new ArrayList<>();
            }
            n.data.add(object);
        }
    }

    public final void setNodeState(State state, Shape shape) {
        if (topNode != null) {
            topNode.state = state;
            topNode.shape = shape;
        }
    }

    public final void applyStroke(Stroke stroke) {
        if (stroke instanceof BasicStroke) {
            ((BasicStroke)stroke).getLineWidth();
        }
    }

    /**
     * Only hit testing happens here, so the fill flag does not matter.
     */
    public final void visitShape(Shape s, boolean fill) {
        acceptShape(s);
    }

    public final void drawString(String str,
                                 float xOffset, float yOffset) {
    }

    /**
     * Push transform, concatenating it to the current one.
     */
    public Object pushTransform(AffineTransform t) {
        Object oldT = transform;
        transform = (AffineTransform)transform.clone();
        transform.concatenate(t);

        // These points give the current scale used by toUserPoint.
        transform.transform(unitPoint, scaledUnit);
        transform.transform(originPoint, scaledOrigin);
        return oldT;
    }

    public void popTransform(Object oldTransform) {
        transform = (AffineTransform)oldTransform;

        transform.transform(unitPoint, scaledUnit);
        transform.transform(originPoint, scaledOrigin);
    }

    /**
     * Convert length point to corresponding point in user
     * coordinates.
     */
    public final void toUserPoint(Point2D p) {
        // Divides by the transform scale times the view size: with scale(0.01, 0.02) in a 200x100
        // view, (10,10) becomes (5,5). Before any pushTransform both points are (0,0) and the
        // result is infinite or NaN.
        p.setLocation(
            p.getX() /
            ((scaledUnit.getX() - scaledOrigin.getX()) * viewWidth),
            p.getY() /
            ((scaledUnit.getY() - scaledOrigin.getY()) * viewHeight));
    }
}
