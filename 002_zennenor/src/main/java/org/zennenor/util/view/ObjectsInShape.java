/*
 * Selects the graphics whose shapes intersect the bounds of a selection shape. The shape is mapped
 * into each local coordinate system by the inverse transform on pushTransform and restored from a
 * stack on popTransform. A node is kept when it has an object and a hit shape, or when it has a
 * kept child.
 */
package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

public class ObjectsInShape extends ObjectSelector {
  
  protected Shape shape;
  
  Stack tShapes = new Stack();
  
  public void visit(View view, Shape s) {
    this.shape = s;
    tShapes.clear();
    
    super.visit(view);
  }
  
  protected boolean toAdd(Graphic g) {
    return (g != null &&
        ((g.object != null && g.lastShape != null) ||
         g.child != null));
  }
  
  protected boolean shapeTest(Shape clip, Shape test) {
    // Tests against the bounding rectangle of the selection shape, not its exact outline, so a
    // shape in an empty corner of a rotated selection's box still counts.
    Rectangle2D cr = clip.getBounds2D();
    if(!test.intersects(cr)) { return false; }
    return true;
  }
  
  protected boolean toAdd(Shape s, boolean fill) {
    if(s != null && shape != null && shapeTest(shape, s) && current != null) {
      current.lastShape = s;
      current.localTransform = localTransform;
      return true;
    }
    return false;
  }
  
  public Object pushTransform(AffineTransform t) {
    Object o = super.pushTransform(t);
    
    // clip shape transform
    
    tShapes.push(shape);
    try { t = t.createInverse(); }
    catch (NoninvertibleTransformException ex) {
      GraphicContext.get().warning("Non invertible transform");
      // The shape then stays in the outer coordinates for everything drawn under this transform.
      return o;
    }
    shape = t.createTransformedShape(shape);
    
    return o;
  }
  
  public void popTransform(Object restore) {
    
    // clip shape transform
    
    shape = (Shape) tShapes.pop();
   
    super.popTransform(restore);
  }
}
