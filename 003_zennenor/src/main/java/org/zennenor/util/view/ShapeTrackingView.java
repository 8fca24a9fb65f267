package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.Stack;

/**
 * Hit test that keeps the nodes whose shape meets a region.
 */
public class ShapeTrackingView extends StateTrackingView {
    private Shape bounds;
    private Stack boundsStack=new Stack();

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
        // Tests against the region's bounding box only, not its exact outline.
        if(s != null && bounds != null && s.intersects(bounds.getBounds2D()) && currentNode != null) {
            currentNode.shape=s;
            return true;
        } else
            return false;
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
