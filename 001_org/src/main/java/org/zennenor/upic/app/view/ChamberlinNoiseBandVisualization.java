/*
 * Draws a Chamberlin noise band as two horizontal sliders, distortion below resonance, each bound
 * to a ChamberlinNoiseBandParameter by index, 1 for distortion and 0 for resonance. At nonzero
 * zoom each slider gets a localized caption at its left and shows its own label only at zoom
 * levels other than 0 and 1. The sliders are static and shared by every instance, so the label
 * flag is set again before each one is visited.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.ChamberlinNoiseBand;
import org.zennenor.util.HighCContext;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;

public class ChamberlinNoiseBandVisualization
     extends ZoomableVisualization {

  private static ResourceBundle labels = HighCContext.getBundle(ChamberlinNoiseBandVisualization.class);

  private static Slider resonanceSlider = new Slider(new Rectangle2D.Double(0.25, 0.60, 0.70, 0.1), true, true);
  private static Slider distortionSlider = new Slider(new Rectangle2D.Double(0.25, 0.30, 0.70, 0.1), true, true);

  public void visit(ViewVisitor vv, Object m) {
    if (!(m instanceof ChamberlinNoiseBand))
      return;
    ChamberlinNoiseBand nb = (ChamberlinNoiseBand)m;
    if (nb == null)
      return;

    // If the visitor declines the node, nothing is drawn and leaveNode is not called.
    if (!vv.enterNode(m, true))
      return;

    StyleSheet style = StyleSheet.get();
    if (getZoomLevel() != 0) {
      vv.setFont(getZoomLevel() == 1 ? style.getTextFont() : style.getLabelFont());
      vv.setPaint(style.getForeground(1));
      vv.drawString(labels.getString("distortion:"), 0.02f, 0.30f);
      distortionSlider.setShowLabel(getZoomLevel() == 1 ? false : true);
    } else {
      distortionSlider.setShowLabel(false);
    }
    distortionSlider.visit(vv, new ChamberlinNoiseBandParameter(this, nb, 1));
 
    if (getZoomLevel() != 0) {
      vv.setFont(getZoomLevel() == 1 ? style.getTextFont() : style.getLabelFont());
      vv.setPaint(style.getForeground(1));
      vv.drawString(labels.getString("resonance:"), 0.02f, 0.60f);
      resonanceSlider.setShowLabel(getZoomLevel() == 1 ? false : true);
    } else {
      resonanceSlider.setShowLabel(false);
    }
    resonanceSlider.visit(vv, new ChamberlinNoiseBandParameter(this, nb, 0));
 
    vv.leaveNode(m);
  }
}
