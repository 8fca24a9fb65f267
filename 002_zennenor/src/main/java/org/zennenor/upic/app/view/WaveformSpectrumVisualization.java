/*
 * Plots the FFT magnitude, and optionally the phase, of a Waveform for a frequency and window size
 * taken from preferences when they are not set. visit gets interleaved real/imaginary pairs and
 * finds their ranges so that both curves are normalised into the unit square. It then draws the
 * grid, the curves, a title and a draggable handle. Dragging the handle runs the interactor's Drag
 * action, which maps the pointer back to a TimePoint and calls editValues. The handle's x encodes
 * log2 of the window size divided by 16, and its y encodes the frequency. editValues stores both
 * as preferences read by later visits.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;
import java.util.ResourceBundle;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.Context;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.PressOnShape;
import org.zennenor.util.view.interaction.transitions.Release;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

/**
 * Visualizes the current wave spectrum and phase at a chosen frequency and window size.
 */
public class WaveformSpectrumVisualization extends DefaultVisualization {
  static ResourceBundle res = Context.getResources(WaveshapeVisualization.class);
  
  static BasicStroke stroke = new BasicStroke(2);
  static BasicStroke thinStroke = new BasicStroke(1);
  static BasicStroke gridStroke = new BasicStroke(1);

  static Color gridColor = Color.LIGHT_GRAY;
  

  /**
   * -1 marks a value as unset; visit then loads it from preferences.
   */
  float frequency = -1;
  int windowSize = -1;
  
  public float getFrequency() {return frequency;}
  public void setFrequency(float v) {frequency = v;}
  public int getWindowSize() {return windowSize;}
  public void setWindowSize(int v) {windowSize = v;}
  

  /** Sets frequency from f(p) and window size from t(p), and stores both as preferences. **/
  void editValues(TimePoint p) {
    frequency = Math.max(10, (float)p.getF());    //don't go below 10Hz
    // Window size is 2^floor(16·min(1,t)), at least 128: t=0.5 gives 256, t=0.3 gives 2^4, clamped
    // to 128, and t≥1 gives 65536.
    windowSize = Math.max(128, (int)Math.pow(2, (int)(16*Math.min(1, p.getT()))));
    
    Context.get().setPref("wavespectrumEditor_F", (double)frequency);
    Context.get().setPref("wavespectrumEditor_P", windowSize);
  }
  
  
  void drawGrid(GraphicVisitor visitor, double minY, double maxY) {
    StyleSheet style = StyleSheet.get();
    visitor.setPaint(gridColor);
    visitor.setStroke(gridStroke);
    visitor.setFont(style.getTextFont());
    for(float x=0; x<8; x++) {
      visitor.doShape(new Line2D.Float(x/8, 0, x/8, 1), false);
      // Fraction x/8 of the width is array index windowSize·x/8, that is pair number
      // windowSize·x/16; with 8192 the second line reads 512.
      visitor.doText(String.valueOf(Math.round(this.getWindowSize()*x/16)), x/8, 0.01f);
    }
    for(float y=0; y<8; y++) {
      visitor.doShape(new Line2D.Float(0, y/8, 1, y/8), false);
      // Labels each horizontal line with the magnitude at that height, rounded to two decimals.
      visitor.doText(String.valueOf(Math.round((y/8*(maxY-minY)+minY)*100)/100.), 0.01f, y/8);
    }
  }

  
  void draw(GraphicVisitor visitor, Waveform formula, double[] result, double minV, double maxV, double minP, double maxP) {
   
    GeneralPath path = new GeneralPath();
    path.moveTo(0,0);
    GeneralPath phase = new GeneralPath();
    phase.moveTo(0,0);
    // Walks re/im pairs, giving windowSize/2 points at x = k/windowSize in [0,1).
    for(int k=0; k<this.getWindowSize(); k+=2) {
      double re = result[k];
      double im = result[k+1];
      double val = (Math.hypot(re, im)-minV)/(maxV-minV);
      path.lineTo((float)((double)k/this.getWindowSize()), (float)val);
      val = (Math.atan2(im, re)-minP)/(maxP-minP);
      phase.lineTo((float)((double)k/this.getWindowSize()), (float)val);
    }

    Color color = formula.getColor();
    // The phase is drawn first, thinner and brighter, so the magnitude curve lies on top; the
    // preference defaults to off.
    if((Boolean)Context.get().getPref("wavespectrumEditor_ShowPhase", false)) {
      visitor.setPaint(color.brighter());
      visitor.setStroke(thinStroke);
      visitor.doShape(phase, false);
    }

    visitor.setPaint(color);
    visitor.setStroke(stroke);
    visitor.doShape(path, false);
  }
  
