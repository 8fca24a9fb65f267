/*
 * On each drag event, the mouse point is converted to model space for the editor's cursor readout,
 * the dragged point is moved to it, and the state repaints.
 */
package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.interaction.transitions.Drag;

/**
 * Drags the point of the function under the mouse, or a new one.
 */
final class EditTimeFunctionDrag extends Drag {
  private final EditTimeFunctionDragState owner;

  EditTimeFunctionDrag(final EditTimeFunctionDragState owner, final EditTimeFunctionDragState state) {
    super(state);
    this.owner = owner;
  }

  public void action(final EventObject e) {
    // The editor comes from the drag state's static getOwner, not from the owner field itself.
    EditTimeFunction editor = EditTimeFunctionDragState.getOwner(owner);
    editor.cursorPoint = editor.toModelSpace(getPoint(e));
    owner.dragPointTo(editor.toModelSpace(getPoint(e)));
    owner.repaint();
  }
}
