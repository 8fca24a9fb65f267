/*
 * Shows the mode of a Noise model, either as a multiple-choice control at higher zooms or as a
 * localized label at zoom 0. The shared choice widget reads the noise through this instance's
 * NoiseModeControl, which is pointed at the current model just before the widget is visited.
 * Drawing is bracketed by enterNode and leaveNode, and nothing is drawn when enterNode refuses.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.Noise;
import org.zennenor.util.HighCContext;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.MultipleChoice;
import org.zennenor.util.view.widgets.StyleSheet;

public class NoiseWaveformVisualization extends ZoomableVisualization {
  private static ResourceBundle resources = HighCContext.getBundle(NoiseWaveformVisualization.class);
  /**
   * One choice widget shared by all instances; each visit passes it this instance's control.
   */
  private static MultipleChoice modeChoice = new MultipleChoice(new Rectangle2D.Double(.1, .05, .8, .9), false);
  private NoiseModeControl choiceModel = new NoiseModeControl(null);

  
  public void visit(ViewVisitor v, Object model) {
    if (!(model instanceof Noise)) {
      return;
    }
    Noise noise = (Noise)model;
    if (!v.enterNode(model, true)) {
      return;
    }
    
    if (getZoomLevel() != 0) {
      // The control is repointed each visit, so it always refers to the model being drawn.
      choiceModel.noise = noise;
      modeChoice.visit(v, choiceModel);
    } else {
      StyleSheet s = StyleSheet.get();
      v.setFont(s.getTextFont());
      v.setPaint(s.getForeground(1));
      v.drawString(label(noise.getMode()),
                   0.01f,
                   0.18f);
    }
    
    v.leaveNode(model);
  }

  /**
   * @param mode the noise mode
   * @return the localized label of the mode, or "-" for unknown modes
   */
  public static String label(int mode) {
    // Modes 0 to 5 map to their bundle keys; any other value shows as "-".
    switch (mode) {
      case 0: return resources.getString("WhiteNoise");
      case 1: return resources.getString("PinkNoise");
      case 2: return resources.getString("Silent");
      case 3: return resources.getString("Constant");
      case 4: return resources.getString("Random");
      case 5: return resources.getString("RandomTriangle");
    }
    return "-";
  }
}
