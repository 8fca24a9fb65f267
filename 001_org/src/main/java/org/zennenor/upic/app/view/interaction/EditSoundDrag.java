/*
 * Enables only when the sound under the event is a SimpleSound already in the owner's selection,
 * then casts the owner to Edit and passes it this transition and the event to insert a point.
 */
package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;

/**
 * A press on a selected sound inserts a point there.
 */
final class EditSoundDrag extends SoundHitState {
  EditSoundDrag(final Edit owner, final int button, final int modifiers) {
    super(owner, button, modifiers, null);
  }

  public boolean isEnabled(final EventObject e) {
    Sound s = soundAt(e);
    // The null check comes first, so isSelected is never called on a null selection.
    return s instanceof SimpleSound && owner.getSelection() != null && owner.getSelection().isSelected(s);
  }

  public void action(final EventObject e) {
    ((Edit) owner).insertPoint(this, e);
  }
}
