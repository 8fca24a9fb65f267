/*
 * Base visitor for drawing or walking a view: the begin methods return true so traversal goes on,
 * and the drawing and transform hooks do nothing, for subclasses to override. visit installs the
 * view's context on g, runs the visualization over the model inside the view transform, lets the
 * interactor visit outside it, and then restores the context that was current before.
 */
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

public class GraphicVisitor {

  public void visit(View v, Graphics2D g) {
    // The previous context is read before install, since install makes the view's context current.
    GraphicContext ctx = GraphicContext.get();
    v.getContext().install(g);

    Object t = pushTransform(v.getViewTransform());
    if (v.getVisualization() != null)
      v.getVisualization().visit(this, v.getModel());
    popTransform(t);

    if (v.getInteractor() != null)
      v.getInteractor().visit(this);

    GraphicContext.set(ctx);
  }

  public boolean beginObject(Object o, boolean newFrame) {
    return true;
  }

  public void endObject(Object o) {
  }

  public boolean beginList(Object row, int order, boolean newFrame) {
    return true;
  }

  public boolean beginListItem(Object element, int order, boolean newFrame) {
    return true;
  }

  public void endListItem(Object element, int order) {
  }

  public void endList(Object row) {
  }

  public boolean visitChildren(Object o) {
    return true;
  }

  public boolean beginAnnotation(Object name) {
    return true;
  }

  public void endAnnotation(Object name) {
  }

  public void beginActiveZone(State state, Shape path) {
  }

  public void endActiveZone(State state, Shape path) {
  }

  public boolean isGeometric() {
    return true;
  }


  public boolean needShapes() {return true;}
  /**
   * Routes through popTransform, so overriding popTransform also covers setTransform.
   */
  public void setTransform(AffineTransform T) {popTransform(T);}
  /**
   * Pushes nothing and returns null here, so the view transform in visit takes effect only when a
   * subclass applies it.
   */
  public Object pushTransform(AffineTransform T) {return null;}
  public void popTransform(Object O) {}

  public void pointSize(Point2D p) {}

  public void setPaint(Paint p) {}

  public void setStroke(Stroke s) {}

  public void setFont(Font f) {}

  public void doShape(Shape s, boolean alpha) {}

  public void doImage(Image img, float x, float y) {}

  public void doText(String s, float x, float y) {}

}
