/*
 * Draws two sliders for a noise band waveform, one for density and one for spread, each bound to
 * the waveform through a NoiseBandParameter. At zoom 0 the sliders fill nearly the full width with
 * no text. At higher zooms each slider has a text label on its left and is pushed right to make
 * room for it. Both sliders are static and shared by all instances, so their shape and label flag
 * are set again on every visit.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.NoiseBandWaveform;
import org.zennenor.util.HighCContext;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;

public class NoiseBandVisualization extends ZoomableVisualization {
  private static ResourceBundle resources = HighCContext.getBundle(NoiseBandVisualization.class);
  private static Slider spreadSlider = new Slider(new Rectangle2D.Double(.25, .6, .7, .1), true, true);
  private static Slider densitySlider = new Slider(new Rectangle2D.Double(.25, .3, .7, .1), true, true);

  static {
    new Rectangle2D.Double();
  }
  
  public void visit(ViewVisitor v, Object model) {
    if (!(model instanceof NoiseBandWaveform)) {
      return;
    }
    NoiseBandWaveform waveform = (NoiseBandWaveform)model;
    if (waveform == null) {
      return;
    }
    // When enterNode refuses, nothing is drawn; every successful enterNode is matched by the
    // leaveNode at the end.
    if (!v.enterNode(model, true)) {
      return;
    }

    StyleSheet s = StyleSheet.get();
    if (getZoomLevel() != 0) {
      // Zoom 1 uses the text font and hides the slider's own label; higher zooms use the label
      // font and show it.
      v.setFont(getZoomLevel() == 1?s.getTextFont():s.getLabelFont());
      v.setPaint(s.getForeground(1));
      v.drawString(resources.getString("density:"), 0.03f, 0.3f);

      densitySlider.setShowLabel(getZoomLevel() != 1);
      densitySlider.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(.25, .3, .7, .1)));
    } else {
      densitySlider.setShowLabel(false);
      // Without a text label the slider starts at 0.01 and spans 0.95 of the width.
      densitySlider.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(.01, .3, .95, .1)));
    }
    // parameter 1 selects the density
    densitySlider.visit(v, new NoiseBandParameter(this, waveform, 1));

    if (getZoomLevel() != 0) {
      v.setFont(getZoomLevel() == 1?s.getTextFont():s.getLabelFont());
      v.setPaint(s.getForeground(1));
      v.drawString(resources.getString("spread:"), 0.03f, 0.6f);
  
      spreadSlider.setShowLabel(getZoomLevel() != 1);
      spreadSlider.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(.25, .6, .7, .1)));
    } else {
      spreadSlider.setShowLabel(false);
      spreadSlider.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(.01, .6, .95, .1)));
    }
    // parameter 0 selects the spread
    spreadSlider.visit(v, new NoiseBandParameter(this, waveform, 0));
    
    v.leaveNode(model);
  }
}
