/*
 * Finishes a point drag on mouse release. It may remove the moved point, closes any edit opened by
 * the drag, clears the grab and redraws the sound.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;

/**
 * The release of a moved point: a point dropped on its neighbour is removed; the move is ended
 * as one edit.
 */
final class ButterworthSource extends FunctionalSource {
  ButterworthSource(Edit owner, int button, int modifiers) {
    super(MouseEvent.MOUSE_RELEASED, owner, button, modifiers);
  }

  public boolean acceptsInput(java.awt.event.InputEvent e) {
    return false;
  }

  public boolean guard(EventObject e) {
    return grabbedSound != null;
  }

  public void action(EventObject e) {
    SimpleSound sound = (SimpleSound) grabbedSound;
    TimePoint p = sound.getPoint(grabbedPoint);
    // Checks the left and then the right neighbour; for example, with grabbedPoint 2 it tests 1
    // and 3. A sound is never cut below two points.
    for (int n = grabbedPoint - 1; n <= grabbedPoint + 1 && sound.getPointCount() > 2; n += 2) {
      if (n >= 0 && n < sound.getPointCount() && Math.abs(sound.getPoint(n).getT() - p.getT()) < 1e-9) {
        sound.getPoints().remove(grabbedPoint);
        break;
      }
    }
    // A press released without a drag never opened an edit, so there is nothing to end.
    if (editOpen) {
      owner.getProject().getUndoManager().endCompoundEdit();
      editOpen = false;
    }
    // With grabbedSound null, the drag trigger's guard fails until the next grab.
    grabbedSound = null;
    org.zennenor.upic.app.view.SoundVisualization.getCache().remove(sound);
    owner.repaint();
  }
}
