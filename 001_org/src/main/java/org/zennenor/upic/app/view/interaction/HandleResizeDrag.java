package org.zennenor.upic.app.view.interaction;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.transitions.Drag;

/**
 * Drags a handle of the selection box: handles 0 and 2 (left, right) stretch the sounds in time,
 * 1 and 3 (top, bottom) in pitch, any other moves them (in time only with Shift).
 */
final class HandleResizeDrag extends Drag {
  private final HandleResizeDragState owner;

  HandleResizeDrag(final HandleResizeDragState owner, final HandleResizeDragState state) {
    super(state);
    this.owner = owner;
  }

  public void action(final EventObject e) {
    HandleResize resize = HandleResizeDragState.getOwner(owner);
    if (owner.startPoint == null)
      return;
    owner.endPoint = resize.pointAt(this, e);
    double dt = owner.endPoint.getT() - owner.startPoint.getT();
    double df = owner.endPoint.getLinearF() - owner.startPoint.getLinearF();
    if (resize.handle == 0 || resize.handle == 2)
      resize.resizeSounds(dt, 0);
    else if (resize.handle == 1 || resize.handle == 3)
      resize.resizeSounds(0, df);
    else
      resize.moveSounds(dt, (getMouseEvent(e).getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0 ? 0 : df);
    owner.getView().repaint();
  }
}
