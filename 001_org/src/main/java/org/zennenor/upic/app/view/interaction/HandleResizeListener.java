package org.zennenor.upic.app.view.interaction;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.TimePointListener;

/**
 * Snaps each point of the moved or resized sounds to the grid.
 */
final class HandleResizeListener implements TimePointListener {
  private final HandleResize owner;

  HandleResizeListener(final HandleResize owner) {
    this.owner = owner;
  }

  public void accept(final TimePoint p) {
    owner.snapToGrid(p);
  }
}
