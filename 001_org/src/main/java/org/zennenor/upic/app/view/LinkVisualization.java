/*
 * Draws a link between two simple sounds that overlap in time, as vertical connectors and end
 * dots, and can also draw a label with their level ratio. Nothing is drawn unless at least one of
 * the two flags is set. Sounds are found through the ContextProvider model of the view being
 * painted. Strokes and dash lengths sit in static fields and are rebuilt only when the user-space
 * size of a unit point changes, so all instances share that cache.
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
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;

/**
 * Graphic interpretation of a specific {@link Link} object, which connects
 * two {@link Sound} objects. 
 */
public class LinkVisualization extends DefaultVisualization {
  /**
   * A reused line shape for the two vertical connectors, despite its name.
   */
  private static Line2D        ellipse   = new Line2D.Double();
  private static Ellipse2D.Double endPoint = new Ellipse2D.Double();
  /**
   * Scale from the last stroke rebuild; when it changes, the strokes below are rebuilt.
   */
  private static double        scaleX    = 0, scaleY = 0;
  private static BasicStroke   thickStroke = new BasicStroke(4);
  /**
   * Both strokes start at width 4 and are replaced on the first drawn link.
   */
  private static BasicStroke   thinStroke = new BasicStroke(4);
  /**
   * Dash pattern, changed in place to follow the current scale.
   */
  private static float         dash[] = { 4.0f, 3.0f };
  private static Font          labelFont = Font.decode("Dialog-BOLD-9");
  private static NumberFormat  numberFormat = NumberFormat.getInstance();
  private static Paint         forwardPaint, backwardPaint;
  static {
    numberFormat.setMaximumFractionDigits(2);
    // Both directions share one half-transparent dark blue, so link type does not change the
    // color.
    backwardPaint = forwardPaint = new Color(.0f, 5.0f/256, 90.0f/256, 0.5f);
  }
  private boolean      showModulationAmplitude = false;
  private boolean      show = false;

