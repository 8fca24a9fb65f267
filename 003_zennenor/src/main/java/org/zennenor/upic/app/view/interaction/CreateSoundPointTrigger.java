/*
 * Each drag stores the mouse, converted by the state's toTimePoint, as the pending point, and
 * repaints so that the state can draw it there.
 */
package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.interaction.triggers.DragTrigger;

/**
 * Follows the mouse with the point being placed.
 */
final class CreateSoundPointTrigger extends DragTrigger {
  private final CreateSoundPointState state;

  CreateSoundPointTrigger(CreateSoundPointState state, CreateSoundPointState target) {
    super(target);
    this.state = state;
  }

  public void action(EventObject e) {
    state.dragPoint = state.toTimePoint(this, e);
    state.repaint();
  }
}