  public void visit(GraphicVisitor visitor, Object model) {
    if(frequency<=0 || windowSize<=0) {    //if not overridden
      Double freq = (Double)Context.get().getPref("wavespectrumEditor_F", 60.0); 
      Number size = (Number)Context.get().getPref("wavespectrumEditor_P", 8192); 
      frequency = freq.floatValue();
      windowSize = size.intValue();
    }
    
    if(model==null || !(model instanceof Waveform)) return;
    Waveform o = (Waveform)model;
    double[] result = Waveform.Iterator.getFFT(o, getWindowSize(), frequency);
    
    //get max to scale our scope:
    double minV=Double.MAX_VALUE, maxV=Double.MIN_VALUE;
    // Each extreme starts from the opposite end so the first pair sets it.
    double minP=Double.MAX_VALUE, maxP=-Double.MAX_VALUE;
    for(int k=0; k<getWindowSize(); k+=2) {
      double re = result[k];
      double im = result[k+1];
      double val = re*re+im*im;          //squared magnitude; the square root is taken after the loop
      if(val < minV) minV = val;
      if(val > maxV) maxV = val;
      val = Math.atan2(im, re);
      if(val < minP) minP = val;
      if(val > maxP) maxP = val;
    }

    // Because sqrt is monotonic, the extremes of the squared values yield the magnitude extremes
    // with two roots instead of one per pair.
    minV = Math.sqrt(minV);
    maxV = Math.sqrt(maxV);
    drawGrid(visitor, minV, maxV);
   
    if(visitor.beginObject(o, true)) {
      draw(visitor, o, result, minV, maxV, minP, maxP);
      visitor.endObject(o);
      // The handle's x reverses the window-size mapping: 8192 = 2^13 gives 13/16.
      drawHandle(visitor, new TimePoint(Math.log(windowSize)/Math.log(2)/16, frequency));     // log2 according to formula above.
    }

    StyleSheet style = StyleSheet.get();
    visitor.setPaint(style.getForeground(Widget.ACTIVE));
    visitor.setFont(style.getLabelFont());
    visitor.doText( res.getString("Spectrum & Phase at ")+
                    Math.round(frequency*100f)/100.+res.getString("Hz (up to ")+
                    getWindowSize()/2+res.getString(" Hz)"), 0.01f, 0.95f);
  }
  
  
  
  
  
  static final int HANDLE_SIZE = 16;
  
  /**
   * Two states: "move" by default, "dragging" while the handle is held.
   */
  GraphicState interactor = new GraphicState("move") {
    { GraphicState sh = new GraphicState("dragging") {
        { add(new Drag() {
            public void action(EventObject e) {
              TimePoint p = point(this, e);
              editValues(p);
              repaint();
            }});
        }
        public void enter(Transition reason, EventObject e) {
          super.enter(reason, e);
          repaint();
        }
      };
      // Pressing on the handle shape enters dragging; a release returns to "move".
      add(new PressOnShape(1, sh));
      add(new Release(this));
    }
    protected TimePoint point(MouseTransition reason, EventObject e) {
      Point2D pt = reason.getPoint(e);
      pt = toViewingSpace(pt);
      // If the transform can't be inverted, the point stays in viewing space.
      try { pt = getView().getViewTransform().inverseTransform(pt, null); }
      catch(NoninvertibleTransformException err) {};
      return new TimePoint(pt.getX(), TimePoint.linearToF(pt.getY()));     //frequency is linear on screen but exponential in value
      
    }
    public void enter(Transition reason, EventObject e) {
      super.enter(reason, e);
      repaint();
    }
    public void leave(Transition reason, EventObject e) {
      super.leave(reason, e);
      repaint();
    }
  };

  public void drawHandle(GraphicVisitor visitor, TimePoint p) {
    if(visitor.beginObject(p, true)) {
      //compute graphic size:
      Point2D size = new Point2D.Double(1,1);
      visitor.pointSize(size);
      double w = size.getX();
      double h = Math.abs(size.getY());

      // A square HANDLE_SIZE pixels wide, centred on the point, with the frequency on its linear
      // screen axis.
      Rectangle2D.Double dim = new Rectangle2D.Double(p.getT()-HANDLE_SIZE*w/2,    p.getLinearF()-HANDLE_SIZE*h/2, HANDLE_SIZE*w,HANDLE_SIZE*h);
      StyleSheet style = StyleSheet.get();
      // Mode 1 when the pointer is outside, 2 when hovering, and 3 while a sub-state such as
      // dragging is current.
      int mode = interactor.isEntered() ? (interactor.getCurrentState()==null ? 2 : 3) : 1;
      // Only the background lies inside the active zone, so it is the area that reacts to presses.
      visitor.beginActiveZone(interactor, dim);    //using our interactor
      style.drawBackground(visitor, dim, mode);
      visitor.endActiveZone(interactor, dim);
      style.drawForeground(visitor, dim, mode);
      visitor.endObject(p);
    }
  }
}
