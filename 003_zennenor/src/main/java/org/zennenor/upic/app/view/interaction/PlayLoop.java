package org.zennenor.upic.app.view.interaction;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;

/**
 * A press on a sound: selects it; on a selected sound, grabs the point under the mouse, or
 * inserts a point on the segment.
 */
final class PlayLoop extends FunctionalSource {
  PlayLoop(Edit owner, int button, int modifiers) {
    super(MouseEvent.MOUSE_PRESSED, owner, button, modifiers);
  }

  public boolean guard(EventObject e) {
    return getSound(e) != null && owner.getSelection() != null;
  }

  public void action(EventObject e) {
    Sound sound = getSound(e);
    grabbedSound = null;
    if (!owner.getSelection().isSelected(sound)) {
      owner.getSelection().beginUpdate();
      owner.getSelection().clearSelection();
      owner.getSelection().setSelected(sound, true);
      owner.getSelection().endUpdate();
    } else if (sound instanceof SimpleSound) {
      int point = pointNear((SimpleSound) sound, e);
      if (point < 0) {
        owner.insertPoint(this, e);
      } else {
        grabbedSound = sound;
        grabbedIndex = owner.getPiece().getSounds().indexOf(sound);
        grabbedPoint = point;
      }
    }
    owner.repaint();
  }
}
