package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.transitions.Drag;

/**
 * Extends the painted sound while the mouse is dragged: moving right adds points up to the
 * mouse, moving back takes the sound back to the mouse.
 */
final class CreateSoundFFMove extends Drag {
  private final CreateSoundFFState owner;

  CreateSoundFFMove(final CreateSoundFFState owner, final CreateSoundFFState state) {
    super(state);
    this.owner = owner;
  }

  public void action(final EventObject e) {
    TimePoint p = owner.pointFromEvent(this, e, true);
    owner.point = p;
    if (p != null && owner.sound != null) {
      if (p.getT() > owner.sound.getEnd()) {
        owner.sound.addInterpolated(p.getT(), p.getF());
      } else {
        owner.sound.revert(p.getT(), p.getF());
      }
    }
    owner.getView().repaint();
  }
}
