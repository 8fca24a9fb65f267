package org.zennenor.upic.app.view.interaction;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.TimePointListener;

/**
 * Snaps each point of the moved sounds to the grid.
 */
final class DragSelectionListener implements TimePointListener {
  private final DragSelection owner;

  DragSelectionListener(final DragSelection owner) {
    this.owner = owner;
  }

  public void accept(final TimePoint p) {
    owner.snapToGrid(p);
  }
}
