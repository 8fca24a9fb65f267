package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.interaction.transitions.Drag;

/**
 * Tracks the mouse while a point of the new sound is dragged.
 */
final class CreateSoundMove extends Drag {
  private final CreateSoundDragState owner;

  CreateSoundMove(final CreateSoundDragState owner, final CreateSoundDragState state) {
    super(state);
    this.owner = owner;
  }

  public void action(final EventObject e) {
    owner.point = owner.pointAt(this, e);
    owner.getView().repaint();
  }
}
