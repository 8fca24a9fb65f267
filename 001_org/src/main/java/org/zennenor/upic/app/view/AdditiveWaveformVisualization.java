/*
 * Draws an additive sine waveform's weights as a row of vertical sliders, one per weight, each
 * bound to an AdditiveWeightParameter for its index. At nonzero zoom it also draws '+' and '-'
 * buttons and a 0 to 2 scale, and slider labels show only at zoom levels other than 0 and 1. The
 * widgets are static, so all instances share them, and the single slider is reshaped before each
 * weight is visited.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;

import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.AbstractButton;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;

public class AdditiveWaveformVisualization extends ZoomableVisualization {

  private static AbstractButton zoomInButton = new AbstractButton("+", new Rectangle2D.Double(0.9, 0.3, 0.07, 0.2));
  private static AbstractButton zoomOutButton = new AbstractButton("-", new Rectangle2D.Double(0.9, 0.08, 0.07, 0.2));
  private static Slider weightSlider = new Slider(new Rectangle2D.Double(0.0, 0.0, 1.0, 1.0), false, true);

  /**
   * Their waveform field is set on each visit before the buttons are visited, so the buttons act
   * on the waveform last drawn.
   */
  private AdditiveWeightControl zoomInAction = new AdditiveWeightControl(this, "+", null);
  private AdditiveWeightControl zoomOutAction = new AdditiveWeightControl(this, "-", null);

  public void visit(ViewVisitor vv, Object m) {
    if (!(m instanceof AdditiveSineWaveform))
      return;

    AdditiveSineWaveform waveform = (AdditiveSineWaveform)m;
    if (waveform == null)
      return;

    if (!vv.enterNode(m, true))
      return;

    if (getZoomLevel() != 0) {
      zoomInAction.waveform = waveform;
      zoomOutAction.waveform = waveform;
      zoomInButton.visit(vv, zoomInAction);
      zoomOutButton.visit(vv, zoomOutAction);
      StyleSheet style = StyleSheet.get();
      vv.setFont(getZoomLevel() == 1 ? style.getTextFont() : style.getLabelFont());
      vv.setPaint(style.getForeground(1));
      // Scale marks step 0.2 from y 0.08 to 0.88, matching the sliders' bottom of 0.08 and height
      // of 0.8.
      vv.drawString("2", 0.03f, 0.88f);
      vv.drawString("1.5", 0.03f, 0.68f);
      vv.drawString("1", 0.03f, 0.48f);
      vv.drawString("0.5", 0.03f, 0.28f);
      vv.drawString("0", 0.03f, 0.08f);
      weightSlider.setShowLabel(getZoomLevel() == 1 ? false : true);
    } else {
      weightSlider.setShowLabel(false);
    }

    // visit each weight
    int count = waveform.getWeights().length;
    for (int i = 0; i < count; i++) {

      // With 4 weights each slot is 0.2 wide and each slider 0.125, so slider 1 starts at x 0.3;
      // with no weights the loop never runs.
      weightSlider.setShape(StyleSheet.defaultShape(
          new Rectangle2D.Double(0.1 + i / (double)count * 0.8, 0.08, 1.0 / count * 0.5, 0.8)
        ));
      
      AdditiveWeightParameter param = new AdditiveWeightParameter(this, waveform, i);
      weightSlider.visit(vv, param);
    }
    vv.leaveNode(m);
  }
}
