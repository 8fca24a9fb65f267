/*
 * Turns drags on a slider into model values by mapping the pointer into viewing space and taking
 * its fraction of the slider's extent. That fraction is scaled by the model's maximum, stored, and
 * followed by a repaint.
 */
package org.zennenor.util.view.widgets;

import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.interaction.interactors.Drag;

final class SliderDragHandler extends Drag {
  private final SliderState owner;

  SliderDragHandler(SliderState owner) {
    super();
    this.owner = owner;
  }

  // Maps the pointer position to a value relative to the slider's extent.
  public final void perform(EventObject e) {
    // No model was found on entry, or it was cleared on leave, so the drag is ignored.
    if (owner.model == null) {
      return;
    }
    Point2D p = owner.toViewingSpace(getPoint(e));
    double percentage;
    if (owner.getSlider().horizontal) {
      percentage = (p.getX()-owner.getSlider().bounds.getX())/owner.getSlider().bounds.getWidth();
    } else {
      percentage = (p.getY()-owner.getSlider().bounds.getY())/owner.getSlider().bounds.getHeight();
    }
    // With x 150, bounds x 100 and width 200, the fraction is 0.25, which becomes 0.25 at maximum
    // 1.0; points outside the bounds give values below 0 or above the maximum.
    double val = percentage * owner.model.getMaximum();
    owner.model.setValue(val);
    owner.repaint();
  }
}
