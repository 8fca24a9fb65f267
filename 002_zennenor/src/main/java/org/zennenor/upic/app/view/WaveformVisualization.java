/*
 * Draws a TimeFunction as a polyline of its points against time normalised by its end, over a
 * light grid shown only in detailed views.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import org.zennenor.upic.model.TimeFunction;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

/**
 * The visualization of the waveform as amplitude over time.
 */
public class WaveformVisualization extends ZoomableVisualization {
  static BasicStroke stroke = new BasicStroke(2);
  static BasicStroke gridStroke = new BasicStroke(1);

  static Color gridColor = Color.GRAY;
  
  
  void drawGrid(GraphicVisitor visitor) {
    visitor.setPaint(gridColor);
    visitor.setStroke(gridStroke);
    for(float x=0; x<3; x++)
      visitor.doShape(new Line2D.Float((x+1)/3, 0, (x+1)/3, 1), false);
    visitor.doShape(new Line2D.Float(0, 0.5f, 1, 0.5f), false);
  }
  
  void draw(GraphicVisitor visitor, TimeFunction formula) {    
    int n = formula.getPointCount();
    // A path needs at least two points.
    if(n<=1) return;
    GeneralPath path = new GeneralPath();
    // x is divided by getEnd, so a point at the end time lands at 1; the first vertex uses start
    // and startval rather than point 0.
    path.moveTo(
        (float)(formula.getStart()/formula.getEnd()),
        (float)formula.startval());
    for(int i=1; i<n; i++)
      path.lineTo(
          (float)(formula.getPoint(i).getT()/formula.getEnd()),
          (float)formula.getPoint(i).getF());

    visitor.setPaint(StyleSheet.get().getForeground(Widget.ACTIVE));
    visitor.setStroke(stroke);
    visitor.doShape(path, false);
  }
  
  public void visit(GraphicVisitor visitor, Object model) {
    if(this.detailedView()!=0) drawGrid(visitor);
    
    if(model==null || !(model instanceof TimeFunction)) return;
    
    TimeFunction o = (TimeFunction)model;
    draw(visitor, o);
  }
}
