package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;

/**
 * A press on an unselected sound makes it the only selected one.
 */
final class EditSoundReplace extends SoundHitState {
  EditSoundReplace(final Edit owner, final int button, final int modifiers) {
    super(owner, button, modifiers, null);
  }

  public boolean isEnabled(final EventObject e) {
    Sound s = soundAt(e);
    return s instanceof SimpleSound && owner.getSelection() != null && !owner.getSelection().isSelected(s);
  }

  public void action(final EventObject e) {
    Sound s = soundAt(e);
    // One update, so clearing and selecting arrive as a single change.
    owner.getSelection().beginUpdate();
    owner.getSelection().clearSelection();
    owner.getSelection().setSelected(s, true);
    owner.getSelection().endUpdate();
  }
}
