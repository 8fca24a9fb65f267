/*
 * Draws a Butterworth noise band as two horizontal sliders, width below resonance, each bound to a
 * ButterworthParameterControl by index, 1 for width and 0 for resonance. At nonzero zoom each
 * slider gets a localized caption at its left and shows its own label only at zoom levels other
 * than 0 and 1. The sliders are static and shared by every instance, so the label flag is set
 * again before each one is visited.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.ButterworthNoiseBand;
import org.zennenor.util.HighCContext;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;

public class ButterworthNoiseBandVisualization
     extends ZoomableVisualization {

  private static ResourceBundle labels = HighCContext.getBundle(ButterworthNoiseBandVisualization.class);

  private static Slider resonanceSlider = new Slider(new Rectangle2D.Double(0.25, 0.60, 0.70, 0.1), true, true);
  private static Slider widthSlider = new Slider(new Rectangle2D.Double(0.25, 0.30, 0.70, 0.1), true, true);

  public void visit(ViewVisitor vv, Object m) {
    if (!(m instanceof ButterworthNoiseBand))
      return;
    ButterworthNoiseBand nb = (ButterworthNoiseBand)m;
    if (nb == null)
      return;

    // If the visitor declines the node, nothing is drawn and leaveNode is not called.
    if (!vv.enterNode(m, true))
      return;

    StyleSheet style = StyleSheet.get();
    if (getZoomLevel() != 0) {
      vv.setFont(getZoomLevel() == 1 ? style.getTextFont() : style.getLabelFont());
      vv.setPaint(style.getForeground(1));
      vv.drawString(labels.getString("width:"), 0.02f, 0.30f);
      widthSlider.setShowLabel(getZoomLevel() == 1 ? false : true);
    } else {
      widthSlider.setShowLabel(false);
    }
    widthSlider.visit(vv, new ButterworthParameterControl(this, nb, 1));
 
    if (getZoomLevel() != 0) {
      vv.setFont(getZoomLevel() == 1 ? style.getTextFont() : style.getLabelFont());
      vv.setPaint(style.getForeground(1));
      vv.drawString(labels.getString("resonance:"), 0.02f, 0.60f);
      resonanceSlider.setShowLabel(getZoomLevel() == 1 ? false : true);
    } else {
      resonanceSlider.setShowLabel(false);
    }
    resonanceSlider.visit(vv, new ButterworthParameterControl(this, nb, 0));
 
    vv.leaveNode(m);
  }
}
