/*
 * Shows a periodic noise model's mode and spread. At higher zooms it draws a mode choice in the
 * upper part and a spread slider in the lower part. At zoom 0 it draws a single line with the mode
 * label and the spread rounded to an integer. The choice widget and slider are static and shared,
 * while each instance has its own control, pointed at the current model before the shared widget
 * is visited.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.PeriodicNoise;
import org.zennenor.util.HighCContext;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.MultipleChoice;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;

public class PeriodicNoiseWaveformVisualization extends ZoomableVisualization {
  private static ResourceBundle resources = HighCContext.getBundle(PeriodicNoiseWaveformVisualization.class);
  private static MultipleChoice modeChoice = new MultipleChoice(new Rectangle2D.Double(.1, .5, .8, .4), false);
  private static Slider spreadSlider = new Slider(new Rectangle2D.Double(.1, .1, .8, .3), true, true);
  /**
   * Its noise field is set on every visit before the choice widget reads it.
   */
  private PeriodicNoiseModeControl choiceModel = new PeriodicNoiseModeControl(null);

  
  public void visit(ViewVisitor v, Object model) {
    if (!(model instanceof PeriodicNoise)) {
      return;
    }
    PeriodicNoise noise = (PeriodicNoise)model;
    if (!v.enterNode(model, true)) {
      return;
    }
    
    if (getZoomLevel() != 0) {
      choiceModel.noise = noise;
      modeChoice.visit(v, choiceModel);
    
      // A new parameter object is made each visit, binding the shared slider to this model.
      spreadSlider.visit(v, new PeriodicNoiseSpreadParameter(this, noise));
    } else {
      StyleSheet s = StyleSheet.get();
      v.setFont(s.getTextFont());
      v.setPaint(s.getForeground(1));
      // Mode 1 with spread 3.6 gives the Triangle label followed by " 4"; Math.round rounds half
      // up.
      v.drawString(label(noise.getMode())+" "+Math.round(noise.getSpread()),
                   0.01f,
                   0.18f);
    }
    
    v.leaveNode(model);
  }

  /**
   * @param mode the periodic noise mode
   * @return the localized label of the mode, or "-" for unknown modes
   */
  public static String label(int mode) {
    // Only modes 0 and 1 are known; any other value shows as "-".
    switch (mode) {
      case 0: return resources.getString("Square");
      case 1: return resources.getString("Triangle");
    }
    return "-";
  }
}
