/*
 * Finds the graphics whose drawn shapes contain a given point. The point is carried into each
 * local coordinate system by inverse-transforming it in pushTransform, and the previous point
 * comes back from a stack in popTransform. A node is kept when it has an object, a hit shape and a
 * hit position, or when it has a kept child.
 */
package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Stack;

public class ObjectUnderPoint extends ObjectSelector {
  
  protected Point2D point;
  protected Point2D rootPoint;
  /**
   * Points saved before each pushTransform, popped in step with the transforms.
   */
  Stack tPoints = new Stack();
  
  public void visit(View view, Point2D point) {
    this.point = point;
    this.rootPoint = point;
    tPoints.clear();
    
    super.visit(view);
  }
  
  protected boolean toAdd(Graphic g) {
    return (g != null &&
        ((g.object != null && g.lastShape != null && g.localPosition != null) ||
          g.child != null));
  }
  
  protected boolean toAdd(Shape shape, boolean fill) {
    if(shape != null && point != null &&
       shape.contains(point) && current != null) {
      // Stores the hit in local coordinates together with the shape and transform; a later hit in
      // the same node overwrites it.
      current.localPosition = point;
      current.lastShape = shape;
      current.localTransform = localTransform;
      return true;
    }
    return false;
  }
  
  public Object pushTransform(AffineTransform t) {
    Object o = super.pushTransform(t);
    tPoints.push(point);
    try {
      // If the transform cannot be inverted the point becomes null, so nothing drawn under that
      // transform can be hit until the matching pop.
      point = (point == null) ? null : t.inverseTransform(point, null);
    }
    catch (NoninvertibleTransformException ex) {
      System.err.println("non invertible t");
      point = null;
    }
    return o;
  }
  
  public void popTransform(Object restore) {
    point = (Point2D) tPoints.pop();
    super.popTransform(restore);
  }
  
  public void setTransform(AffineTransform t) {
    System.err.println("set t:" + t);
    try {
      // Starts from rootPoint rather than the current point, because setTransform replaces the
      // transform instead of composing it.
      point = (rootPoint == null) ? null : t.inverseTransform(rootPoint, null);
    }
    catch (NoninvertibleTransformException ex) {
      System.err.println("non invertible t");
      point = null;
    }
    super.setTransform(t);
  }
}
