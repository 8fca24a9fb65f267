package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

/**
 * Hit test that keeps the nodes whose shape meets a region.
 */
public class ShapeTrackingView extends StateTrackingView {
    private Shape bounds;
    private Stack boundsStack=new Stack();

    /** Whether a shape must lie wholly inside the region, rather than only meet it. */
    protected boolean containTest=false;

    public final void begin(ModelView n,Shape bounds) {
        this.bounds=bounds;
        boundsStack.clear();
        super.begin(n);
    }
    
    protected final boolean acceptsNode(GraphicNode node) {
        if(node == null)
            return false;
        
        if(node.child != null
        || node.item != null && node.shape != null)
            return true;
        else
            return false;
    }
    
    protected final boolean acceptsShape(Shape s) {
        // Meeting is tested against the region's bounding box only, not its exact outline.
        if(s != null && bounds != null && (containTest ? contains(bounds, s.getBounds2D()) : s.intersects(bounds.getBounds2D())) && currentNode != null) {
            currentNode.shape=s;
            return true;
        } else
            return false;
    }
    
    /** Whether both corners of the bounds b lie in the region r. */
    private static boolean contains(Shape r,Rectangle2D b) {
        return r.contains(b.getMinX(),b.getMinY()) && r.contains(b.getMaxX(),b.getMaxY());
    }

    /**
     * The region is saved and mapped into the inner space. Each push must be paired with
     * restoreTransform, which pops it.
     */
    public final Object pushTransform(AffineTransform t) {
        Object o=super.pushTransform(t);
        boundsStack.push(bounds);
        try {
            t=t.createInverse();
            bounds=t.createTransformedShape(bounds);
        } catch (NoninvertibleTransformException e) {
            RenderContext.warn("Non invertible transform");
            return o;
        }
        return o;
    }
    public final void restoreTransform(Object t) {
        bounds=(Shape)boundsStack.pop();
        super.restoreTransform(t);
    }
}
