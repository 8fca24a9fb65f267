/*
 * Hit-tests a point against the shapes a visualization would paint. begin stores the point and
 * replays the painting. Every transform push maps the point into the inner coordinate space, so
 * each painted shape is tested in its own coordinates. A shape containing the point stamps the
 * point and shape on the node being built.
 */
package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Stack;

public class PointTrackingView extends StateTrackingView {
    private Point2D lastPoint;
    private Stack pointStack=new Stack();

    public final void begin(ModelView n,Point2D xy) {
        lastPoint=xy;
        pointStack.clear();
        super.begin(n);
    }
    
    protected boolean acceptsNode(GraphicNode node) {
        if(node == null)
            return false;
        
        // A node is kept when it has accepted children, or when it is an item that a hit gave both
        // a shape and a location.
        if(node.child != null
        || node.item != null && node.shape != null && node.location != null)
            return true;
        else
            return false;
    }
    
    protected final boolean acceptsShape(Shape s) {
        if(s != null && lastPoint != null && s.contains(lastPoint) && currentNode != null) {
            currentNode.location=lastPoint;
            currentNode.shape=s;
            return true;
        } else
            return false;
    }
    
    /**
     * The point is saved and mapped into the inner space. Under a non-invertible t nothing is hit.
     * Each push must be paired with restoreTransform, which pops it.
     */
    public final Object pushTransform(AffineTransform t) {
        Object o=super.pushTransform(t);
        pointStack.push(lastPoint);
        try {
            lastPoint=(lastPoint == null) ? null : t.inverseTransform(lastPoint,null);
        } catch (NoninvertibleTransformException e) {
            System.err.println("non invertible t");
            lastPoint=null;
        }
        return o;
    }
    public final void restoreTransform(Object t) {
        lastPoint=(Point2D)pointStack.pop();
        super.restoreTransform(t);
    }
}
