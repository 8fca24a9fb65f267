/*
 * Base visitor that walks a view's visualization and builds a tree of Graphic nodes that follows
 * the nesting of objects, lists and list items. A node is kept when the subclass's toAdd accepts
 * it. push opens a node under the current one, and pop either links the node into the result or
 * drops it. The visitor also tracks the local transform so that subclasses can test shapes in
 * local coordinates, caching the images of (0,0) and (1,1) to convert between pixels and local
 * units. visit(View) resets all state and is the entry point for each traversal.
 */
package org.zennenor.util.view;

import java.awt.BasicStroke;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.zennenor.util.view.interaction.State;

/**
 * Abstract selector of graphics produced by the visualization of an object.
 */

public abstract class ObjectSelector extends GraphicVisitor {

  /**
   * Head of a sibling chain of kept root nodes; stays null when nothing was accepted.
   */
  protected transient Graphic result;
  /**
   * Line width of the last BasicStroke set, starting at 1.
   */
  protected transient double currentWidth = 1;
  
  // subject to changes as we traverse the tree
  
  protected transient Graphic current;
  protected transient AffineTransform localTransform;
  /**
   * View width and height in pixels, used to turn local unit sizes into pixels.
   */
  protected transient double scaleX = 1, scaleY = 1;
  
  // computed from localTransform
  
  protected Point2D.Double onet = new Point2D.Double();
  protected Point2D.Double origint = new Point2D.Double();
  
  protected final static Point2D.Double one = new Point2D.Double(1.0,1.0);
  protected final static Point2D.Double origin = new Point2D.Double(0.0,0.0);
  
  public void visit(View view) {
    // Starts from an identity transform, because pushTransform clones and builds on the current
    // one.
    localTransform = new AffineTransform();
    
    // initialize values
    
    result = null;
    currentWidth = 1;
    current = null;
    scaleX = view.getWidth();
    scaleY = view.getHeight();
    super.visit(view, null);
  }
  
  public Graphic getResult() { return result; }
  
  protected abstract boolean toAdd(Graphic graphic);
  protected abstract boolean toAdd(Shape shape, boolean filled);

  /**
   * Links g into its parent unless it is already the parent's child field, then merges its root
   * into the result. Separate top-level hits A and then B leave result = B with B.sibling = A.
   */
  protected void addObject(Graphic g) {
    if(g.parent != null && g.parent.child != g) { g.parent.addChild(g); }
    if(result == null) { result = g.root(); }
    else {
      if(g.root() != result) {
        Graphic root = g.root();
        root.sibling = result;
        result = root;
      }
    }
  }

  protected void push(Object o, int index, boolean rollover) {
    Graphic graphic = new Graphic(o,index,rollover);
    graphic.parent = current;
    current = graphic;
  }
  
  protected void pop(Object object) {
    // Needs a matching push first; afterwards the parent becomes current again whether or not the
    // node was kept.
    if(toAdd(current)) { addObject(current); }
    current = current.parent;
  }

  public boolean visitChildren(Object object) { 
    if(current == null) { return false; }
    // Descends when the open node is already accepted or its containsChildren flag is false.
    return toAdd(current) || !current.containsChildren;
  }

  public boolean beginObject(Object object, boolean rollover) {
    push(object,-1,rollover);
    return true;
  }
  
  public void endObject(Object object) { pop(object); }
  
  public boolean beginList(Object list, int size, boolean rollover) {
    push(list,-1,rollover);
    return true;
  }
  public boolean beginListItem(Object item, int index, boolean rollover) {
    push(item,index,rollover);
    return true;
  }
  public void endListItem(Object item, int index) { pop(item); }
  public void endList(Object list) { pop(list); }
  
  public void endAnnotation(Object annotation) {
    // Records the annotation on the enclosing node when its annotation ends.
    if(current != null) { current.addAnnotation(annotation); }
  }
  
  public void beginActiveZone(State interactor, Shape shape) {
    // Later active zones in the same node overwrite the earlier interactor and shape.
    if(current != null) {
      current.lastInteractor = interactor;
      current.lastShape = shape;
    }
  }
  
  public void setStroke(Stroke stroke) {
    // Other stroke types are ignored, which keeps the previous width.
    if(!(stroke instanceof BasicStroke)) { return; }
    currentWidth = ((BasicStroke) stroke).getLineWidth();
  }
  
  /**
   * The boolean is discarded; subclasses record hits on the current node inside toAdd.
   */
  public void doShape(Shape shape, boolean filled) { toAdd(shape, filled); }
  
  /**
   * Images and text never produce hits.
   */
  public void doImage(Image image, AffineTransform position) {}
  public void doText(String text, float x, float y) {}
  
  public Object pushTransform(AffineTransform transform) {
    Object o = localTransform;
    
    // Cloning leaves the returned previous transform unchanged so popTransform can restore it.
    localTransform = (AffineTransform) localTransform.clone();
    localTransform.concatenate(transform);
    
    localTransform.transform(one,onet);
    localTransform.transform(origin,origint);
    
    return o;
  }
  
  public void popTransform(Object restore) {
    localTransform = (AffineTransform) restore;
    
    localTransform.transform(one,onet);
    localTransform.transform(origin,origint);
  }
  
  public void setTransform(AffineTransform t) {
    localTransform = t;
   
    localTransform.transform(one,onet);
    localTransform.transform(origin,origint);
  }
  
  // --- graphic point size computations
  
  protected final double sizeX() { return (onet.getX() - origint.getX()) * scaleX; }
  protected final double sizeY() { return (onet.getY() - origint.getY()) * scaleY; }
  
  /**
   * Turns a pixel size into local units; 4 pixels at 100 pixels per unit gives 0.04.
   */
  public void pointSize(Point2D p) {
    p.setLocation(p.getX()/sizeX(), p.getY()/sizeY());
  }
}