  /**
   * @see Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    // Two instances are equal when the inherited comparison holds and both display flags match.
    if (!super.equals(obj)) {
      return false;
    }
    LinkVisualization v = (LinkVisualization)obj;
    if (showModulationAmplitude == v.showModulationAmplitude &&
        show == v.show) {
      return true;
    }
    return false;
  }

  /**
   * @see org.zennenor.util.view.DefaultVisualization#visit(ViewVisitor, java.lang.Object)
   */
  public void visit(ViewVisitor v, Object glyph) {
    if (!show && !showModulationAmplitude) {
      return;
    }
    // The model of the current view must be a ContextProvider; the glyph must be a Link.
    ContextProvider score =
      (ContextProvider)ViewPainter.current().getView().getModel();
    Link link = (Link)glyph;
    Sound src  = score.getSound(link.getFrom());
    Sound dest = score.getSound(link.getTo());
    
    // Missing endpoints are reported on standard error and the link is skipped.
    if (src == null || dest == null) {
      System.err.println("no destination or origin: " +
                         link.getFrom()+"->"+link.getTo());
      return;
    }
    if (!(src instanceof SimpleSound && dest instanceof SimpleSound)) {
      return;
    }
    // Overlap interval of the two sounds: src 1..5 and dest 3..8 give start 3 and stop 5; if they
    // do not overlap, stop < start and nothing is drawn.
    double start = Math.max(src.getStart(), dest.getStart());
    double stop  = Math.min(src.getEnd(),   dest.getEnd());
    
    if (stop < start) {
      return;
    }
    
    if (link.getType() == 1) {
      v.setPaint(forwardPaint);
    } else {
      v.setPaint(backwardPaint);
    }

    // Maps the device point (1,1) into user space to get the user size of one device unit on each
    // axis; Y is taken as an absolute value because the axis may be flipped.
    Point2D res = new Point2D.Double(1, 1);
    v.toUserPoint(res);
    double scaleY = Math.abs(res.getY());
    
    // Destination pitch at the start of the overlap, in linear units; it anchors both the first
    // dot and the label.
    double s2 = TimePoint.fToLinear(((SimpleSound)dest).val(start)); 
    
    if (show) {
      // Strokes are rebuilt only when the scale changes, because they are kept in static fields.
      if (LinkVisualization.scaleX != res.getX() || 
          LinkVisualization.scaleY != scaleY) {
        
        LinkVisualization.scaleY = scaleY;
        LinkVisualization.scaleX = res.getX();
        dash[0] = (float)(4*LinkVisualization.scaleY);
        dash[1] = (float)(3*LinkVisualization.scaleY);
        // Type-1 links get a dashed stroke of width sqrt(scaleX)/6 and other links a solid one of
        // width 0.125*sqrt(scaleX); for scaleX 0.04, that is about 0.033 and 0.025.
        thickStroke =
          new BasicStroke((float)(Math.sqrt(LinkVisualization.scaleX)/6.0),
                          BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL,
          		          0.0f,
                          dash,
                          0.0f);
        thinStroke  =
          new BasicStroke((float)(0.125*Math.sqrt(LinkVisualization.scaleX)),
                          BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL,
                          0.0f);
        
      }
      if (link.getType() == 1) {
        ViewPainter.current().setStroke(thickStroke);
      } else {
        ViewPainter.current().setStroke(thinStroke);
      }
      double s1 = TimePoint.fToLinear(((SimpleSound)src).val(start));
      double s3 = TimePoint.fToLinear(((SimpleSound)src).val(stop));
      double s4 = TimePoint.fToLinear(((SimpleSound)dest).val(stop));
    
      // One connector at each end of the overlap, from the source pitch to the destination pitch.
      ellipse.setLine(start, s1, start, s2);
      v.visitShape(ellipse, false);
      ellipse.setLine(stop, s3, stop, s4);
      v.visitShape(ellipse, false);

      // Dot width shrinks with zoom and score length; for scaleX 0.01 and duration 100, scale is
      // 1/(0.1*10) = 1, so scalePoint is 0.04.
      double scale = 1.0;
      if (score != null && score.getDuration() > 0) {
        scale = 1.0/(Math.sqrt(LinkVisualization.scaleX)*
                Math.sqrt(score.getDuration()));
      }
      double scalePoint = 4*LinkVisualization.scaleX*scale;
      double scalePointY = 4*LinkVisualization.scaleY;
      // Filled dots centered on the destination pitch at the start and stop of the overlap.
      endPoint.setFrame(start-scalePoint, s2-scalePointY, 2*scalePoint, 2*scalePointY);
      v.visitShape(endPoint, true);
      endPoint.setFrame(stop-scalePoint, s4-scalePointY, 2*scalePoint, 2*scalePointY);
      v.visitShape(endPoint, true);
    }    
    
    if (showModulationAmplitude) {
      // Offsets the label by four device units from the start dot; this uses the local scaleY, not
      // the static cache.
      double ytranslation = 4*scaleY;
      double xtranslation = 4*res.getX();

      if (link.getType() == 1) {
        v.setPaint(forwardPaint);
      } else {
        v.setPaint(backwardPaint);
      }

      v.setFont(labelFont);
      // Source level divided by destination level, shown with at most two decimals; a zero
      // destination level gives Infinity or NaN rather than an exception.
      double ratio = src.getLevel()/dest.getLevel();
      v.drawString(numberFormat.format(ratio),
                   (float)(start + xtranslation),
                   (float)(s2 + ytranslation));
    }
    
  }

  public boolean isShowModulationAmplitude() {
    return showModulationAmplitude;
  }

  public void setShowModulationAmplitude(boolean value) {
    showModulationAmplitude = value;
  }

  public boolean isShow() {
    return show;
  }

  public void setShow(boolean value) {
    show = value;
  }
}
