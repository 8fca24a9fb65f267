/*
 * A visitor that draws by passing transforms, paint, stroke, font, shapes, images and text to the
 * context returned by GraphicContext.get(). It descends into every object and accepts every list
 * item.
 */
package org.zennenor.util.view;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class Painter extends GraphicVisitor {

  View view;
  
  public Painter(View view) {
    this.view = view;
  }
  
  public boolean startObject(Object object, boolean background) {
    return true;
  }
  
  public boolean visitChildren(Object object) { return true; }
  
  public boolean startList(Object list, int size, boolean background) {
    return true;
  }
  
  public boolean beginListItem(Object item, int index, boolean background) {
    return true;
  }
  
  // --- graphic state
  
  public void setTransform(AffineTransform t) {
    GraphicContext.get().setTransform(t);
  }
  
  public Object pushTransform(AffineTransform t) {
    return GraphicContext.get().pushTransform(t);
  }
  
  public void popTransform(Object restore) {
    GraphicContext.get().popTransform(restore);
  }
  
  public void pointSize(Point2D p) {
    GraphicContext.get().pointSize(p);
  }
  
  public void setPaint(Paint paint) {
    GraphicContext.get().setPaint(paint);
  }
  
  public void setStroke(Stroke stroke) {
    // The stroke must be a BasicStroke. Its width is divided by the context's maximum point size
    // for (1,1); width 2 with point size 0.5 becomes 4.
    float tw = ((BasicStroke) stroke).getLineWidth();
    float dx = GraphicContext.get().maxPointSize(1.0,1.0);
    GraphicContext.get().setLineWidth(tw/dx);
    GraphicContext.get().setStroke((BasicStroke) stroke);
  }
  
  public void setFont(Font font) {
    GraphicContext.get().setFont(font);
  }
  
  // --- geometry
  
  public void doShape(Shape shape, boolean filled) {
    // The filled flag chooses between filling the shape and drawing its outline.
    if(filled) { GraphicContext.get().fill(shape); }
    else { GraphicContext.get().draw(shape); }
  }
  
  public void doImage(Image image, float x, float y) { 
    GraphicContext.get().drawImage(image, x, y); 
  }
  
  public void doText(String text, float x, float y) { 
    GraphicContext.get().drawString(text, x, y); 
  }
}
