/*
 * Replays a visualization without drawing, to build a tree of GraphicNode records for the parts of
 * the model that a subclass's tests pick out. Each enter hook pushes a new node under the current
 * one and each leave or exit hook pops one, so the two must pair up. On the pop, a node that
 * acceptsNode approves is linked into its parent's children, and its root joins the list that
 * getCurrentNode returns. Painted shapes go to acceptsShape, which may record a hit on the current
 * node. A nested transform is tracked only to scale toUnits.
 */
package org.zennenor.util.view;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.zennenor.util.view.interaction.State;

public abstract class StateTrackingView extends Painter {
    /**
     * Head of the collected roots, chained through sibling.
     */
    private transient GraphicNode pendingNode;
    protected transient GraphicNode currentNode;
    protected transient AffineTransform nodeTransform;
    
	
    /**
     * View size set by begin, used by toUnits.
     */
    private transient double scaleX=1;
    private transient double scaleY=1;
    
    /**
     * Images of (1,1) and (0,0) under nodeTransform.
     */
    private Point2D.Double userPoint=new Point2D.Double();
    private Point2D.Double unitPoint=new Point2D.Double();
    private static Point2D.Double unitMax = new Point2D.Double(1.0, 1.0);
    private static Point2D.Double unitMin = new Point2D.Double(0.0, 0.0);
    
    public final void begin(ModelView n) {
        nodeTransform=new AffineTransform();
        pendingNode=null;
        currentNode=null;
        // Painting runs with no graphics given, so the render context fetches the component's own
        // while the visualization calls back into these hooks.
        scaleX=n.getWidth();
        scaleY=n.getHeight();
        super.paintNode(n,null);
    }
    
    /**
     * Returns the head of the collected roots, not the node being built.
     */
    public final GraphicNode getCurrentNode() {
        return pendingNode;
    }

    protected abstract boolean acceptsNode(GraphicNode n);
    protected abstract boolean acceptsShape(Shape p);
    
    private void pushNode(Object a,int n,boolean isSelected) {
        GraphicNode g=new GraphicNode(a,n,isSelected);
        g.parent=currentNode;
        currentNode=g;
    }
    private void advanceNode() {
        if(acceptsNode(currentNode)) {
            // link an accepted node as first child of its parent, then collect its root
            if(currentNode.parent != null && currentNode.parent.child!=currentNode) {
                GraphicNode p=currentNode.parent;
                currentNode.parent=p;
                currentNode.sibling=p.child;
                p.child=currentNode;
            }
            // A root is compared only with the current head, and new roots are prepended.
            if(pendingNode==null)
                pendingNode=currentNode.root();
            else if(currentNode.root()!=pendingNode) {
                GraphicNode g=currentNode.root();
                g.sibling=pendingNode;
                pendingNode=g;
            }
        }
        currentNode=currentNode.parent;
    }
    
    public final boolean enterNode(Object a,boolean isSelected) {
        pushNode(a,-1,isSelected);
        return true;
    }
    public final void leaveNode(Object a) {
        advanceNode();
    }
    public final boolean enterChild(Object a,int n,boolean isSelected) {
        // Plain children get index -1; only enterChildAt records a visual index.
        pushNode(a,-1,isSelected);
        return true;
    }
    public final boolean enterChildAt(Object a,int n,boolean isSelected) {
        pushNode(a,n,isSelected);
        return true;
    }
    public final void leaveChild(Object a,int n) {
        advanceNode();
    }
    public final void exitNode(Object a) {
        advanceNode();
    }
    public final void addData(Object data) {
        if(currentNode!=null) {
            if(currentNode.children==null) {
                currentNode.children=new ArrayList();
            }
            currentNode.children.add(data);
        }
    }
    public final void enterState(State st,Shape p) {
        if(currentNode!=null) {
            currentNode.state=st;
            currentNode.shape=p;
        }
    }
    
    public final void setStroke(Stroke s) {
        if(s instanceof BasicStroke) {
            BasicStroke bs=(BasicStroke)s;
            float f=bs.getLineWidth();
        }
    }

    public final void paintShape(Shape s,boolean fill) {
        // The boolean result is dropped; a hit is kept only through what acceptsShape stores on
        // the current node.
        acceptsShape(s);
    }
    
    /**
     * Text is never hit-tested.
     */
    public final void drawString(String s,float x,float y) {}

    public Object pushTransform(AffineTransform t) {
        AffineTransform oldT=nodeTransform;
        nodeTransform=(AffineTransform)nodeTransform.clone();
        nodeTransform.concatenate(t);
        nodeTransform.transform(unitMax,userPoint);
        nodeTransform.transform(unitMin,unitPoint);
        return oldT;
    }
    public void restoreTransform(Object t) {
        nodeTransform=(AffineTransform)t;
        
        nodeTransform.transform(unitMax,userPoint);
        nodeTransform.transform(unitMin,unitPoint);
    }
    
    public final void toUnits(Point2D p) {
        // Divides by the view size times the unit extents of nodeTransform. For a 200x100 view
        // under the identity, (50,25) becomes (0.25,0.25); unlike RenderContext, there is no y
        // flip here.
        p.setLocation(
            p.getX()/(scaleX*(userPoint.getX() - unitPoint.getX())),
            p.getY()/(scaleY*(userPoint.getY() - unitPoint.getY())));
    }
}
