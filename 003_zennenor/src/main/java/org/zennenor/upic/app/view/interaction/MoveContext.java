package org.zennenor.upic.app.view.interaction;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.TimePointVisitor;

/**
 * Snaps the points of the dragged sounds to the scales of the view.
 */
final class MoveContext implements TimePointVisitor {
  private final DragSelection owner;

  MoveContext(DragSelection owner) {
    this.owner = owner;
  }

  public void accept(TimePoint tp) {
    owner.snap(tp);
  }
}
