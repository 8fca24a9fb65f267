package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;

/**
 * A press with Shift on an unselected sound adds it to the selection.
 */
final class EditSoundSelect extends SoundHitState {
  EditSoundSelect(final Edit owner, final int button, final int modifiers) {
    super(owner, button, modifiers, null);
  }

  public boolean isEnabled(final EventObject e) {
    Sound s = soundAt(e);
    return s instanceof SimpleSound && owner.getSelection() != null && !owner.getSelection().isSelected(s);
  }

  public void action(final EventObject e) {
    owner.getSelection().setSelected(soundAt(e), true);
  }
}
