/*
 * Draws a PeriodicNoise either as a two-way shape choice above a spread slider, in detailed view,
 * or as one text line with the shape name and rounded spread. The choice widget reads and writes
 * the mode through NoiseWaveformModel, whose waveform is retargeted on each visit. The slider
 * works through a fresh ValueModel, which maps the spread onto a log-2 scale. Both models write
 * through the editor bean when one exposes the property, and otherwise write to the noise
 * directly; each then resets its color.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.PeriodicNoise;
import org.zennenor.util.Context;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.widgets.MultipleChoice;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

/**
 * Visualization for {@link org.zennenor.upic.model.PeriodicNoise}.
 */
public class PeriodicNoiseWaveformVisualization extends ZoomableVisualization {
  static ResourceBundle res = Context.getResources(PeriodicNoiseWaveformVisualization.class);

  /**
   * The choice fills the upper band of the box and the slider below fills the lower band, both in
   * fractional coordinates.
   */
  static MultipleChoice choices = new MultipleChoice(new Rectangle2D.Double(0.1, 0.5, 0.8, 0.4), false);

  static Slider slider = new Slider(new Rectangle2D.Double(0.1, 0.1, 0.8, 0.3), true, true);

  NoiseWaveformModel nwmodel = new NoiseWaveformModel(null);

  /**
   * describes encoded <CODE>int</CODE>s.
   */
  public static String label(int sel) {
    // Only 0 (Square) and 1 (Triangle) have names, matching the two choices; any other code shows
    // "-".
    switch (sel) {
      case 0:
        return res.getString("Square");
      case 1:
        return res.getString("Triangle");
      default:
        return "-";
    }
  }

  public void visit(GraphicVisitor visitor, Object o) {
    if (!(o instanceof PeriodicNoise))
      return;
    PeriodicNoise noise = (PeriodicNoise) o;
    if (visitor.beginObject(o, true)) {
      if (detailedView() != 0) {
        nwmodel.waveform = noise;
        choices.visit(visitor, nwmodel);
        // A new ValueModel is built on each visit, so the slider always reads the noise being
        // drawn.
        slider.visit(visitor, new ValueModel(noise));
      } else {
        StyleSheet ss = StyleSheet.get();
        visitor.setFont(ss.getTextFont());
        visitor.setPaint(ss.getForeground(Widget.ACTIVE));
        // For example, mode 1 with spread 64.4 prints the localized "Triangle" followed by "64".
        visitor.doText(label(noise.getMode()) + " " + Math.round(noise.getSpread()), 0.01f, 0.18f);
      }
      visitor.endObject(o);
    }
  }

  public static class NoiseWaveformModel extends MultipleChoice.EnumerationModel {
    NoiseWaveformModel(PeriodicNoise w) {
      waveform = w;
    }

    public Object clone() {
      return new NoiseWaveformModel(waveform);
    }

    public boolean equals(Object o) {
      if (o == null || o.getClass() != getClass())
        return false;
      return waveform == null ? true : waveform.equals(((NoiseWaveformModel) o).waveform);
    }

    public int getChoiceCount() {
      return 2;
    }

    /**
     * Through the editor bean the mode always changes; the direct path changes it only when shift
     * is held.
     */
    public void setSelected(int i, boolean isShiftDown) {
      if (GraphicContext.get().getView() instanceof Editor) {
        Editor view = (Editor) GraphicContext.get().getView();
        if (view.getBean() != null && view.getBean().getChild("mode") != null) {
          view.getBean().getChild("mode").setValue(new Integer(i));
          waveform.resetColor();
          return;
        }
      }

      if (isShiftDown)
        waveform.setMode(i);
      waveform.resetColor();
    }

    public boolean isSelected(int i) {
      return i == waveform.getMode();
    }

    public String getLabel(int i) {
      return label(i);
    }

    PeriodicNoise waveform;
  }

  class ValueModel extends Slider.NumberModel {
    ValueModel(PeriodicNoise n) {
      noise = n;
    }

    public Object clone() {
      return new ValueModel(noise);
    }

    public boolean equals(Object o) {
      if (o == null || o.getClass() != getClass())
        return false;
      // Compares by identity, so two models are equal only when they wrap the very same noise
      // object.
      return ((ValueModel) o).noise == noise;
    }

    public double getValue() {

      // Maps spread to log2(spread)/14, so 128 gives 7/14 = 0.5 and 16384 gives 1.0.
      double v = Math.log(noise.getSpread()) / Math.log(2) / 14.0;

      return v;
    }

    public void setValue(double d) {
      // Inverse of getValue: a slider value d becomes 2^(14*d), so 0.5 gives 128.
      double v = Math.pow(2, d * 14);

      // Prefers the editor's "spread" property so that the change goes through the bean; it falls
      // back to setting the noise directly.
      if (GraphicContext.get().getView() instanceof Editor) {
        Editor view = (Editor) GraphicContext.get().getView();
        if (view.getBean() != null && view.getBean().getChild("spread") != null) {
          view.getBean().getChild("spread").setValue(new Double(v));
          noise.resetColor();
          return;
        }
      }

      noise.setSpread(v);
      noise.resetColor();
    }

    PeriodicNoise noise;
  }
}
