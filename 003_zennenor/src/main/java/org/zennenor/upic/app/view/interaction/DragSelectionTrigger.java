/*
 * Moves the dragged sounds: each drag converts the mouse to a time point, records it as the
 * state's end point and moves the sounds by its offset from the start point.
 */
package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.triggers.DragTrigger;

/**
 * Moves the dragged sounds with the mouse.
 */
final class DragSelectionTrigger extends DragTrigger {
  private final DragSelectionState state;

  DragSelectionTrigger(DragSelectionState state, DragSelectionState target) {
    super(target);
    this.state = state;
  }

  public void action(EventObject e) {
    DragSelection owner = DragSelectionState.getOwner(state);
    TimePoint p = owner.toTimePoint(this, e);
    // Nothing moves before a start point has been recorded.
    if (state.startPoint != null && p != null) {
      state.endPoint = p;
      // The offset is measured from the start point, not from the last event. Example: a start at
      // t 2.0 and the mouse at 2.5 give dtime 0.5. Pitch offsets are in linear units.
      owner.moveSounds(p.getT() - state.startPoint.getT(), p.getLinearF() - state.startPoint.getLinearF());
      state.repaint();
    }
  }
}
