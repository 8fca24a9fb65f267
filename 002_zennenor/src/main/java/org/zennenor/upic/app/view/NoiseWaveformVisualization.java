/*
 * Draws a Noise model in one of two ways. In detailed view it shows a six-way choice widget;
 * otherwise it shows one text line naming the current noise mode. The shared static widget is
 * driven through this instance's NoiseWaveformModel, whose waveform is pointed at the visited
 * Noise just before the widget visits it. A selection is written either through the editor's
 * "mode" bean child or, with shift held, straight to the Noise; both paths reset its color.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.Noise;
import org.zennenor.util.Context;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.widgets.MultipleChoice;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

/**
 * Visualization for {@link org.zennenor.upic.model.Noise}.
 */
public class NoiseWaveformVisualization extends ZoomableVisualization {
  static ResourceBundle res = Context.getResources(NoiseWaveformVisualization.class);

  /**
   * One widget serves every instance; it keeps no model of its own and is handed one on each
   * visit.
   */
  static MultipleChoice choices = new MultipleChoice(new Rectangle2D.Double(0.1, 0.05, 0.8, 0.9), false);

  /**
   * Starts with no Noise; visit assigns the waveform before the widget ever reads it.
   */
  NoiseWaveformModel nwmodel = new NoiseWaveformModel(null);

  /**
   * describes encoded <CODE>int</CODE>s.
   */
  public static String label(int sel) {
    // Codes 0 to 5 are not in numeric order in the switch, but each maps to one localized name;
    // for example 4 gives "Random" and 6 gives "-".
    switch (sel) {
      case 0:
        return res.getString("WhiteNoise");
      case 1:
        return res.getString("PinkNoise");
      case 4:
        return res.getString("Random");
      case 5:
        return res.getString("RandomTriangle");
      case 2:
        return res.getString("Silent");
      case 3:
        return res.getString("Constant");
      default:
        return "-";
    }
  }

  public void visit(GraphicVisitor visitor, Object o) {
    if (!(o instanceof Noise))
      return;
    Noise noise = (Noise) o;
    // When beginObject returns false, nothing is drawn and endObject is skipped, which keeps the
    // pair matched.
    if (visitor.beginObject(o, true)) {
      if (detailedView() != 0) {
        nwmodel.waveform = noise;
        choices.visit(visitor, nwmodel);
      } else {
        StyleSheet ss = StyleSheet.get();
        visitor.setFont(ss.getTextFont());
        visitor.setPaint(ss.getForeground(Widget.ACTIVE));
        visitor.doText(label(noise.getMode()), 0.01f, 0.18f);
      }

      visitor.endObject(o);
    }
  }

  public static class NoiseWaveformModel extends MultipleChoice.EnumerationModel {
    NoiseWaveformModel(Noise w) {
      waveform = w;
    }

    public Object clone() {
      return new NoiseWaveformModel(waveform);
    }

    public boolean equals(Object o) {
      if (o == null || o.getClass() != getClass())
        return false;
      // A model whose own waveform is null equals any model of the same class.
      return waveform == null ? true : waveform.equals(((NoiseWaveformModel) o).waveform);
    }

    public int getChoiceCount() {
      return 6;
    }

    /**
     * Inside an editor with a "mode" property, the change goes through the bean and returns early.
     * Otherwise the mode changes only when shift is held, yet the color is reset either way.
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

    Noise waveform;
  }
}
