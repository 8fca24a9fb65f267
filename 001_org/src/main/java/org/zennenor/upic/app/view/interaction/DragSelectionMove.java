package org.zennenor.upic.app.view.interaction;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.transitions.Drag;

/**
 * Moves the selected sounds with the mouse, by the offset from the press point; with Shift they
 * move in time only.
 */
final class DragSelectionMove extends Drag {
  private final DragSelectionDragState owner;

  DragSelectionMove(final DragSelectionDragState owner, final DragSelectionDragState state) {
    super(state);
    this.owner = owner;
  }

  public void action(final EventObject e) {
    DragSelection selection = DragSelectionDragState.getOwner(owner);
    if (owner.start == null)
      return;
    owner.end = selection.pointAt(this, e);
    double dt = owner.end.getT() - owner.start.getT();
    double df = 0;
    if ((getMouseEvent(e).getModifiers() & (InputEvent.SHIFT_DOWN_MASK | InputEvent.SHIFT_MASK)) == 0)
      df = owner.end.getLinearF() - owner.start.getLinearF();
    selection.moveSelection(dt, df);
    owner.getView().repaint();
  }
}
