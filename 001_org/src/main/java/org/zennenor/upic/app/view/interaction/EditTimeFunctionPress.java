package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.transitions.Press;

/**
 * A press starts dragging a point, but only on a function that exists and is not locked.
 */
final class EditTimeFunctionPress extends Press {
  private final EditTimeFunction owner;

  EditTimeFunctionPress(final EditTimeFunction owner, final int button, final GraphicState target) {
    super(button, target);
    this.owner = owner;
  }

  public boolean isEnabled(final EventObject e) {
    return owner.getFunction() != null && !owner.getFunction().isLocked();
  }

  public void action(final EventObject e) {
    owner.cursorPoint = owner.toModelSpace(getPoint(e));
    owner.repaint();
  }
}
