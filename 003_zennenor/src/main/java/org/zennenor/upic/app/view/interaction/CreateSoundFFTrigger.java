/*
 * Extends a freehand stroke: each drag event turns the mouse into a point and appends it to the
 * state's sound.
 */
package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.triggers.DragTrigger;

/**
 * Adds the points of a painted stroke to its sound, from left to right.
 */
final class CreateSoundFFTrigger extends DragTrigger {
  private final CreateSoundFFState state;

  CreateSoundFFTrigger(CreateSoundFFState state, CreateSoundFFState target) {
    super(target);
    this.state = state;
  }

  public void action(EventObject e) {
    TimePoint p = state.createPoint(this, e, false);
    // Only a point later than the sound's end is added, so times keep increasing and moving the
    // mouse backwards adds nothing. An empty sound takes any first point.
    if (p != null && state.sound != null && (state.sound.getPointCount() == 0 || p.getT() > state.sound.getEnd())) {
      state.sound.addPoint(p.getT(), p.getF());
      state.repaint();
    }
  }
}
