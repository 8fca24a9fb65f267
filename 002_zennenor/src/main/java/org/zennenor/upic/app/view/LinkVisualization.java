/*
 * Draws links between two simple sounds within the time range where both sounds exist, looking the
 * sounds up in the ContextProvider model of the current view. With show set, it draws vertical
 * lines at the start and end of that overlap from the source curve value to the target's, dashed
 * for type 1 and solid otherwise, with a filled ellipse marking the target value at each end. With
 * showModulationAmplitude set, it prints the ratio of source level to target level next to the
 * start point. Strokes are cached in static fields shared by all instances.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;

/**
 * Visualize AM and FM links. 
 */
public class LinkVisualization extends DefaultVisualization { 
  /**
   * Shared line and ellipse reused for every drawing.
   */
  static Line2D line = new Line2D.Double();
  static Ellipse2D.Double arrow = new Ellipse2D.Double();

  /**
   * Scale factors the cached strokes were built for; a change in either rebuilds both strokes.
   */
  static double curXScale = 0;
  static double curYScale = 0;

  static BasicStroke strokeAm = new BasicStroke(4.0f);
  static BasicStroke strokeFm = new BasicStroke(4.0f);
  static float[] AMdashes = new float[] {4.0f, 3.0f};
  static Font font = Font.decode("Dialog-BOLD-9");
  static NumberFormat fmt = NumberFormat.getInstance();
  static {
    fmt.setMaximumFractionDigits(2);
  }
  /**
   * Same paint is used for both link types.
   */
  static Paint amPaint = new Color(0, 0.0078125f*2.5f, 0.3515625f, 0.5f);
  static Paint fmPaint = amPaint;
	
  boolean showModulationAmplitude = false;
  boolean show = false;
	
  /**
   * Equal only if the superclass agrees and both display flags match.
   */
  public boolean equals(Object obj) {
    if (!super.equals(obj)) return false;
    LinkVisualization lv = (LinkVisualization) obj;
    return showModulationAmplitude == lv.showModulationAmplitude &&
      show == lv.show;
  }
  
  public void visit(GraphicVisitor w, Object o) {
    // Nothing is drawn, and no lookups happen, when both flags are off.
    if (!show && !showModulationAmplitude) return;

    ContextProvider cont = 
      (ContextProvider)GraphicContext.get().getView().getModel();

    Link link = (Link)o;
    Sound from = cont.getSound(link.getFrom());
    Sound to = cont.getSound(link.getTo());
    // A link naming an unknown sound is reported on standard error and skipped; links involving
    // other sound types are skipped silently.
    if (from == null || to == null) {
      System.err.println("no destination or origin: " + 
							   link.getFrom() + "->" + link.getTo());
      return;
    }
    if (!(from instanceof SimpleSound) ||
		!(to instanceof SimpleSound)) return;

    // t1..t2 is the overlap of both time spans: a source over 0–4 s and a target over 2–6 s give
    // 2–4 s, while disjoint spans make t2 < t1 and stop here.
    double t1 = Math.max(from.getStart(), to.getStart());
    double t2 = Math.min(from.getEnd(), to.getEnd());
		 
    if (t2 < t1) return;
		 
    if (link.getType() == 1)
      w.setPaint(amPaint);
    else
      w.setPaint(fmPaint);
				
    // pointSize rewrites p; its x and absolute y serve as horizontal and vertical scale factors
    // for dashes, strokes, ellipses and text offsets.
    Point2D p = new Point2D.Double(1, 1);
    w.pointSize(p);
    double yScale = Math.abs(p.getY());
    double valTo = 
      TimePoint.fToLinear((((SimpleSound)to)).val(t1));

    if (show) {
      // Dash lengths are 4 and 3 times the vertical scale; stroke widths are the square root of
      // the horizontal scale over 6 (type 1) or 8, so a scale of 0.04 gives about 0.033 and 0.025.
      if (curXScale != p.getX() || curYScale != yScale) {
        curYScale = yScale;
        curXScale = p.getX();
        AMdashes[0] = (float)(yScale*4);
        AMdashes[1] = (float)(yScale*3);
        strokeAm = new BasicStroke((float)(Math.sqrt(curXScale)/6), 
					 BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, 
					 AMdashes, 0);
        strokeFm = new BasicStroke((float)(Math.sqrt(curXScale)/8), 
					 BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0);
      }
             
      if (link.getType() == 1)
			 GraphicContext.get().setRawStroke(strokeAm);
      else
			 GraphicContext.get().setRawStroke(strokeFm);

      double valFrom = 
		TimePoint.fToLinear((((SimpleSound)from)).val(t1));
      double valToEnd = 
		TimePoint.fToLinear(((SimpleSound)to).val(t2));
      double valFromEnd = 
		TimePoint.fToLinear(((SimpleSound)from).val(t2));
				
      line.setLine(t1, valFrom, t1, valTo);
      w.doShape(line, false);
      line.setLine(t2, valFromEnd, t2, valToEnd);
      w.doShape(line, false);
				
      // proportional arrow!
      double dilatation = 1.0d;
      // Ellipse width shrinks by the square roots of horizontal scale and context duration: scale
      // 0.04 and duration 25 give 1 / (0.2 * 5) = 1, so the half-width is 4 * 0.04 = 0.16.
      if (cont != null && cont.getDuration() > 0)
		dilatation = 1.0d / (Math.sqrt(curXScale)*Math.sqrt(cont.getDuration()));
      double arrowH = 4.0d * yScale;
      double arrowW = 4.0d * curXScale * dilatation;
      arrow.setFrame(t1 - arrowW, valTo - arrowH, 2 * arrowW, 2 * arrowH);
      w.doShape(arrow, true);
      arrow.setFrame(t2 - arrowW, valToEnd - arrowH, 2 * arrowW, 2 * arrowH);
      w.doShape(arrow, true);
    }
		
    if (showModulationAmplitude) {
      double dely = 4.0d*yScale;
      double delx = 4.0d*p.getX();
      if (link.getType() == 1)
		  w.setPaint(amPaint);
      else
		  w.setPaint(fmPaint);
				
      w.setFont(font);
      // Level ratio is formatted with at most two fraction digits and placed four scale units
      // right of and above the target value at t1.
      double amliv = from.getLevel() / to.getLevel();
      w.doText(fmt.format(amliv), (float)(t1 + delx), (float)(valTo + dely));
    }
  }

  public boolean isShowModulationAmplitude() {
    return showModulationAmplitude;
  }

  public void setShowModulationAmplitude(boolean showModulationAmplitude) {
    this.showModulationAmplitude = showModulationAmplitude;
  }

  public boolean isShow() {
    return show;
  }

  public void setShow(boolean show) {
    this.show = show;
  }
}
