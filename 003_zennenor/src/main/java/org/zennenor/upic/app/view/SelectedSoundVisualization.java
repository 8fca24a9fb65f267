/*
 * Draws sounds and sound instances in a view: a dashed outline in the foreground colour for the
 * last selected object, and a thin black one for the rest. visit chooses the draw overload by the
 * object's type and decides selection by identity with the view's last selected object. For a
 * SimpleSound the bits of feedbackType choose what appears: bit 1 the outline, bits 2 and 4 the
 * point handles. A sound instance is always drawn as a rectangle. When showAttributes is set, the
 * selected object also gets a text label centred in its bounds.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.zennenor.upic.app.view.interaction.HandleMove;
import org.zennenor.upic.app.view.interaction.PieceState;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;

/**
 * Draw a frame around a sound. Draw the attributes envelope and waveform inside the frame.
 * <p/>
 *
 * @see org.zennenor.util.view.Visualization
 */
public class SelectedSoundVisualization extends DefaultVisualization {

  //
  // Class data
  //
  private int feedbackType = 1;
  private boolean showAttributes = false;
  private PieceState handleState = new HandleMove("handle");
  private BasicStroke thinStroke = new BasicStroke(1.f);
  /**
   * Width 2 with dashes and gaps of 0.1 units each, so the pattern repeats every 0.2 units.
   */
  private BasicStroke dashedStroke = new BasicStroke(2f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0,new float[] {0.1f,0.1f},0f);

  public void draw (Painter p,SimpleSound ss,ContextProvider cp,boolean selected) {
    int np = ss.getPointCount();
    // Sounds with fewer than two points draw nothing; this also keeps the handle step np-1 at 1 or
    // more.
    if (np <= 1)
      return;

    //
    // Draw shape (feedback bit 1)
    //
    if ((feedbackType & 1) != 0) {
      if (selected) {
        p.setStroke(dashedStroke);
        p.setPaint(org.zennenor.util.view.widgets.StyleSheet.get().getForeground());
        }
      else {
        p.setStroke(thinStroke);
        p.setPaint(Color.BLACK);
        }
      // Uses the shape cached by SoundVisualization when there is one, else builds it; a shape
      // built here is not stored.
      Shape s = (Shape)SoundVisualization.getCache().get(ss);
      if (s == null)
        s = SoundVisualization.makeShape(ss,cp);
      p.paintShape(s,false);

      // Draw attributes...
      if (selected && showAttributes) {
        Rectangle2D r = s.getBounds2D();
        p.setFont(org.zennenor.util.view.widgets.StyleSheet.get().getTextFont());
        String str = ss.getWaveform()+"\n"+ss.getEnvelope();
        java.awt.geom.Rectangle2D fr = org.zennenor.util.view.RenderContext.current().getStringBounds(str);
        // The label is centred on the shape bounds by subtracting the text bounds' centre;
        // vertically only half of that centre offset is subtracted.
        p.drawString(str,(float)(r.getCenterX() - fr.getCenterX()),(float)(r.getCenterY() - fr.getCenterY()/2));
        }
      }

    //
    // Draw points (handles), feedback bits 2 and 4
    //
    if ((feedbackType & 6) == 0)
      return;
    if (p.enterChild(ss.getPoints(),np,false)) {
      // With bit 4 set every point gets a handle, otherwise only the first and the last point.
      int inc;
      if (0 != (feedbackType & 4))
        inc = 1;
      else
        inc = np-1;
      // Example: with np 5 and only bit 2 set, inc is 4 and handles go on points 0 and 4; with bit
      // 4 set all five points get one.
      for (int i = 0;i < np;i += inc) {
        TimePoint tp = ss.getPoint(i);
        // leaveChild runs only after a successful enterChildAt, and exitNode only after enterChild
        // succeeded, so enter and exit calls stay paired.
        if (p.enterChildAt(tp,i,true)) {
          handleState.drawHandle(p,tp);
          p.leaveChild(tp,i);
          }
        }
      p.exitNode(ss.getPoints());
      }
    }

  public void draw (Painter p,AbstractSoundInstance asi,ContextProvider cp,boolean selected) {
    // The model must be initialised before minVal and maxVal are read.
    asi.initModel(cp);
    if (selected) {
      p.setStroke(dashedStroke);
      p.setPaint(org.zennenor.util.view.widgets.StyleSheet.get().getForeground());
      }
    else {
      p.setStroke(thinStroke);
      p.setPaint(Color.BLACK);
      }
    double min = TimePoint.fToLinear(asi.minVal());
    double max = TimePoint.fToLinear(asi.maxVal());
    // Spans from start to start plus duration horizontally and between the converted min and max
    // vertically.
    Rectangle2D r = new Rectangle2D.Double(asi.getStart(),min,asi.getDuration(),max-min);
    p.paintShape(r,false);

    // Draw attributes...
    if (selected && showAttributes) {
      String str = asi.getTemplateName();
      p.setFont(org.zennenor.util.view.widgets.StyleSheet.get().getTextFont());
      java.awt.geom.Rectangle2D fr = org.zennenor.util.view.RenderContext.current().getStringBounds(str);
      p.drawString(str,(float)(r.getCenterX() - fr.getCenterX()),(float)(r.getCenterY() - fr.getCenterY()/2));
      }

    }

  // Draws a sound or a sound instance, highlighted when it is the last selected object.
  public void visit (Painter p,Object o) {
    RenderContext rc = RenderContext.current();
    BeanView bv = (BeanView)rc.getComponent();
    Selection s = bv.getSelection();
    // The render component must be a BeanView; objects of any other type draw nothing.
    if (o instanceof SimpleSound) {
      draw(p,(SimpleSound)o,(ContextProvider)rc.getComponent().getModel(),s.getLastSelected() == o);
      }
    else if (o instanceof AbstractSoundInstance)
      draw(p,(AbstractSoundInstance)o,(ContextProvider)rc.getComponent().getModel(),s.getLastSelected() == o);
    }

  public void setFeedbackType (int feedbackType) {
    this.feedbackType = feedbackType;
    }

  public int getFeedbackType () {
    return feedbackType;
    }

  public boolean isShowAttributes () {
    return showAttributes;
    }

  public void setShowAttributes (boolean showAttributes) {
    this.showAttributes = showAttributes;
    }

  }
