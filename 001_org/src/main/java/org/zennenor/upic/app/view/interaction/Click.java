package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.interaction.transitions.Move;

/**
 * Tracks the mouse over the function for the cursor readout of EditTimeFunction.
 */
final class Click extends Move {
  private final EditTimeFunction owner;

  Click(final EditTimeFunction owner) {
    this.owner = owner;
  }

  public void action(final EventObject e) {
    owner.cursorPoint = owner.toModelSpace(getPoint(e));
    owner.repaint();
  }
}
