/*
 * Draws one Waveform in a unit square: a grid line at the start of each period, a midline at 0.5,
 * the wave sampled at 257 points, and a caption giving frequency and period count. A draggable
 * handle at (1/periods, frequency) changes both values. Drag positions pass through the inverse
 * view transform into editValues, which clamps them and saves them as preferences. visit reloads
 * the preferences whenever either field is not positive, so the initial -1 values become the
 * stored values or the defaults (10 Hz, 2 periods) on first paint.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Oscillator;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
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

public class WaveshapeVisualization extends DefaultVisualization {

  static ResourceBundle res = org.zennenor.util.Context.getResources(WaveshapeVisualization.class);

  static BasicStroke stroke = new BasicStroke(2);

  static BasicStroke gridStroke = new BasicStroke(1);

  static Color gridColor = Color.GRAY;

  /**
   * A value of zero or less means unset; visit replaces it from the preferences before drawing.
   */
  double periods = -1;

  double frequency = -1;

  /**
   * Handle interaction: a button-1 press on the handle's active zone enters "dragging", and each
   * drag event there rewrites frequency and periods through editValues.
   */
  GraphicState interactor = new GraphicState("move") {

    {
      GraphicState dragging = new GraphicState("dragging") {

        {
          add(new Drag(this) {

            @Override
            public void action(EventObject event) {
              TimePoint insertion = point(this, event);
              editValues(insertion);
              repaint();
            }
          });
        }

        @Override
        public void enter(Transition parent, EventObject event) {
          super.enter(parent, event);
          repaint();
        }
      };

      add(new PressOnShape(1, dragging));
      add(new Release(Transition.askParent));
    }

    protected TimePoint point(MouseTransition trans, EventObject event) {
      // The pointer is mapped into viewing space, then through the inverse view transform into the
      // unit square; if the transform cannot be inverted, the viewing-space point is used as is.
      Point2D local = toViewingSpace(trans.getPoint(event));
      try {
        local = getView().getViewTransform().inverseTransform(local, null);
      }
      catch (NoninvertibleTransformException ex) {
        // keep local
      }
      // X becomes the time coordinate and the linear Y becomes a frequency through
      // TimePoint.linearToF, matching drawHandle, which places the handle at getLinearF.
      return new TimePoint(local.getX(), TimePoint.linearToF(local.getY()));
    }

    @Override
    public void enter(Transition parent, EventObject event) {
      super.enter(parent, event);
      repaint();
    }

    @Override
    public void leave(Transition parent, EventObject event) {
      super.leave(parent, event);
      repaint();
    }
  };

  /**
   * Shared by every instance; each composite draw overwrites its frequencies, end time and
   * waveform before use.
   */
  static SimpleSound sound = new SimpleSound();

  static Piece piece = new Piece();

  /** initialize the sound to be painted */
  static {
    // Two points give the sound a start and an end, which draw later sets to the current frequency
    // and the waveform's duration.
    sound.addPoint(0.0, 1);
    sound.addPoint(1, 1);

  }

  void editValues(TimePoint p) {
    // Frequency has a floor of 0.5 Hz; periods is the reciprocal of the handle's x, capped at 500.
    // Example: x 0.25 gives 4 periods, x -0.1 gives 10, and x 0 gives infinity, capped to 500.
    frequency = Math.max(0.5, p.getF());
    periods = Math.min(Math.abs(1 / p.getT()), 500);
    org.zennenor.util.Context.get().setPref("waveshapeEditor_F", frequency);
    org.zennenor.util.Context.get().setPref("waveshapeEditor_P", periods);
  }

  void drawGrid(GraphicVisitor visitor) {
    visitor.setPaint(gridColor);
    visitor.setStroke(gridStroke);
    // One line per whole period, at x = f/periods; for 2.5 periods, lines fall at 0, 0.4 and 0.8.
    for (float f = 0; f < periods; f += 1) {
      visitor.doShape(new Line2D.Float((float) (f / periods), 0, (float) (f / periods), 1),
          false);
    }
    visitor.setStroke(stroke);
    // The midline at 0.5 marks a wave value of 0 under the (v+1)/2 mapping used in draw.
    visitor.doShape(new Line2D.Float(0, 0.5f, 1, 0.5f), false);
  }

  void draw(GraphicVisitor visitor, Waveform wf) {
    Waveform.Iterator it = null;
    if (wf instanceof CompositeWaveform) {
      // composite waveforms need an oscillator from a sound
      CompositeWaveform cw = (CompositeWaveform) wf;
      // The sound takes this view's frequency and spans the composite's duration, so the
      // oscillator it builds matches what is being previewed.
      sound.getPoint(0).setF(frequency);
      sound.getPoint(1).setF(frequency);
      sound.getPoint(1).setT(cw.getDuration());
      sound.setWaveform(wf.getName());
      piece.setDefaults(wf, Envelope.defaultEnvelope);
      List<Oscillator> out = new ArrayList<Oscillator>();
      sound.makeOscillators(out, piece);
      // Only the first oscillator from makeOscillators is used to drive the iterator.
      it = wf.iterator(out.get(0));
    }
    else {
      it = wf.iterator(null);
    }

    it.reset();
    GeneralPath path = new GeneralPath();
    path.moveTo(0, 0.5f);
    // 1/256 is exact in binary, so t reaches 1.0 exactly and the path gets 257 samples.
    double stepSize = 1f / 256;
    for (double t = 0; t <= 1; t += stepSize) {
      // The time argument t*periods/frequency makes x from 0 to 1 span exactly `periods` cycles;
      // at 10 Hz and 2 periods, x = 1 is 0.2 s. The value is mapped with (v+1)/2, so -1 lands at 0
      // and 1 at 1.
      path.lineTo((float) t, (float) (it.value(frequency, t * periods / frequency, 0) + 1) / 2);
    }
    visitor.setPaint(wf.getColor());
    visitor.setStroke(stroke);
    visitor.doShape(path, false);
    StyleSheet ss = StyleSheet.get();
    visitor.setPaint(ss.getForeground(Widget.ACTIVE));
    visitor.setFont(ss.getLabelFont());
    // Values are rounded to two decimals: 12.345 becomes 1234.5, rounds to 1235, and prints as
    // 12.35.
    visitor.doText(res.getString("Waveshape at ") + Math.round(frequency * 100) / 100d
        + res.getString("Hz over ") + Math.round(periods * 100) / 100d + res.getString(" periods"),
        0.01f, 0.95f);
  }

  @Override
  public void visit(GraphicVisitor visitor, Object o) {
    if (frequency <= 0 || periods <= 0) {
      Double f = (Double) org.zennenor.util.Context.get().getPref("waveshapeEditor_F", 10d);
      Double p = (Double) org.zennenor.util.Context.get().getPref("waveshapeEditor_P", 2d);
      frequency = f;
      periods = p;
    }
    drawGrid(visitor);
    // The grid is drawn even when no Waveform is given.
    if (o == null || !(o instanceof Waveform)) return;
    Waveform wf = (Waveform) o;
    if (visitor.beginObject(wf, true)) {
      draw(visitor, wf);
      visitor.endObject(wf);
      // The handle sits on the second grid line, the end of the first period, at the current
      // frequency's height.
      drawHandle(visitor, new TimePoint(1 / periods, frequency));
    }
  }

  static final int HANDLE_SIZE = 16;

  public void drawHandle(GraphicVisitor visitor, TimePoint p) {
    if (visitor.beginObject(p, true)) {
      Point2D extent = new Point2D.Double(1, 1);
      // determine screen size of point
      visitor.pointSize(extent);
      double sx = extent.getX();
      // The absolute value keeps the handle's height positive when the transform flips the y axis.
      double sy = Math.abs(extent.getY());

      Rectangle2D outline =
          new Rectangle2D.Double(p.getT() - HANDLE_SIZE * sx / 2, p.getLinearF() - HANDLE_SIZE * sy
              / 2, HANDLE_SIZE * sx, HANDLE_SIZE * sy);
      StyleSheet ss = StyleSheet.get();

      // Handle style: 1 while the interactor is not entered, 3 while a sub-state such as dragging
      // is active, and 2 otherwise.
      int state =
          !interactor.isEntered() ? 1 : interactor.getCurrentState() != null
              ? 3 : 2;
      // Only the background outline is registered as the active zone, so the hit area equals the
      // drawn square.
      visitor.beginActiveZone(interactor, outline);
      ss.drawBackground(visitor, outline, state);
      visitor.endActiveZone(interactor, outline);
      ss.drawForeground(visitor, outline, state);
      visitor.endObject(p);
    }
  }

  public double getPeriod() {
    return periods;
  }

  /**
   * Sets the period. Period is counted as number of wavelength per length.
   * 
   * @param period The period to set
   */
  public void setPeriod(int period) {
    this.periods = period;
  }

  /**
   * Returns the frequency in Hz for the waveshape representation.
   * 
   * @return Returns the frequency.
   */
  public double getFrequency() {
    return frequency;
  }

  /**
   * Sets the frequency in Hz for the waveshape representation.
   * 
   * @param frequency The frequency to set.
   */
  public void setFrequency(double frequency) {
    this.frequency = frequency;
  }
}
