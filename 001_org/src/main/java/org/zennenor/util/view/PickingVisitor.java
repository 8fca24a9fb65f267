package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Stack;

/**
 * Hit testing on view nodes with shapes assigned.
 * A node is hit when its shape contains the pointer,
 * which is kept in the coordinate system of the current
 * transform.
 */
public class PickingVisitor extends NodeTrackingVisitor {
    private Point2D pointer;

    // Saved pointers, restored when popping transforms
    private Stack pointerStack = new Stack();

    /**
     * pointer is in view coordinates; the stack is cleared so a traversal that ended early leaves
     * no stale pointers behind.
     */
    public final void beginAt(BaseView view, Point2D pointer) {
        this.pointer = pointer;
        pointerStack.clear();
        super.begin(view);
    }

    /**
     * A node is kept when it has a child, or when entity, shape and point are all set.
     */
    protected boolean isValidNode(ViewNode n) {
        if (n == null ||
            ((n.object == null || n.shape == null || n.point == null) &&
            n.child == null)) {
            return false;
        }
        return true;
    }

    /**
     * Indicate hit. Check if pointer lies inside shape,
     * and if it does, update topNode with shape and
     * pointer (in same coordinate system).
     *
     * @return true if pointer lies inside shape.
     */
    protected final boolean acceptShape(Shape s) {
        // The hit is recorded on the innermost open node; a later hit on the same node overwrites
        // it.
        if (s == null || pointer == null || !s.contains(pointer) ||
            topNode == null) {
            return false;
        }
        topNode.point =
        pointer;
        topNode.shape = s;
        return true;
    }

    public final Object pushTransform(AffineTransform t) {
        Object oldT = super.pushTransform(t);

        // The pointer is saved before inverting, so popTransform restores it even when inversion
        // fails; a non-invertible transform leaves the pointer unchanged.
        pointerStack.push(pointer);
        try {
            pointer = t.inverseTransform(pointer, null);
        } catch (NoninvertibleTransformException _e) {
            System.err.println("non invertible t");
        }
        return oldT;
    }

    public final void popTransform(Object oldTransform) {
        pointer = (Point2D)pointerStack.pop();

        super.popTransform(oldTransform);
    }

    /**
     * The nodes hit by the last traversal, or null when nothing was hit.
     */
    public final ViewNode hit() {
        return getFirstNode();
    }
}
